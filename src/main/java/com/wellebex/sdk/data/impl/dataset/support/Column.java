/*
 * Immutable holder of a column name, fixed when the object is built.
 */
package com.wellebex.sdk.data.impl.dataset.support;

/**
 * One named dataset column.
 */
public final class Column {

	private final String name;

	public Column(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
