/*
 * Collects the tick pixel positions from the last draw in a growing array that starts at 8 and
 * doubles; only the first getNumTicks entries are valid, as clear resets the count but keeps the
 * array.
 */
package com.talverex.teechart.axis;

/** The pixel positions of the labels drawn on an axis in the last paint. */
public final class AxisDraw {
	public int[] ticks = new int[0];
	private int numTicks;

	public int getNumTicks() {
		return numTicks;
	}

	void clear() {
		numTicks = 0;
	}

	void add(int pos) {
		if (numTicks == ticks.length) {
			int[] n = new int[Math.max(8, ticks.length * 2)];
			System.arraycopy(ticks, 0, n, 0, numTicks);
			ticks = n;
		}
		ticks[numTicks++] = pos;
	}
}
