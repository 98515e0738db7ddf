/*
 * A result set combining row navigation, column writing and column metadata, plus a settable name
 * and total count.
 */
package com.wellebex.dataset.api;

import com.wellebex.dataset.row.RowCursor;
import com.wellebex.dataset.writer.DatasetWriter;

public interface Dataset extends RowCursor, DatasetWriter, ColumnMetadata {
	
	public String getDatasetName();
	
	public int getTotalCount();
	
	public void setDatasetName(String name);
	
	public void setTotalCount(int totalCount);
}
