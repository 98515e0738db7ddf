/*
 * Stores open, high and low in extra value lists beside the date (X) and close (Y) lists. The
 * vertical range is widened to cover the highs and lows.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;

/** Open, high, low and close values per date; the close values are the Y values. */
public class OHLC extends CustomPoint {
	private static final long serialVersionUID = 1L;

	protected ValueList vOpenValues;
	protected ValueList vHighValues;
	protected ValueList vLowValues;

	public OHLC(IBaseChart chart) {
		super(chart);
		vOpenValues = new ValueList(this, "Open");
		vHighValues = new ValueList(this, "High");
		vLowValues = new ValueList(this, "Low");
	}

	public ValueList getDateValues() {
		return vxValues;
	}

	public ValueList getCloseValues() {
		return vyValues;
	}

	public int add(double date, double open, double high, double low, double close) {
		// The three tempValues must be set before the base add runs, because it appends each extra
		// list's tempValue as that list's entry for the new point.
		vOpenValues.tempValue = open;
		vHighValues.tempValue = high;
		vLowValues.tempValue = low;
		return add(date, close, "", Color.EMPTY);
	}

	public double getMaxYValue() {
		// For example, closes up to 12 and highs up to 15 give a maximum of 15.
		return Math.max(vHighValues.getMaximum(), super.getMaxYValue());
	}

	public double getMinYValue() {
		return Math.min(vLowValues.getMinimum(), super.getMinYValue());
	}
}
