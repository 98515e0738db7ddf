/*
 * Holds a dash pattern in base units and scales it by the dash width on request; the constructor
 * is private, so the constants are the only instances.
 */
package com.talverex.teechart.drawing;

import java.io.Serializable;

/** Line dash patterns; the pattern lengths scale with the dash width. */
public final class DashStyle implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final DashStyle SOLID = new DashStyle(new float[] {});
	public static final DashStyle DASH = new DashStyle(new float[] { 3, 1 });
	public static final DashStyle DOT = new DashStyle(new float[] { 1, 1 });

	private final float[] pattern;
	private int dashWidth = 1;

	private DashStyle(float[] pattern) {
		this.pattern = pattern;
	}

	public int getDashWidth() {
		return dashWidth;
	}

	public void setDashWidth(int value) {
		dashWidth = Math.max(1, value);
	}

	public float[] getDash() {
		float[] result = new float[pattern.length];
		// Each entry is doubled and multiplied by the width, so DASH at width 2 gives {12, 4} and
		// SOLID an empty array.
		for (int t = 0; t < pattern.length; t++)
			result[t] = pattern[t] * 2 * dashWidth;
		return result;
	}
}
