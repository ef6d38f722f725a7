/*
 * Tests adding an application region three ways: through the form a table click opens, through the
 * right-click menu, and through the event object the table receives. Each test runs its steps on
 * the event dispatch thread after OnScreenTest shows the host. Results are read back from the
 * service with region and parameter, and from the table's itemHashMap, keyed by display names such
 * as "Boot (NS)" or "Alone-CortexM7". Sizes are typed in the unit ticked on the form and stored in
 * bytes.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import static com.st.microxplorer.plugins.memorymap.Host.parameter;
import static com.st.microxplorer.plugins.memorymap.Host.region;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.memorymap.Host;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Adding an application region: the form, the contextual menu and the event the table sends
 */
class AddRegionTest extends OnScreenTest {

	@Test
	void aClickOnAnEmptyCellPrefillsTheFormAndAddAddsTheRegion() throws Throwable {
		// onEdt runs the whole body on the event dispatch thread and rethrows any assertion
		// failure raised there.
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			AddRegionPopin popin = panel.mmTable.addPopin;
			// Row 8, the free non-secure flash below Appli_NS: a left click opens the form
			// prefilled with its start and its size of 256 KB.
			click(panel.mmTable, 8, 2, MouseEvent.BUTTON1);
			assertTrue(popin.isVisible());
			assertEquals("0x08000000", popin.startTextField.getText());
			assertEquals("256", popin.sizeTextField.getText());
			assertTrue(popin.unitKB.isSelected());
			// Add stays disabled until a name is typed; type fires the key release the form
			// listens to.
			assertFalse(popin.addButton.isEnabled());
			type(popin.nameTextField, "Boot");
			assertTrue(popin.addButton.isEnabled());
			popin.addButton.doClick();
			assertFalse(popin.isVisible());
			// 256 KB is stored as 256 × 1024 = 262144 bytes.
			assertEquals("262144", parameter(region("Boot", "CortexM33NS"), "Size"));
			assertTrue(panel.mmTable.itemHashMap.containsKey("Boot (NS)"));
			// The added region becomes the panel's selected one.
			assertEquals("Boot", panel.selectedAppRegionName.getText());
		});
	}

	@Test
	void aRefusedRegionShowsTheReason() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			AddRegionPopin popin = panel.mmTable.addPopin;
			click(panel.mmTable, 8, 2, MouseEvent.BUTTON1);
			type(popin.nameTextField, "Boot");
			// 512 KB from 0x08000000 ends at 0x0807FFFF, past Appli_NS's start 0x08040000, so the
			// service refuses it. The form stays open and the reason shows in the static message
			// label.
			type(popin.sizeTextField, "512");
			popin.addButton.doClick();
			assertTrue(popin.isVisible());
			assertNull(region("Boot", "CortexM33NS"));
			assertEquals("<html>The application region overlaps Appli_NS</html>", MemoryMapPanel.msgLabel.getText());
		});
	}

	@Test
	void theHeaderFormCountsTheSizeInTheKbItTicks() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("dualcore");
			AddRegionPopin popin = panel.mmTable.addPopin;
			// In the dual-core sample this cell is 1 MB, so the form ticks MB and fills in 1.
			click(panel.mmTable, 5, 3, MouseEvent.BUTTON1);
			assertTrue(popin.unitMB.isSelected());
			assertEquals("1", popin.sizeTextField.getText());
			popin.setVisible(false);
			// Opened with no cell and no start, the form falls back to KB and an empty size.
			popin.show(null, null, 0, "CortexM7");
			assertTrue(popin.unitKB.isSelected());
			assertEquals("", popin.sizeTextField.getText());
			type(popin.nameTextField, "Small");
			type(popin.startTextField, "0x08100000");
			type(popin.sizeTextField, "4");
			popin.addButton.doClick();
			Object small = region("Small", "CortexM7");
			// 4 KB is stored as 4 × 1024 = 4096 bytes, and KB is kept as the unit.
			assertEquals("4096", parameter(small, "Size"));
			assertEquals("KB", parameter(small, "SizeUnit"));
			popin.show(null, null, 0, "CortexM7");
			type(popin.nameTextField, "Ten");
			type(popin.startTextField, "0x08110000");
			// A leading zero is read as decimal: 010 gives 10 × 1024 = 10240, not octal 8 × 1024.
			type(popin.sizeTextField, "010");
			popin.addButton.doClick();
			assertEquals("10240", parameter(region("Ten", "CortexM7"), "Size"));
		});
	}

	@Test
	void contextSharingLinksPlainRegionsElseReservedAliasedOnes() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("dualcore");
			AddRegionPopin popin = panel.mmTable.addPopin;
			click(panel.mmTable, 5, 3, MouseEvent.BUTTON1);
			type(popin.nameTextField, "Shared");
			// With shared ticked, the region exists in both contexts: a non-reserved CortexM4 copy
			// and a CortexM7 region marked Shared.
			popin.sharedBox.setSelected(true);
			popin.addButton.doClick();
			assertEquals("false", parameter(region("Shared", "CortexM4"), "ReservedRegion"));
			assertEquals("true", parameter(region("Shared", "CortexM7"), "Shared"));
			// From the row 6 cell, the CortexM4 copy comes out reserved and only the CortexM7
			// region gets an item-map entry.
			click(panel.mmTable, 6, 3, MouseEvent.BUTTON1);
			type(popin.nameTextField, "Alone");
			popin.addButton.doClick();
			assertEquals("true", parameter(region("Alone", "CortexM4"), "ReservedRegion"));
			assertFalse(panel.mmTable.itemHashMap.containsKey("Alone-CortexM4"));
			assertTrue(panel.mmTable.itemHashMap.containsKey("Alone-CortexM7"));
		});
	}

	@Test
	void theTableAddsTheRegionThatItsEventCarries() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			ReceiveEvent receive = new ReceiveEvent(panel, panel.mmTable, panel.mm);
			// sendEvent returns true when the event's region is added and false when the service
			// refuses it.
			assertTrue(receive.sendEvent(new EventsObject(this, 0x20000000L, 0x1000L, "KB", "Data", "Cortex-M33", "CortexM33NS", false)));
			assertTrue(panel.mmTable.itemHashMap.containsKey("Data (NS)"));
			assertEquals("Data", panel.selectedAppRegionName.getText());
			// Same start and size as Data overlaps it, so the region is refused and never created.
			assertFalse(receive.sendEvent(new EventsObject(this, 0x20000000L, 0x1000L, "KB", "Data2", "Cortex-M33", "CortexM33NS", false)));
			assertNull(region("Data2", "CortexM33NS"));
		});
	}

	@Test
	void rightClickAddGivesAGeneratedName() throws Throwable {
		Host.onEdt(() -> {
			MemoryMapPanel panel = open("trustzone");
			// The right button opens the contextual menu, whose first item is Add.
			click(panel.mmTable, 8, 2, MouseEvent.BUTTON3);
			assertEquals(panel.mmTable.contextualAdd, panel.mmTable.contextualMenu.getComponent(0));
			panel.mmTable.contextualAdd.doClick();
			// Add from the menu skips the form: it names the region AppRegion1 and uses the
			// clicked cell's start and KB.
			Object added = region("AppRegion1", "CortexM33NS");
			assertNotNull(added);
			assertEquals("0x08000000", parameter(added, "StartAddress"));
			assertEquals("KB", parameter(added, "SizeUnit"));
		});
	}

	@Test
	void theFormChecksEachField() throws Throwable {
		Host.onEdt(() -> {
			AddRegionPopin popin = open("trustzone").mmTable.addPopin;
			// checkField validates one field by its kind. A name must be non-empty, and an address
			// needs the 0x prefix and full length, with surrounding spaces allowed. A size must be
			// digits only, and a Context check fails even for a real context name.
			assertFalse(popin.checkField("Name", ""));
			assertTrue(popin.checkField("Name", "a"));
			assertTrue(popin.checkField("Address", " 0x08000000 "));
			assertFalse(popin.checkField("Address", "0x0800"));
			assertFalse(popin.checkField("Address", "0808000000"));
			assertFalse(popin.checkField("Size", ""));
			assertTrue(popin.checkField("Size", "4"));
			assertFalse(popin.checkField("Size", "4k"));
			assertFalse(popin.checkField("Context", "CortexM33NS"));
		});
	}

}
