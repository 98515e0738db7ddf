/*
 * Public mutable fields, both 0 until set.
 */
package com.talverex.teechart;

/** A minimum and maximum value pair. */
public final class FloatRange {
	public double min;
	public double max;
}
