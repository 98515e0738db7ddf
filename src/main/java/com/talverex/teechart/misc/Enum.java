/*
 * Gives each member of a subclass a fixed int value, set at construction and read with getValue.
 * Code that imports it shadows java.lang.Enum.
 */
package com.talverex.teechart.misc;

import java.io.Serializable;

/** Base of the library's value enumerations: each member carries its ordinal value. */
public abstract class Enum implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int value;

	protected Enum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
