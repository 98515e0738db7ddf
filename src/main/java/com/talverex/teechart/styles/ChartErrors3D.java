/*
 * Holds a series' front and back error value lists and one ChartErrorsFormat of six black pens,
 * all built once in the constructor on the series' chart. The getters return those same objects,
 * so callers change them in place.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

/** The error values of a 3D error point in the six directions, and their pens. */
public final class ChartErrors3D extends ChartErrorsBase {
	private static final long serialVersionUID = 1L;

	IBaseChart chart;

	private final ValueList front;
	private final ValueList back;
	private final ChartErrorsFormat format;

	public ChartErrors3D(Series series) {
		super(series);
		chart = series.getChart();
		front = new ValueList(series, "FrontErrors");
		back = new ValueList(series, "BackErrors");
		format = new ChartErrorsFormat(chart);
	}

	public ValueList getFront() {
		return front;
	}

	public ValueList getBack() {
		return back;
	}

	public ChartErrorsFormat getFormat() {
		return format;
	}
}
