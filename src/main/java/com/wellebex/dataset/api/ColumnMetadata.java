/*
 * Column description for a result set: the number of columns and each column's name by index.
 */
package com.wellebex.dataset.api;

public interface ColumnMetadata {

    String getColumnName(int colId);

    int getColumnCount();
}
