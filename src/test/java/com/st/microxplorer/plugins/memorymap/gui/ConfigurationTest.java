/*
 * Tests the panel's two code generation toggles, the display settings and the legend colours. Each
 * is checked against the memory map service or the user preferences node that stores the colours.
 * Toggles are driven with setSelected, so their listeners run as on a click. The colour test opens
 * the real chooser dialog from this thread and waits for it to show.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.memorymap.Host;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The code generation toggles, the display settings and the legend colours
 */
class ConfigurationTest {

	/**
	 * Preferences node where the panel keeps MMT_VIEW_COLORS_LIST.
	 */
	private static final Preferences PREFERENCES = Preferences.userRoot().node("stm_microxplorer");

	@AfterEach
	void forgetColours() {
		// Without the key the next open loads the default colours, so a colour chosen in one test
		// does not carry into the next.
		PREFERENCES.remove("MMT_VIEW_COLORS_LIST");
	}

	@Test
	void togglesGoToTheServiceAndTheLinkerOneNeedsThePeripheralsOne() throws Exception {
		Host.open("trustzone");
		MemoryMapPanel panel = Host.panel();
		IMemoryMapService service = MxSystem.getMxMcu().getMemoryMapService();
		panel.toggleButtonLinkerGen.setSelected(true);
		// While the apply toggle is off, the linker toggle does not reach the service.
		assertFalse(service.getMMTProjectManagerApplied());
		panel.toggleButtonLinkerGen.setSelected(false);
		panel.toggleButtonApplyMmt.setSelected(true);
		assertTrue(service.getMMTConfigApplied());
		assertEquals(MemoryMapPanel.MMT_APPLIED, panel.mmtAppliedLabel.getText());
		// Turning apply on enables the linker toggle and changes the label text.
		assertTrue(panel.toggleButtonLinkerGen.isEnabled());
		panel.toggleButtonLinkerGen.setSelected(true);
		assertTrue(service.getMMTProjectManagerApplied());
		// Switching the linker toggle on shows a warning about externally changed linker files;
		// switching it off and on again shows a single space instead.
		assertEquals("<html>If linker file modified externally, ensure no conflicts.</html>", MemoryMapPanel.msgLinkerGenLabel.getText());
		panel.toggleButtonLinkerGen.setSelected(false);
		panel.toggleButtonLinkerGen.setSelected(true);
		assertEquals(" ", MemoryMapPanel.msgLinkerGenLabel.getText());
		panel.toggleButtonApplyMmt.setSelected(false);
		// Turning apply off also clears the linker toggle, and both service flags end false.
		assertFalse(panel.toggleButtonLinkerGen.isSelected());
		assertFalse(service.getMMTProjectManagerApplied());
		assertFalse(service.getMMTConfigApplied());
	}

	@Test
	void aRebuiltViewShowsTheTogglesAsTheServiceHasThem() throws Exception {
		MicroXplorer host = Host.open("trustzone");
		IMemoryMapService service = MxSystem.getMxMcu().getMemoryMapService();
		service.setMMTConfigApplied(true);
		service.setMMTProjectManagerApplied(true);
		// Closing through MxSystem discards the view; switching tabs away and back rebuilds it
		// from the service's flags.
		MxSystem.getMxSystem().closeProject();
		host.getMainPanel().getTabs().setSelectedIndex(0);
		host.getMainPanel().getTabs().setSelectedIndex(1);
		MemoryMapPanel panel = Host.panel();
		assertTrue(panel.toggleButtonApplyMmt.isSelected());
		assertTrue(panel.toggleButtonLinkerGen.isSelected());
		assertEquals(MemoryMapPanel.LINKER_STARTUP_GEN, panel.linkerGenLabel.getText());
	}

	@Test
	void displaySettingsChangeTheTableUntilResetView() throws Exception {
		Host.open("trustzone");
		MemoryMapPanel panel = Host.panel();
		// prepareRenderer fills this renderer for one cell, so it is prepared again after each
		// setting change before its text is read.
		MemoryMapTable.MemoryRegionJPanelRenderer renderer = (MemoryMapTable.MemoryRegionJPanelRenderer) panel.mmTable.getCellRenderer(7, 2);
		// Reset View stays disabled while every setting is at its default.
		assertFalse(panel.displaySettingsResetView.isEnabled());
		panel.hideSecurityBesideNames.setSelected(true);
		panel.showTooltipStartEndSize.setSelected(true);
		assertTrue(panel.displaySettingsResetView.isEnabled());
		panel.mmTable.prepareRenderer(renderer, 7, 2);
		assertEquals("Appli_NS", renderer.lText.getText());
		// End Address 0x080C0000 is start 0x08040000 plus size 0x00080000, one past the last byte
		// 0x080BFFFF in the log of MemoryMapViewTest.
		assertTrue(renderer.regInfos.contains("Start Address : 0x08040000<br>End Address : 0x080C0000<br>Size : 0x00080000"));
		// Reset reacts to mouse clicks rather than actions, so each of its mouse listeners gets a
		// synthetic click.
		for (MouseListener listener : panel.displaySettingsResetView.getMouseListeners()) {
			listener.mouseClicked(new MouseEvent(panel.displaySettingsResetView, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		}
		assertFalse(panel.hideSecurity || panel.showTooltip || panel.hideAliased);
		assertFalse(panel.displaySettingsResetView.isEnabled());
		panel.mmTable.prepareRenderer(renderer, 7, 2);
		// Back at the defaults, the name carries its security suffix again.
		assertEquals("Appli_NS (NS)", renderer.lText.getText());
		Host.open("dualcore");
		// The dual-core sample's settings panel leaves out the hide-security check box.
		assertFalse(Arrays.asList(Host.panel().displaySettingsPanel.getComponents()).contains(Host.panel().hideSecurityBesideNames));
	}

	/**
	 * Polls up to 100 times, 50 ms apart, about five seconds, for a showing dialog with the
	 * chooser's title.
	 */
	private static JDialog chooser() throws InterruptedException {
		for (int wait = 0; wait < 100; wait++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && "Choose legend color".equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the colour chooser didn't open");
	}

	@Test
	void aLegendColourIsChosenStoredAndReadBackAtTheNextStart() throws Throwable {
		MicroXplorer host = Host.open("trustzone");
		MemoryMapPanel panel = Host.panel();
		JPanel secureLegend = Host.find(panel.legendPanel, JPanel.class).stream()
				.filter(cell -> cell.getBackground() == panel.secureRegionColor.getColor() && cell.getMouseListeners().length > 0).findFirst().get();
		Color chosen = new Color(10, 20, 30);
		// The click is queued, leaving this thread free to find the dialog it opens and press OK.
		SwingUtilities.invokeLater(() -> secureLegend.getMouseListeners()[0].mouseClicked(
				new MouseEvent(secureLegend, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		JDialog dialog = chooser();
		// Sets the colour and presses OK on the event thread, as a user would.
		Host.onEdt(() -> {
			panel.colorChooser.setColor(chosen);
			Host.find(dialog.getContentPane(), JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
		});
		// Read on the event thread, so the handling of OK has finished first.
		Host.onEdt(() -> assertEquals(chosen, panel.secureRegionColor.getColor()));
		assertEquals(chosen, panel.mmTable.prepareRenderer(panel.mmTable.getCellRenderer(5, 2), 5, 2).getBackground());
		// The colour is stored as its RGB integer under the id SecureRegionColor.
		assertTrue(PREFERENCES.get("MMT_VIEW_COLORS_LIST", "").contains("SecureRegionColor=" + chosen.getRGB()));
		host.closeProject();
		Host.open("trustzone");
		// Reopening the project reads the stored list back.
		assertEquals(chosen, Host.panel().secureRegionColor.getColor());
		Host.find(Host.panel().legendPanel, JButton.class).stream().filter(b -> "Reset To Default Color".equals(b.getText())).findFirst().get().doClick();
		// Reset restores the default colour and stores it as well.
		assertEquals(new Color(222, 231, 129), Host.panel().secureRegionColor.getColor());
		assertTrue(PREFERENCES.get("MMT_VIEW_COLORS_LIST", "").contains("SecureRegionColor=" + new Color(222, 231, 129).getRGB()));
	}

	@Test
	void aMalformedStoredColourListFallsBackToTheDefaults() throws Exception {
		// A value that does not parse as an RGB integer makes the load fall back to the defaults
		// and store an empty list.
		PREFERENCES.put("MMT_VIEW_COLORS_LIST", "{SecureRegionColor=red}");
		Host.open("trustzone");
		assertEquals(new Color(222, 231, 129), Host.panel().secureRegionColor.getColor());
		assertEquals("", PREFERENCES.get("MMT_VIEW_COLORS_LIST", null));
	}
}
