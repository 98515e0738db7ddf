/*
 * Write side of a dataset: sets column values by index or by name and reports whether anything
 * changed, on top of inherited row navigation.
 */
package com.wellebex.dataset.writer;

import com.wellebex.dataset.exception.DatasetException;
import com.wellebex.dataset.row.RowCursor;

public interface DatasetWriter extends RowCursor{
	
	boolean isModified();
	
	void setBytes(int colId, byte[] bytes) throws DatasetException;
	
	void setInt(String colName, int value);

	void setString(int colId, String value) throws DatasetException;
}
