/*
 * Stands in for the host program; not part of the plug-in. The host's table library: which cells
 * of a table are combined into one.
 */
package com.st.components.swing;

/**
 * The combined cells of a table: each cell knows the first cell of its block, and that first cell
 * knows how many rows and columns the block spans
 */
public class DefaultCellAttribute {

	/** For each cell: row and column of the first cell of its block */
	private int[][][] firstCell = new int[0][0][];

	/** For each first cell: rows and columns of its block */
	private int[][][] span = new int[0][0][];

	/**
	 * Makes each cell a block of its own
	 * @param rows the number of rows
	 * @param cols the number of columns
	 */
	public void initSpanValue(int rows, int cols) {
		firstCell = new int[rows][cols][];
		span = new int[rows][cols][];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				firstCell[row][col] = new int[] { row, col };
				span[row][col] = new int[] { 1, 1 };
			}
		}
	}

	/**
	 * Combines rows of a column
	 * @param rows the rows, from the first to the last of the block
	 * @param col the column
	 */
	public void combineRows(int[] rows, int col) {
		combineColsRows(rows, new int[] { col });
	}

	/**
	 * Combines the cells lying between the first and last rows and columns given. Cells outside
	 * the table are left as they are.
	 * @param rows the rows of the block
	 * @param cols the columns of the block
	 */
	public void combineColsRows(int[] rows, int[] cols) {
		int top = Math.min(rows[0], rows[rows.length - 1]);
		int bottom = Math.max(rows[0], rows[rows.length - 1]);
		int left = Math.min(cols[0], cols[cols.length - 1]);
		int right = Math.max(cols[0], cols[cols.length - 1]);
		if (!contains(top, left) || !contains(bottom, right)) {
			return;
		}
		for (int row = top; row <= bottom; row++) {
			for (int col = left; col <= right; col++) {
				firstCell[row][col] = new int[] { top, left };
			}
		}
		span[top][left] = new int[] { bottom - top + 1, right - left + 1 };
	}

	/**
	 * @return true when the cell lies in the table the attribute was set up for
	 */
	public boolean contains(int row, int col) {
		return row >= 0 && col >= 0 && row < firstCell.length && col < firstCell[row].length;
	}

	/**
	 * @return row and column of the first cell of the cell's block
	 */
	public int[] getFirstCell(int row, int col) {
		return firstCell[row][col];
	}

	/**
	 * @return rows and columns of the block whose first cell this is
	 */
	public int[] getSpan(int row, int col) {
		return span[row][col];
	}
}
