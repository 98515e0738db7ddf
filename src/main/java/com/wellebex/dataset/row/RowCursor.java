package com.wellebex.dataset.row;

public interface RowCursor {
	
	/**
	 * 返回指定列的值
	 * 
	 * @param colId
	 *            列索引号
	 * @return 指定列的值
	 */
	String getString(int colId);

	/**
	 * 后移一行
	 * 
	 */
	void moveNext();

	/**
	 * 判断是否还有结果行
	 * 
	 */
	boolean hasNext();

	/**
	 * 复位
	 * 
	 */
	void reset();
	
	/**
	 * Current row position within the cursor.
	 */
	int getIndex();
	
	int getRowCount();
	
	/**
	 * Moves the cursor directly to rowIndex.
	 */
	public void setIndex(int rowIndex);

}
