/*
 * Stands in for the host program; not part of the plug-in. The host's table library: a table model
 * whose cells can be combined. Its cells are not edited in place.
 */
package com.st.components.swing;

import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A table model with the attribute that tells which cells are combined
 */
public class DynamicCellTableModel extends DefaultTableModel {

	private final DefaultCellAttribute cellAttribute = new DefaultCellAttribute();

	/**
	 * @param columns the column names
	 * @param rows the number of rows
	 */
	public DynamicCellTableModel(List<String> columns, int rows) {
		super(new Vector<Object>(columns), rows);
		cellAttribute.initSpanValue(rows, columns.size());
	}

	public DefaultCellAttribute getCellAttribute() {
		return cellAttribute;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
