/*
 * Wraps one Chart, created in the constructor with this view as its parent, and forwards the part
 * accessors to it. onDraw repaints the whole chart at the view's size. Touches are turned into
 * press, drag or release events for the tools.
 */
package com.talverex.teechart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.styles.Series;

/** The Android view that shows a chart; it paints the chart in onDraw. */
public class TChart extends View {

	private final Chart chart;
	/**
	 * Set on detach and cleared on attach; isDisposing exposes it.
	 */
	private boolean disposing;

	public TChart(Context context) {
		super(context);
		chart = new Chart(this);
	}

	public Chart getChart() {
		return chart;
	}

	public Aspect getAspect() {
		return chart.getAspect();
	}

	public Axes getAxes() {
		return chart.getAxes();
	}

	public Walls getWalls() {
		return chart.getWalls();
	}

	public Panel getPanel() {
		return chart.getPanel();
	}

	public Title getHeader() {
		return chart.getHeader();
	}

	public Legend getLegend() {
		return chart.getLegend();
	}

	public Zoom getZoom() {
		return chart.getZoom();
	}

	public Panning getPanning() {
		return chart.getPanning();
	}

	public Series getSeries(int index) {
		return chart.getSeries(index);
	}

	public int getSeriesCount() {
		return chart.getSeriesCount();
	}

	public Series addSeries(Series s) {
		return chart.getSeries().add(s);
	}

	/** p, given in this view's pixels, in screen pixels. */
	public Point pointToScreen(Point p) {
		int[] location = new int[2];
		// getLocationOnScreen writes x and then y into the two-element array, so a point (5, 7) on
		// a view at (100, 200) maps to (105, 207).
		getLocationOnScreen(location);
		return new Point(location[0] + p.x, location[1] + p.y);
	}

	/** Called when the zoom is undone; the chart repaints at its restored scales. */
	public void doUnZoomed(Object source) {
		postInvalidate();
	}

	public boolean isDisposing() {
		return disposing;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		disposing = false;
	}

	protected void onDetachedFromWindow() {
		disposing = true;
		super.onDetachedFromWindow();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.paint(canvas, getWidth(), getHeight());
	}

	/** While enabled, touches go to the chart's tools. */
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		// Down maps to PRESSED, up and cancel map to RELEASED, and every other action, including
		// moves and extra pointers, maps to DRAGGED.
		int id;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			id = FrameworkMouseEvent.PRESSED;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			id = FrameworkMouseEvent.RELEASED;
			break;
		default:
			id = FrameworkMouseEvent.DRAGGED;
		}
		// Coordinates are truncated to whole pixels. True is returned whatever doMouse reports, so
		// an enabled chart keeps receiving the rest of the gesture.
		chart.doMouse(new FrameworkMouseEvent(this, id, (int) event.getX(), (int) event.getY()));
		return true;
	}
}
