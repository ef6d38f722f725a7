/*
 * Drives the memory-map panel on the event thread through its table, settings tab, remove button,
 * context menu and search box. Each edit is checked against the service parameters read back
 * through Host.parameter and Host.region. Most tests select a region by clicking a table cell and
 * then act on the settings components that setting finds by component name. The message label of
 * MemoryMapPanel is static, so an assertion on it reads whatever the last action left there.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import static com.st.microxplorer.plugins.memorymap.Host.parameter;
import static com.st.microxplorer.plugins.memorymap.Host.region;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.memorymap.Host;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The selected region's settings, its removal and the search of a region
 */
class RegionSettingsTest extends OnScreenTest {

	/** @return the settings' component of that parameter */
	private static <T extends Component> T setting(MemoryMapPanel panel, Class<T> type, String name) {
		// Returns the first component of the given type whose name matches, among those found in
		// the region settings tab. Optional.get throws NoSuchElementException when nothing
		// matches, so a missing setting fails the test rather than yielding null.
		return Host.find(panel.tpaneRegionConfig, type).stream().filter(c -> name.equals(c.getName())).findFirst().get();
	}

	/**
	 * Row 5, column 2 of the trustzone sample holds Appli_S. Renaming it re-keys the table entry
	 * as the name plus its security suffix, "Boot_S (S)". A size of 1 followed by the unit MB
	 * reaches the service as 1 × 1024 × 1024 = 1048576 bytes, while the field keeps showing 1.
	 */
	@Test
	void editsGoToTheServiceAndTheTableFollows() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			click(panel.mmTable, 5, 2, MouseEvent.BUTTON1);
			assertEquals("Appli_S", panel.selectedAppRegionName.getText());
			assertTrue(setting(panel, JComboBox.class, "Security").isVisible());
			// No settings text field named ContextName is present for this region, although the
			// Security combo is visible.
			assertTrue(Host.find(panel.tpaneRegionConfig, JTextField.class).stream().noneMatch(c -> "ContextName".equals(c.getName())));
			Object appli = region("Appli_S", "CortexM33S");
			type(setting(panel, JTextField.class, "Name"), "Boot_S");
			assertTrue(panel.mmTable.itemHashMap.containsKey("Boot_S (S)"));
			type(setting(panel, JTextField.class, "Size"), "1");
			setting(panel, JComboBox.class, "SizeUnit").setSelectedItem("MB");
			assertEquals("1048576", parameter(appli, "Size"));
			assertEquals("MB", parameter(appli, "SizeUnit"));
			assertEquals("1", setting(panel, JTextField.class, "Size").getText());
			setting(panel, JComboBox.class, "Security").setSelectedItem("Non-Secure Callable");
			// The combo shows the long label, while the service stores the short code NSC.
			assertEquals("NSC", parameter(appli, "Security"));
			setting(panel, AbstractButton.class, "OTATagsRegion").doClick();
			assertEquals("true", parameter(appli, "OTATagsRegion"));
			assertTrue(panel.otaChecked);
			// Once the html tags are stripped, a blank message means that none of these edits was
			// refused.
			assertEquals(" ", MemoryMapPanel.msgLabel.getText().replaceAll("</?html>", ""));
		});
	}

	/**
	 * Row 7, column 2 selects Appli_NS, whose size is read in KB. 99999 × 1024 = 0x061A7C00 bytes,
	 * so the region would end at 0x08040000 + 0x061A7C00 − 1 = 0x0E1E7BFF. That refused edit gets
	 * the warning border and the reason in the message label, and the service keeps 524288.
	 */
	@Test
	void aRefusedEditGetsTheWarningBorderAndTheReason() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			click(panel.mmTable, 7, 2, MouseEvent.BUTTON1);
			JTextField size = setting(panel, JTextField.class, "Size");
			type(size, "99999");
			assertSame(panel.warningBorder, size.getBorder());
			assertEquals("<html>0x08040000 - 0x0E1E7BFF is not inside one memory range</html>", MemoryMapPanel.msgLabel.getText());
			assertEquals("524288", parameter(region("Appli_NS", "CortexM33NS"), "Size"));
		});
	}

	/**
	 * Row 7, column 3 of the dualcore sample selects a region that has no visible Security combo.
	 * After clicking Shared, the copy of Appli_M7 in context CortexM4 reads ReservedRegion false.
	 */
	@Test
	void sharedSwapsTheLinkedRegions() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("dualcore");
			click(panel.mmTable, 7, 3, MouseEvent.BUTTON1);
			assertFalse(Host.find(panel.tpaneRegionConfig, JComboBox.class).stream().anyMatch(c -> "Security".equals(c.getName()) && c.isVisible()));
			setting(panel, AbstractButton.class, "Shared").doClick();
			assertEquals("false", parameter(region("Appli_M7", "CortexM4"), "ReservedRegion"));
		});
	}

	/**
	 * Removing Appli_M7 also removes its copy in CortexM4 and hides the settings panel. A second
	 * click, with no region left selected, reports an unknown region in the message label.
	 */
	@Test
	void theRemoveButtonRemovesTheRegionAndItsLinkedRegions() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("dualcore");
			click(panel.mmTable, 7, 3, MouseEvent.BUTTON1);
			panel.removeBtn.doClick();
			assertNull(region("Appli_M7", "CortexM7"));
			assertNull(region("Appli_M7", "CortexM4"));
			assertFalse(panel.regionPanel.isVisible());
			panel.removeBtn.doClick();
			assertEquals("<html>Unknown application region<br></html>", MemoryMapPanel.msgLabel.getText());
		});
	}

	/**
	 * A right click before any selection leaves the context menu empty. Once a left click selects
	 * Appli_NS, the menu's first item is the remove action, and using it leaves the table with 7
	 * rows.
	 */
	@Test
	void rightClickRemovesTheSelectedRegion() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			click(panel.mmTable, 7, 2, MouseEvent.BUTTON3);
			assertEquals(0, panel.mmTable.contextualMenu.getComponentCount());
			click(panel.mmTable, 7, 2, MouseEvent.BUTTON1);
			click(panel.mmTable, 7, 2, MouseEvent.BUTTON3);
			assertSame(panel.mmTable.contextualRemove, panel.mmTable.contextualMenu.getComponent(0));
			panel.mmTable.contextualRemove.doClick();
			assertNull(region("Appli_NS", "CortexM33NS"));
			assertEquals(7, panel.mmTable.getRowCount());
		});
	}

	/**
	 * The trustzone sample offers two search entries. searchAndShowCellSelection returns the
	 * region it shows, and an unknown text still yields Appli_S. The search box is then driven
	 * both by its action listener and by an Enter key release after the settings were cleared with
	 * null. Either path selects Appli_NS and shows the region panel.
	 */
	@Test
	void searchShowsThePickedRegion() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			assertEquals(2, panel.model.getSize());
			assertSame(region("Appli_S", "CortexM33S"), panel.mmTable.searchAndShowCellSelection("Appli_S (S)"));
			assertSame(region("Appli_S", "CortexM33S"), panel.mmTable.searchAndShowCellSelection("Nothing"));
			panel.autoCompleteCB.setSelectedItem("Appli_NS (NS)");
			panel.searchRegionListener.actionPerformed(new ActionEvent(panel.autoCompleteCB, ActionEvent.ACTION_PERFORMED, "", InputEvent.BUTTON1_MASK));
			assertEquals("Appli_NS", panel.selectedAppRegionName.getText());
			panel.updateRegionSettings(null);
			panel.searchRegionKeyAdapter.keyReleased(new KeyEvent(panel.autoCompleteCB, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			assertEquals("Appli_NS", panel.selectedAppRegionName.getText());
			assertTrue(panel.regionPanel.isVisible());
		});
	}

	/**
	 * In the dualcore sample the single search entry joins name and context with a hyphen. A
	 * region whose own name holds a hyphen, My-Data, is still found from My-Data-CortexM7 once the
	 * table is refilled.
	 */
	@Test
	void searchFindsTheRegionInItsContextColumn() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("dualcore");
			assertEquals(1, panel.model.getSize());
			assertEquals("Appli_M7-CortexM7", panel.model.getElementAt(0));
			assertSame(region("Appli_M7", "CortexM7"), panel.mmTable.searchAndShowCellSelection("Appli_M7-CortexM7"));
			panel.mm.addAppRegion(0x08100000L, 0x1000L, "KB", "Cortex-M7", "My-Data", "CortexM7", false);
			panel.mmTable.clearAndFillTable();
			assertSame(region("My-Data", "CortexM7"), panel.mmTable.searchAndShowCellSelection("My-Data-CortexM7"));
		});
	}
}
