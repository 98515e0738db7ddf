/*
 * Writes straight into the series' X or Y value array at a fixed index and invalidates the series
 * after each change.
 */
package com.talverex.teechart.styles;

/** One point of a series, read and moved through its X and Y values. */
public final class SeriesPoint {
	private final Series series;
	private final int index;

	SeriesPoint(Series series, int index) {
		this.series = series;
		this.index = index;
	}

	public void setX(double value) {
		series.vxValues.value[index] = value;
		series.invalidate();
	}

	public void setY(double value) {
		series.vyValues.value[index] = value;
		series.invalidate();
	}
}
