/*
 * Draws each point as a bar from its start pixel to its end pixel on the horizontal axis, centred
 * on the point's Y pixel and twice the pointer's vertical size tall. The same rectangle from bar
 * serves both drawing and hit-testing. The horizontal range is widened to the largest end value.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.IGraphics3D;

/** A horizontal bar per point from its start (X) to its end value, at its Y row. */
public class Gantt extends Points {
	private static final long serialVersionUID = 1L;

	private final ValueList endValues;

	public Gantt(IBaseChart chart) {
		super(chart);
		endValues = new ValueList(this, "End");
		// Every bar counts as visible, so a bar whose start lies before the axis minimum is still
		// drawn.
		calcVisiblePoints = false;
	}

	public ValueList getStartValues() {
		return vxValues;
	}

	public ValueList getEndValues() {
		return endValues;
	}

	public double getMaxXValue() {
		return Math.max(super.getMaxXValue(), endValues.getMaximum());
	}

	private Rectangle bar(int index) {
		int x0 = calcXPosValue(vxValues.value[index]);
		int x1 = calcXPosValue(endValues.value[index]);
		int y = calcYPos(index);
		int h = point.getVertSize();
		// For example, start pixel 120, end pixel 80, row pixel 50 and vertical size 4 give a
		// rectangle at (80, 46) that is 40 wide and 8 high.
		return new Rectangle(Math.min(x0, x1), y - h, Math.abs(x1 - x0), h * 2);
	}

	public void drawValue(int index) {
		IGraphics3D g = chart.getGraphics3D();
		g.setBrush(point.getBrush());
		g.getBrush().setColor(getValueColor(index));
		g.setPen(point.getPen());
		g.rectangle(bar(index));
	}

	public int clicked(int x, int y) {
		// Every point is tested, not just a visible range, and the lowest index wins.
		for (int t = 0; t < getCount(); t++)
			if (bar(t).contains(x, y))
				return t;
		return -1;
	}
}
