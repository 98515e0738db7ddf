/*
 * Adds one series to Tool; setSeries stores it and invalidates the chart.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.styles.Series;

/** A tool that works on one series. */
public abstract class ToolSeries extends Tool {
	private static final long serialVersionUID = 1L;

	protected Series iSeries;

	public ToolSeries(IBaseChart chart) {
		super(chart);
	}

	public Series getSeries() {
		return iSeries;
	}

	public void setSeries(Series value) {
		iSeries = value;
		// Invalidates after the change so the chart repaints with the new series.
		invalidate();
	}
}
