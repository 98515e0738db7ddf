/*
 * Keeps one growable array of doubles and a live count. Entries are added through append. Maximum,
 * minimum and the sum of absolute values are read over the first count entries only.
 */
package com.talverex.teechart.styles;

import java.io.Serializable;

/**
 * One list of numbers of a series (X, Y, low, open...). value holds count entries. tempValue is
 * what the next point added to the series gets in this list, for lists other than X and Y.
 */
public class ValueList implements Serializable {
	private static final long serialVersionUID = 1L;

	public double[] value = new double[16];
	public int count;
	public double tempValue;

	private ValueListOrder order = ValueListOrder.NONE;

	/**
	 * Registers itself with the series only when it is a Series. The name argument is not stored.
	 */
	public ValueList(ISeries series, String name) {
		if (series instanceof Series)
			((Series) series).addValueList(this);
	}

	public void setOrder(ValueListOrder value) {
		order = value;
	}

	public double getValue(int index) {
		return value[index];
	}

	void append(double v) {
		// Doubles the capacity when the array is full, so 16 slots become 32 on the seventeenth
		// append. Only the first count entries are copied across.
		if (count == value.length) {
			double[] n = new double[value.length * 2];
			System.arraycopy(value, 0, n, 0, count);
			value = n;
		}
		value[count++] = v;
	}

	void clear() {
		// Keeps the array and its old numbers and resets only count, so later appends overwrite
		// them.
		count = 0;
	}

	public double getMaximum() {
		// Starts at 0, so an empty list reports 0. Otherwise the first entry seeds the search, so
		// a list of all negative numbers gives a negative maximum.
		double result = 0;
		for (int t = 0; t < count; t++)
			result = t == 0 ? value[0] : Math.max(result, value[t]);
		return result;
	}

	public double getMinimum() {
		double result = 0;
		for (int t = 0; t < count; t++)
			result = t == 0 ? value[0] : Math.min(result, value[t]);
		return result;
	}

	public double getTotalABS() {
		double result = 0;
		for (int t = 0; t < count; t++)
			result += Math.abs(value[t]);
		return result;
	}
}
