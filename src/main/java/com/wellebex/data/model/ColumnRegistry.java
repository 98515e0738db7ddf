/*
 * Keeps columns in order alongside a name-to-slot map, so a column can be found by name and read
 * back by position. Callers see 1-based positions, while the map stores 0-based ones. Throughout,
 * 0 means "not found".
 */
package com.wellebex.data.model;

import com.wellebex.sdk.data.impl.dataset.support.Column;
import com.wellebex.dataset.api.ColumnMetadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class ColumnRegistry implements ColumnMetadata {

	private Vector<Column> columns = new Vector<Column>();
	private Map<String, Integer> columnIndexes = new HashMap<String, Integer>();

	public int putColumn(Column column) {

		// A name that is already registered keeps its old slot. For example, adding a, then b,
		// then a again returns 1 for the second a and leaves the count at 2.
		int index = indexOfColumn(column.getName());

		if (index != 0) {

			columns.set(index - 1, column);

			columnIndexes.put(column.getName(), index - 1);

			return index;

		} else {

			columns.add(column);

			index = columns.size();

			columnIndexes.put(column.getName(), index - 1);

			return index;

		}

	}

	public int indexOfColumn(String columnName) {

		if (columnName == null || columnName.trim().length() == 0) {

			return 0;

		} else {

			Integer index = columnIndexes.get(columnName);

			if (index == null) {

				return 0;

			} else {

				// Shifts the stored 0-based slot to the 1-based position that putColumn and
				// getColumnName use.
				return index + 1;

			}

		}

	}

	public boolean isValidIndex(int index) {

		if (index <= 0 || index > columns.size()) {

			return false;

		}

		return true;

	}

	@Override
	public String getColumnName(int index) {

		if (!isValidIndex(index)) {

			return null;

		}

		return columns.get(index - 1).getName();

	}

	@Override
	public int getColumnCount() {

		return columns.size();

	}
}
