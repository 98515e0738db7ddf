/*
 * Base for chart tools. The constructor adds the tool to its chart's tool list. Subclasses
 * override chartEvent to draw during painting and mouseEvent to react to touches. The fire methods
 * pass click, drag and resize notices to listeners kept in listenerList, each method reaching only
 * its own listener type. dispose only clears active; nothing here removes a tool from the chart's
 * list.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.EventListenerList;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.SizeListener;
import com.talverex.teechart.events.ToolMouseListener;

/**
 * Something drawn on a chart besides its series, or that reacts to touches on it. A tool created
 * for a chart joins the chart's tools; only active tools get the chart's events.
 */
public abstract class Tool extends TeeBase {
	private static final long serialVersionUID = 1L;

	public boolean InternalUse;

	/**
	 * Marked transient, so registered listeners are left out when a tool is serialized.
	 */
	protected transient EventListenerList listenerList = new EventListenerList();

	private boolean active = true;

	public Tool(IBaseChart chart) {
		super(chart);
		// A tool built with a null chart joins no tool list.
		if (chart != null)
			chart.getTools().add(this);
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean value) {
		// Goes through the TeeBase property setter, like other tool properties, rather than a
		// plain assignment.
		active = setBooleanProperty(active, value);
	}

	public void dispose() {
		active = false;
	}

	/** Called while the chart paints; see ChartDrawEvent. */
	public void chartEvent(ChartDrawEvent event) {
	}

	/** Called for each touch on the chart; returns the cursor to show. */
	public Cursor mouseEvent(FrameworkMouseEvent event, Cursor cursor) {
		// The default ignores the touch and hands back the cursor it was given.
		return cursor;
	}

	protected void fireClicked(FrameworkMouseEvent e) {
		for (Object l : listenerList.getListeners(ToolMouseListener.class))
			((ToolMouseListener) l).toolClicked(e);
	}

	protected void fireDragging(ChangeEvent e) {
		// Called repeatedly during a drag, for example by ColorLine on each move. fireDragged
		// follows once, at release.
		for (Object l : listenerList.getListeners(DragListener.class))
			((DragListener) l).dragMoving(e);
	}

	protected void fireDragged(ChangeEvent e) {
		for (Object l : listenerList.getListeners(DragListener.class))
			((DragListener) l).dragFinished(e);
	}

	protected void fireResized(ChangeEvent e) {
		for (Object l : listenerList.getListeners(SizeListener.class))
			((SizeListener) l).sizeChanged(e);
	}
}
