/*
 * Tests how the table splits hardware ranges into rows around application regions and how its
 * renderer colours each cell. Cells are coloured by security, by access per core, by reservation
 * and by validity. Tests open a sample, sometimes add regions straight into the panel's memory map
 * and refill the table. They then read cell values, merged cell rectangles and prepared renderers.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import static com.st.microxplorer.plugins.memorymap.Host.parameter;
import static com.st.microxplorer.plugins.memorymap.Host.region;
import static com.st.microxplorer.plugins.memorymap.Host.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.memorymap.Host;

import java.awt.Color;
import java.awt.Font;

import org.junit.jupiter.api.Test;

/**
 * How the table splits the hardware ranges into rows and colours its cells
 */
class MemoryMapTableTest {

	/**
	 * Prepares the renderer for that one cell, so its background, label and info text describe
	 * that cell when returned.
	 */
	private static MemoryMapTable.MemoryRegionJPanelRenderer render(MemoryMapTable table, int row, int col) {
		MemoryMapTable.MemoryRegionJPanelRenderer renderer = (MemoryMapTable.MemoryRegionJPanelRenderer) table.getCellRenderer(row, col);
		table.prepareRenderer(renderer, row, col);
		return renderer;
	}

	@Test
	void adjacentRegionsShareTheirBoundaryRow() throws Exception {
		Host.open("trustzone");
		MemoryMapPanel panel = Host.panel();
		// Two regions of 0x1000 bytes each: Low at 0x20000000 - 0x20000FFF and High right after it
		// at 0x20001000.
		panel.mm.addAppRegion(0x20000000L, 0x1000L, "KB", "Cortex-M33", "Low", "CortexM33NS", false);
		panel.mm.addAppRegion(0x20001000L, 0x1000L, "KB", "Cortex-M33", "High", "CortexM33NS", false);
		// Adding through the memory map doesn't refill the table; clearAndFillTable must run
		// before the new rows appear.
		panel.mmTable.clearAndFillTable();
		// SRAM1_NS now runs over three rows: free, High, Low
		assertEquals(11, panel.mmTable.getRowCount());
		// Row 3 is the free part above High, with no region in column 2.
		assertEquals(null, panel.mmTable.getValueAt(3, 2));
		assertSame(region("High", "CortexM33NS"), panel.mmTable.getValueAt(4, 2));
		assertSame(region("Low", "CortexM33NS"), panel.mmTable.getValueAt(5, 2));
		// The three SRAM1_NS rows are one merged cell in column 1.
		assertEquals(panel.mmTable.getCellRect(3, 1, true), panel.mmTable.getCellRect(5, 1, true));
	}

	@Test
	void cellsAreColouredBySecurity() throws Exception {
		// This sample marks Appli_NS invalid.
		Host.open("trustzone", "region.2.invalid", "true");
		MemoryMapPanel panel = Host.panel();
		MemoryMapTable table = panel.mmTable;
		// Row 0 is reserved, row 4 secure flash and row 6 non-secure flash; a cell without a
		// region is white.
		assertEquals(panel.reservedRegionColor.getColor(), render(table, 0, 1).getBackground());
		assertEquals(panel.secureRegionColor.getColor(), render(table, 4, 1).getBackground());
		assertEquals(panel.nonSecureRegionColor.getColor(), render(table, 6, 1).getBackground());
		assertEquals(panel.secureRegionColor.getColor(), render(table, 5, 2).getBackground());
		assertEquals(Color.WHITE, render(table, 1, 2).getBackground());
		MemoryMapTable.MemoryRegionJPanelRenderer invalid = render(table, 7, 2);
		// An invalid region is painted reserved, and its info carries a warning; the panel reports
		// it as a coherency error.
		assertEquals(panel.reservedRegionColor.getColor(), invalid.getBackground());
		assertTrue(invalid.regInfos.contains("This application region is no longer valid"));
		assertEquals("Application region Appli_NS is no longer valid", panel.getCoherencyError());
		assertTrue(panel.serviceContainsInvalidRegion());
	}

	@Test
	void coresSeeTheirOwnAccessAndReservations() throws Exception {
		Host.open("dualcore");
		MemoryMapPanel panel = Host.panel();
		MemoryMapTable table = panel.mmTable;
		// Row 4, column 2 takes a fixed colour rather than a legend colour; after the split below,
		// the M4 cell that still reads Not accessible keeps it.
		assertEquals(new Color(255, 204, 20), render(table, 4, 2).getBackground());
		assertEquals(panel.nonSecureRegionColor.getColor(), render(table, 4, 1).getBackground());
		assertEquals(panel.reservedRegionColor.getColor(), render(table, 3, 4).getBackground());
		assertEquals(Color.WHITE, render(table, 3, 3).getBackground());
		// Row 7, column 4 is a CortexM4 region flagged ReservedRegion, shown in the reserved
		// colour and in italics.
		MemoryMapTable.MemoryRegionJPanelRenderer aliased = render(table, 7, 4);
		assertEquals(panel.reservedRegionColor.getColor(), aliased.getBackground());
		assertEquals(Font.ITALIC, aliased.lText.getFont().getStyle());
		assertEquals("true", parameter(table.getValueAt(7, 4), "ReservedRegion"));
		assertEquals("CortexM4", service().getAppRegionContextName(table.getValueAt(7, 4)));
		// DTCM split by a region keeps a cell per core: the M4 one still reads Not accessible
		panel.mm.addAppRegion(0x20000000L, 0x10000L, "KB", "Cortex-M7", "Fast", "CortexM7", false);
		table.clearAndFillTable();
		// Adding Fast in CortexM7 splits DTCM into rows 4 and 5, and the M4 cell keeps its
		// not-accessible colour.
		assertEquals(new Color(255, 204, 20), render(table, 5, 2).getBackground());
		// Cells of different columns in row 5 stay separate, so merging here runs only down rows.
		assertNotEquals(table.getCellRect(5, 1, true), table.getCellRect(5, 2, true));
		assertSame(region("Fast", "CortexM7"), table.getValueAt(5, 3));
		for (int col = 0; col < 3; col++) // the address and each core's cell span both DTCM rows
			assertEquals(table.getCellRect(4, col, true), table.getCellRect(5, col, true));
	}
}
