/*
 * Holds the chart a part belongs to and turns property changes into repaint requests. Each
 * setXxxProperty helper compares the old and new values, calls invalidate only when they differ,
 * and returns the new value, so callers write field = setXxxProperty(field, value).
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color;

import java.io.Serializable;

/** Base of every chart part: keeps its chart and repaints it when a property changes. */
public class TeeBase implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized part has no chart until setChart is called, and until then
	 * invalidate does nothing.
	 */
	protected transient IBaseChart chart;

	public TeeBase(IBaseChart chart) {
		this.chart = chart;
	}

	public IBaseChart getChart() {
		return chart;
	}

	public void setChart(IBaseChart value) {
		chart = value;
	}

	public void invalidate() {
		if (chart != null)
			chart.invalidate();
	}

	protected boolean setBooleanProperty(boolean oldValue, boolean value) {
		if (oldValue != value)
			invalidate();
		return value;
	}

	protected int setIntegerProperty(int oldValue, int value) {
		if (oldValue != value)
			invalidate();
		return value;
	}

	protected double setDoubleProperty(double oldValue, double value) {
		if (oldValue != value)
			invalidate();
		return value;
	}

	protected Color setColorProperty(Color oldValue, Color value) {
		if (oldValue != value)
			invalidate();
		return value;
	}

	protected String setStringProperty(String oldValue, String value) {
		if (oldValue == null ? value != null : !oldValue.equals(value))
			invalidate();
		return value;
	}
}
