/*
 * Gives a series a SeriesPointer and uses it in three places: drawing each non-null point as a
 * pointer at its pixel, hit-testing clicks against the pointer's box, and drawing the legend
 * symbol. The pointer follows the series when the series moves to another chart or is cloned.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;

/** A series that can draw a pointer (a small shape) at each point. */
public class CustomPoint extends Series {
	private static final long serialVersionUID = 1L;

	protected SeriesPointer point;

	public CustomPoint(IBaseChart chart) {
		super(chart);
		point = new SeriesPointer(chart, this);
	}

	public CustomPoint() {
		this(null);
	}

	public Object clone() {
		CustomPoint s = (CustomPoint) super.clone();
		// The clone gets its own pointer, assigned from this one, so restyling one series' pointer
		// leaves the other's alone.
		s.point = new SeriesPointer(chart, s);
		s.point.assign(point);
		return s;
	}

	public void setChart(IBaseChart value) {
		super.setChart(value);
		// The pointer can be null if setChart runs before this constructor has created it.
		if (point != null)
			point.setChart(value);
	}

	public SeriesPointer getPointer() {
		return point;
	}

	/** The pointer style of one point; every point uses the given style. */
	protected PointerStyle onGetPointerStyle(int index, PointerStyle style) {
		return style;
	}

	/** The pixel of the series' base line, from where areas are filled. */
	protected int getOriginPos(int index) {
		// The index plays no part here. Vertical series use the vertical axis' end pixel, and
		// horizontal ones use the horizontal axis' start pixel.
		return yMandatory ? getVertAxis().iEndPos : getHorizAxis().iStartPos;
	}

	protected void drawPointer(int x, int y, Color color, int index) {
		if (point.getVisible())
			point.draw(chart.getGraphics3D(), chart.getAspect().getView3D(), x, y, point.getHorizSize(),
					point.getVertSize(), color, onGetPointerStyle(index, point.getStyle()));
	}

	protected boolean clickedPointer(int index, int px, int py, int x, int y) {
		// A hit lies within horizSize pixels horizontally and vertSize pixels vertically. With
		// both sizes 4 and a pointer at (50, 50), a click at (53, 46) hits and one at (55, 50)
		// misses.
		return Math.abs(px - x) <= point.getHorizSize() && Math.abs(py - y) <= point.getVertSize();
	}

	public void drawValue(int index) {
		if (!isNull(index))
			drawPointer(calcXPos(index), calcYPos(index), getValueColor(index), index);
	}

	public int clicked(int x, int y) {
		// Only the range found by the last drawSeries is tested, and the lowest hitting index
		// wins. A hidden pointer or no hit gives -1.
		if (point.getVisible())
			for (int t = Math.max(0, firstVisible); t <= lastVisible; t++)
				if (clickedPointer(t, calcXPos(t), calcYPos(t), x, y))
					return t;
		return -1;
	}

	protected void drawLegendShape(IGraphics3D g, int index, Rectangle rect) {
		if (point.getVisible())
			point.drawLegendShape(g, index == -1 ? getColor() : getValueColor(index), rect, false);
		else
			super.drawLegendShape(g, index, rect);
	}
}
