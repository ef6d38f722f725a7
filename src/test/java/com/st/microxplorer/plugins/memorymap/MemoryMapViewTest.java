/*
 * Tests how the memory map plug-in fits into the host: its tab, its activation, and its life with
 * the project. Each test opens a sample project through Host, which writes the changed keys into a
 * temporary copy of the project and clears the captured log. The test then reads the host's tabs,
 * the plug-in's panel and the memory map service. Components are found by class in tree order, so
 * indexes such as get(0) depend on the panel's layout.
 */
package com.st.microxplorer.plugins.memorymap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.memorymap.gui.MemoryMapTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/**
 * The plug-in as the host joins it: its tab, its activation and its life with the project
 */
class MemoryMapViewTest {

	/**
	 * Looks the panel up again on each call, so after a reopen or a rebuild it returns the new
	 * table, not an earlier one.
	 */
	private static MemoryMapTable table() {
		return Host.find(Host.panel(), MemoryMapTable.class).get(0);
	}

	/**
	 * Gathers the texts of all labels under the container, so a message can be checked without
	 * knowing which label shows it.
	 */
	private static List<String> texts(Container container) {
		return Host.find(container, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
	}

	@Test
	void activationBuildsTheMemoryMapTable() throws Exception {
		MicroXplorer host = Host.open("trustzone");
		JTabbedPane tabs = host.getMainPanel().getTabs();
		// Opening leaves the plug-in's tab selected, and that selection is what activates the
		// plug-in and builds the table.
		assertSame(Host.view().getUI(), tabs.getSelectedComponent());
		MemoryMapTable table = table();
		assertEquals(List.of("Address map", "Memory viewed by Cortex-M33", "CortexM33NS"),
				List.of(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
		// Reserved, OCTOSPI1, SRAM1_S, SRAM1_NS, FLASH_S split by Appli_S, FLASH_NS split by Appli_NS
		assertEquals(9, table.getRowCount());
		// Rows run from the highest address down, as High sits above Low in MemoryMapTableTest, so
		// row 0 starts at 0xA0000000.
		assertEquals("0xA0000000", table.getValueAt(0, 0));
		IMemoryMapService service = MxSystem.getMxMcu().getMemoryMapService();
		// Column 2 holds the application region objects themselves, which the service turns into
		// names.
		assertEquals("Appli_S", service.getAppRegionName(table.getValueAt(5, 2)));
		assertEquals("Appli_NS", service.getAppRegionName(table.getValueAt(7, 2)));
		// the rows of one hardware range are painted as one cell
		assertEquals(table.getCellRect(4, 1, true), table.getCellRect(5, 1, true));
		// The merged flash cell spanning rows 4 and 5 is taller than the single-row cell of row 3.
		assertTrue(table.getCellRect(4, 1, true).height > table.getCellRect(3, 1, true).height);
		// Row 1 has no region for the non-secure core, and its renderer is a container whose
		// labels include N/A.
		Component naCell = table.prepareRenderer(table.getCellRenderer(1, 2), 1, 2);
		assertTrue(texts((Container) naCell).contains("N/A"));
		assertTrue(texts(Host.panel()).contains("IP Configuration is expected. See tooltip info for further details."));
		assertTrue(texts(Host.panel()).contains("Display Settings"));
		// Building the table on activation must leave the project unmodified.
		assertFalse(host.getMainPanel().isModified());
	}

	@Test
	void failedActivationBuildsNothing() throws Exception {
		// With mcu.mmtActivated false, activation fails, the failure is logged and the panel gets
		// no child component.
		Host.open("trustzone", "mcu.mmtActivated", "false");
		assertTrue(Host.logged().contains("MMT activation has failed!"));
		assertEquals(0, Host.panel().getComponentCount());
		// With an empty core list, activation ends without creating the memory map.
		Host.open("trustzone", "mcu.cores", "");
		assertFalse(Host.panel().getMMCreated());
	}

	@Test
	void noMemoryMapNoTab() throws Exception {
		// Without a memory map the plug-in adds no tab, so only the host's first tab remains.
		MicroXplorer host = Host.open("trustzone", "mcu.memoryMapAvailable", "false");
		assertEquals(1, host.getMainPanel().getTabs().getTabCount());
	}

	@Test
	void leavingTheTabAppliesTheRegionsAndActivationKeepsTheModifiedFlag() throws Exception {
		MicroXplorer host = Host.open("trustzone");
		JTabbedPane tabs = host.getMainPanel().getTabs();
		IMemoryMapService service = MxSystem.getMxMcu().getMemoryMapService();
		// The apply toggle must be on for leaving the tab to push the regions to the peripherals,
		// as the log line below shows.
		service.setMMTConfigApplied(true);
		service.setAppRegionName(table().getValueAt(7, 2), "Boot_NS");
		assertTrue(host.getMainPanel().isModified());
		assertTrue(host.getTitle().endsWith(" *"));
		// Leaving the tab logs the renamed region with its context and range.
		tabs.setSelectedIndex(0);
		assertTrue(Host.logged().contains("Peripherals: application region Boot_NS of CortexM33NS at 0x08040000 - 0x080BFFFF"));
		tabs.setSelectedIndex(1);
		// Coming back re-activates the plug-in, and the modified flag set by the rename must
		// survive that activation.
		assertTrue(host.getMainPanel().isModified());
	}

	@Test
	void memoryMapChangeSetsAndClearsThePluginError() throws Exception {
		// region.2.invalid makes Appli_NS invalid in this sample, as MemoryMapTableTest shows.
		MicroXplorer host = Host.open("trustzone", "region.2.invalid", "true");
		JTabbedPane tabs = host.getMainPanel().getTabs();
		IMemoryMapService service = MxSystem.getMxMcu().getMemoryMapService();
		service.setAppRegionName(table().getValueAt(5, 2), "Boot_S");
		// A memory map change, here a rename, re-checks the regions; the invalid one turns the tab
		// component red.
		assertEquals(Color.RED, tabs.getTabComponentAt(1).getForeground());
		service.removeAppRegion(table().getValueAt(7, 2));
		// Removing the invalid region at row 7 leaves no error, so the red goes away.
		assertFalse(Color.RED.equals(tabs.getTabComponentAt(1).getForeground()));
	}

	@Test
	void closingTheProjectReportsToAnalyticsAndRebuildsAtNextActivation() throws Exception {
		MicroXplorer host = Host.open("trustzone");
		JTabbedPane tabs = host.getMainPanel().getTabs();
		MemoryMapTable table = table();
		// The first toggle in tree order is the one the analytics event below reports as ON when
		// the project closes.
		Host.find(Host.panel(), JToggleButton.class).get(0).setSelected(true);
		host.closeProject();
		assertTrue(Host.logged().contains("Analytics event: [Apply_applicative_regions_settings_for_peripherals, "
				+ "Apply Application Regions Settings to Peripherals: ON]"));
		// Closing drops the built map; switching away from the tab and back re-activates the
		// plug-in and rebuilds it.
		assertFalse(Host.panel().getMMCreated());
		tabs.setSelectedIndex(0);
		tabs.setSelectedIndex(1);
		assertTrue(Host.panel().getMMCreated());
		// The rebuilt table is a new instance, so references taken before a close are stale.
		assertNotSame(table, table());
	}

	/**
	 * Deletes the cached firmware list in the temp directory before opening the wireless sample,
	 * so each test starts without it. Returns the file for tests that create it or check that it
	 * exists.
	 */
	private static File firmwareFile(String... changes) throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), "wireless_firmware_list.txt");
		file.delete();
		Host.open("wireless", changes);
		return file;
	}

	/**
	 * Matches the exact button text; get() throws NoSuchElementException when no button matches.
	 */
	private static JButton button(String text) {
		return Host.find(Host.panel(), JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/**
	 * Reads the item strings of the combo box at that index in tree order.
	 */
	private static List<String> versions(int row) {
		JComboBox<?> combo = Host.find(Host.panel(), JComboBox.class).get(row);
		List<String> versions = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			versions.add((String) combo.getItemAt(i));
		}
		return versions;
	}

	@Test
	void firmwareChooserStoresTheChoiceAndOpensTheMap() throws Exception {
		// With no list file, the chooser asks in red for a refresh and lists the versions newest
		// first.
		firmwareFile();
		JLabel title = Host.find(Host.panel(), JLabel.class).get(0);
		assertEquals("Please Refresh the list of WB Cortex-M0+ firmware version.", title.getText());
		assertEquals(Color.RED, title.getForeground());
		assertEquals(List.of("1.17.3", "1.13.3", "1.9.0"), versions(0));
		// Select stays disabled until a firmware check box is ticked.
		assertFalse(button("Select").isEnabled());
		Host.find(Host.panel(), JCheckBox.class).get(0).doClick();
		button("Select").doClick();
		assertTrue(Host.logged().contains("Wireless firmware chosen: BLE_Stack_full_fw 1.17.3"));
		// Choosing logs the firmware and builds the map, here six rows.
		assertEquals(6, table().getRowCount());
	}

	@Test
	void refreshReloadsTheFirmwareList() throws Exception {
		File file = firmwareFile();
		// Refresh writes the list file, after which the title asks for a selection and the list
		// shows the refreshed versions.
		button("Refresh").doClick();
		assertTrue(file.exists());
		assertEquals("Please Select a WB Cortex-M0+ firmware version from the list.", Host.find(Host.panel(), JLabel.class).get(0).getText());
		assertEquals(3, Host.find(Host.panel(), JCheckBox.class).size());
		assertEquals(List.of("1.18.0", "1.17.3", "1.9.0"), versions(0));
	}

	@Test
	void anOlderInstalledPackageAsksForARefresh() throws Exception {
		// An empty list file exists and the installed package is set to 1.17.3, so the title asks
		// in red for a refresh.
		firmwareFile().createNewFile();
		Host.open("wireless", "updater.installed", "FW_WB_V1.17.3");
		JLabel title = Host.find(Host.panel(), JLabel.class).get(0);
		assertEquals("New firmware available, Click Refresh to download.", title.getText());
		assertEquals(Color.RED, title.getForeground());
	}
}
