/*
 * Draws a straight line across the chart rectangle at value, measured on the axis set through
 * ToolAxis, and lets a touch drag it. mouseEvent starts a drag when a press lands on the line.
 * Every other event while dragging turns into a new value and a dragging notice, and a release
 * sends a finished notice. chartEvent paints the line either early, at the start of axis painting,
 * or after the whole chart, depending on drawBehind.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.FrameworkMouseEvent;

/** A line across the chart at a value of its axis, which can be dragged. */
public class ColorLine extends ToolAxis {
	private static final long serialVersionUID = 1L;

	/**
	 * Held in axis units. It is turned into a pixel coordinate by iAxis on every hit test and
	 * every paint, so the line follows zoom or scroll changes.
	 */
	private double value;
	private boolean dragRepaint;
	private boolean draw3D = true;
	private boolean drawBehind;
	/**
	 * True from a press that hit the line until the next release. Only while it is true do move
	 * events change value.
	 */
	private boolean dragging;

	/**
	 * With no chart, the Tool constructor skips registration, and clicked() returns false until a
	 * chart is present.
	 */
	public ColorLine() {
		this(null);
	}

	public ColorLine(IBaseChart chart) {
		super(chart);
	}

	public void addDragListener(DragListener l) {
		listenerList.add(DragListener.class, l);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double v) {
		value = setDoubleProperty(value, v);
	}

	public boolean getDragRepaint() {
		return dragRepaint;
	}

	public void setDragRepaint(boolean v) {
		dragRepaint = v;
	}

	public void setDraw3D(boolean v) {
		draw3D = setBooleanProperty(draw3D, v);
	}

	public void setDrawBehind(boolean v) {
		drawBehind = setBooleanProperty(drawBehind, v);
	}

	private int position() {
		return iAxis.calcPosValue(value);
	}

	/**
	 * Hit test with a 3-pixel tolerance. On a horizontal axis the line is vertical at x =
	 * position(), so with position 100 any x from 97 to 103 hits, provided y lies inside the chart
	 * rectangle.
	 */
	public boolean clicked(int x, int y) {
		if (chart == null || iAxis == null)
			return false;
		Rectangle r = chart.getChartRect();
		if (iAxis.getHorizontal())
			return Math.abs(x - position()) <= 3 && y >= r.y && y <= r.getBottom();
		return Math.abs(y - position()) <= 3 && x >= r.x && x <= r.getRight();
	}

	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor cursor) {
		if (iAxis == null)
			return cursor;
		if (e.getID() == FrameworkMouseEvent.PRESSED)
			dragging = clicked(e.getX(), e.getY());
		else if (e.getID() == FrameworkMouseEvent.RELEASED) {
			if (dragging)
				fireDragged(new ChangeEvent(this));
			dragging = false;
		} else if (dragging) {
			// Converts the pointer back to an axis value, using X on horizontal axes and Y on
			// vertical ones. Example: dragging to x 150 sets value to whatever the bottom axis
			// maps pixel 150 to.
			setValue(iAxis.calcPosPoint(iAxis.getHorizontal() ? e.getX() : e.getY()));
			fireDragging(new ChangeEvent(this));
			// The hand cursor is returned only while a drag moves. Other events pass the incoming
			// cursor through unchanged.
			return Cursor.HAND;
		}
		return cursor;
	}

	public void chartEvent(ChartDrawEvent event) {
		// The line is drawn once per paint. When drawBehind is true it is drawn as axis painting
		// begins, so later parts cover it. Otherwise it is drawn after the chart is finished, on
		// top of everything.
		boolean behind = event.getID() == ChartDrawEvent.PAINTING && event.getDrawPart() == ChartDrawEvent.AXES;
		boolean front = event.getID() == ChartDrawEvent.PAINTED && event.getDrawPart() == ChartDrawEvent.CHART;
		if (iAxis == null || !(drawBehind ? behind : front))
			return;
		Rectangle r = chart.getChartRect();
		// Only a line drawn behind with draw3D set goes to the back-wall depth, Width3D. A line
		// drawn in front always uses z 0.
		int z = draw3D && drawBehind ? chart.getAspect().getWidth3D() : 0;
		chart.getGraphics3D().setPen(getPen());
		if (iAxis.getHorizontal())
			chart.getGraphics3D().verticalLine(position(), r.y, r.getBottom(), z);
		else
			chart.getGraphics3D().horizontalLine(r.x, r.getRight(), position(), z);
	}
}
