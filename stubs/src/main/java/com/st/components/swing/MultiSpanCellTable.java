/*
 * Stands in for the host program; not part of the plug-in. The host's table library: a table that
 * paints each block of combined cells once, as one cell.
 */
package com.st.components.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * A table whose combined cells are painted as one. A block is painted by the renderer of its first
 * cell, and the rectangle of any cell of a block covers the block.
 */
public class MultiSpanCellTable extends JTable {

	/**
	 * Paints the first cell of each block over the whole block
	 */
	static class MultiSpanCellTableUI extends BasicTableUI {
		@Override
		public void paint(Graphics g, JComponent c) {
			Rectangle clip = g.getClipBounds();
			DefaultCellAttribute attribute = ((MultiSpanCellTable) table).getCellAttribute();
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int col = 0; col < table.getColumnCount(); col++) {
					if (attribute != null && attribute.contains(row, col)) {
						int[] first = attribute.getFirstCell(row, col);
						if (first[0] != row || first[1] != col) {
							continue;
						}
					}
					Rectangle cell = table.getCellRect(row, col, true);
					if (cell.intersects(clip)) {
						Component renderer = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
						rendererPane.paintComponent(g, renderer, table, cell.x, cell.y, cell.width, cell.height, true);
					}
				}
			}
			rendererPane.removeAll();
		}
	}

	/**
	 * @param model the model
	 * @param singleCore true when the table shows one core or none; the stand-in paints blocks the
	 *            same way for any number of cores
	 */
	public MultiSpanCellTable(DynamicCellTableModel model, boolean singleCore) {
		super(model);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		setUI(new MultiSpanCellTableUI());
	}

	private DefaultCellAttribute getCellAttribute() {
		return getModel() instanceof DynamicCellTableModel ? ((DynamicCellTableModel) getModel()).getCellAttribute() : null;
	}

	/**
	 * @return the rectangle of the block the cell belongs to
	 */
	@Override
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		DefaultCellAttribute attribute = getCellAttribute();
		if (attribute == null || !attribute.contains(row, column)) {
			return super.getCellRect(row, column, includeSpacing);
		}
		int[] first = attribute.getFirstCell(row, column);
		int[] span = attribute.getSpan(first[0], first[1]);
		Rectangle block = super.getCellRect(first[0], first[1], includeSpacing);
		return block.union(super.getCellRect(first[0] + span[0] - 1, first[1] + span[1] - 1, includeSpacing));
	}
}
