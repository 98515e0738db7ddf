/*
 * Holds the arrow pen and the length and distance values of a point's callout, and draws the arrow
 * as one line through the chart's graphics.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;

/** The arrow from a point to its text box: its pen, length and the gap (distance) it keeps. */
public class Callout extends TeeBase {
	private static final long serialVersionUID = 1L;

	private boolean visible;
	private int length;
	private int distance;
	private ChartPen arrow;

	public Callout(IBaseChart chart, boolean arrowVisible) {
		super(chart);
		// The arrow pen starts white, visible as arrowVisible says.
		arrow = new ChartPen(chart, Color.WHITE, arrowVisible);
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		// Keeps the arrow pen on the same chart as the callout.
		arrow.setChart(value);
	}

	public boolean getVisible() {
		return visible;
	}

	public ChartPen getArrow() {
		return arrow;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = setIntegerProperty(length, value);
	}

	public void setDefaultLength(int value) {
		// Assigns directly, bypassing setIntegerProperty, unlike setLength.
		length = value;
	}

	public int getDistance() {
		return distance;
	}

	/** Draws the arrow from to at depth z; an empty colour keeps the arrow pen's own. */
	public void draw(Color color, Point from, Point to, int z) {
		// Nothing is drawn without a chart or when the arrow pen is hidden.
		if (chart == null || !arrow.getVisible())
			return;
		IGraphics3D g = chart.getGraphics3D();
		g.setPen(arrow);
		// The colour is applied through getPen after setPen, so it goes to the graphics' current
		// pen.
		if (!color.isEmpty())
			g.getPen().setColor(color);
		// A negative depth is drawn at 0.
		g.line(from, to, Math.max(0, z));
	}
}
