/*
 * Stores each row as a String array indexed by column number minus one. A ColumnRegistry maps
 * names to numbers, and one index cursor is shared by every getter and setter. Reads and writes
 * act on the row at the cursor, so a caller positions it with appendRow, next, setIndex or
 * beforeFirst first. Adding a column widens every stored row, so no row is shorter than the column
 * count. Typed getters and setters convert to and from text, and setBytes decodes with the
 * attribute's charset.
 */
package com.wellebex.data.model;

import com.wellebex.dataset.api.DatasetAttribute;
import com.wellebex.dataset.exception.DatasetException;
import com.wellebex.sdk.data.impl.dataset.support.Column;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of text values under named columns, with a row cursor. Columns are numbered from 1. The
 * cursor starts before the first row; reading by column name before the first next() reads row 0.
 */
public final class Dataset implements com.wellebex.dataset.api.Dataset {

	/**
	 * Supplies the charset that setBytes decodes with.
	 */
	private final DatasetAttribute attribute;

	private final ColumnRegistry columns = new ColumnRegistry();

	private final List<String[]> rows = new ArrayList<String[]>();

	/**
	 * -1 means before the first row. currentRow() still reads row 0 in that state.
	 */
	private int index = -1;

	/**
	 * Set by appendRow and by every successful write. Nothing in this class clears it.
	 */
	private boolean modified = false;

	private String datasetName;

	/**
	 * Only stored and returned; it is independent of rows.size().
	 */
	private int totalCount;

	public Dataset(DatasetAttribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Adds the column if the name is new; existing rows get an empty value in it.
	 */
	public int addColumn(String name) {
		int col = columns.indexOfColumn(name);
		// A non-zero number means the name is already registered. A duplicate name returns that
		// number and leaves the rows unchanged.
		if (col != 0) {
			return col;
		}
		col = columns.putColumn(new Column(name));
		// Existing rows are widened so the new column's slot exists. The new cells hold null.
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, widen(rows.get(i)));
		}
		return col;
	}

	/**
	 * Appends an empty row and moves the cursor onto it.
	 */
	public void appendRow() {
		// The row is sized to the current column count. Columns added later widen it through
		// addColumn.
		rows.add(new String[columns.getColumnCount()]);
		index = rows.size() - 1;
		modified = true;
	}

	private String[] widen(String[] row) {
		if (row.length >= columns.getColumnCount()) {
			return row;
		}
		String[] wider = new String[columns.getColumnCount()];
		System.arraycopy(row, 0, wider, 0, row.length);
		return wider;
	}

	private String[] currentRow() {
		if (rows.isEmpty()) {
			return null;
		}
		// Example: after beforeFirst() with three rows, index -1 reads row 0.
		int row = index < 0 ? 0 : index;
		// After next() has moved past the last row, index equals rows.size(), and reads return
		// null.
		if (row >= rows.size()) {
			return null;
		}
		return rows.get(row);
	}

	@Override
	public String getString(int colId) {
		String[] row = currentRow();
		// Column numbers start at 1, so colId 1 reads row[0]. An invalid column or no current row
		// gives null rather than an exception.
		if (row == null || !columns.isValidIndex(colId) || colId > row.length) {
			return null;
		}
		return row[colId - 1];
	}

	public String getString(String colName) {
		return getString(columns.indexOfColumn(colName));
	}

	public String getColumnValue(int colId) {
		return getString(colId);
	}

	/**
	 * 0 when the column is missing, empty or not a number.
	 */
	public long getLong(String colName) {
		try {
			// A missing column yields null, which throws inside the try, so the result is 0.
			// Likewise "abc" gives 0, while " 42 " gives 42.
			return Long.parseLong(getString(colName).trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	public int getInt(String colName) {
		// Narrows by plain cast, so 4294967297 becomes 1.
		return (int) getLong(colName);
	}

	private void set(int colId, String value) {
		String[] row = currentRow();
		// Writes with no current row or an invalid column are silently dropped, and modified stays
		// unchanged.
		if (row == null || !columns.isValidIndex(colId)) {
			return;
		}
		row[colId - 1] = value;
		modified = true;
	}

	@Override
	public void setString(int colId, String value) throws DatasetException {
		set(colId, value);
	}

	public void setString(String colName, String value) {
		set(columns.indexOfColumn(colName), value);
	}

	@Override
	public void setInt(String colName, int value) {
		set(columns.indexOfColumn(colName), String.valueOf(value));
	}

	public void setLong(String colName, long value) {
		set(columns.indexOfColumn(colName), String.valueOf(value));
	}

	@Override
	public void setBytes(int colId, byte[] bytes) throws DatasetException {
		try {
			set(colId, bytes == null ? null : new String(bytes, attribute.getCharset()));
		} catch (UnsupportedEncodingException e) {
			throw new DatasetException("-1", e.getMessage());
		}
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	public void beforeFirst() {
		index = -1;
	}

	public void next() {
		// Stops at rows.size(), one past the last row, so extra calls leave the cursor there.
		if (index < rows.size()) {
			index++;
		}
	}

	@Override
	public void moveNext() {
		next();
	}

	@Override
	public boolean hasNext() {
		// True when a row exists after the cursor. With index -1 and one row, it is true.
		return index + 1 < rows.size();
	}

	@Override
	public void reset() {
		beforeFirst();
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public void setIndex(int rowIndex) {
		// Values outside -1 to rows.size() - 1 are ignored, and the cursor stays put.
		if (rowIndex >= -1 && rowIndex < rows.size()) {
			index = rowIndex;
		}
	}

	@Override
	public String getColumnName(int colId) {
		return columns.getColumnName(colId);
	}

	@Override
	public int getColumnCount() {
		return columns.getColumnCount();
	}

	@Override
	public String getDatasetName() {
		return datasetName;
	}

	@Override
	public void setDatasetName(String name) {
		datasetName = name;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
