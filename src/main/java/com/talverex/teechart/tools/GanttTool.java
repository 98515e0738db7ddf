/*
 * Lets the user move or resize the bars of a Gantt series with the mouse. A button press picks a
 * bar and the part that was hit, and each later move shifts that bar's start and end values by the
 * horizontal-axis distance since the previous event; a release drops the pick. With nothing
 * picked, moves only set a hover cursor. While a bar is picked, each move step calls fireDragging
 * or fireResized. The picked bar and the reference position are shared between mouseDown and
 * mouseMove, so a press must come before moves change any values.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.SizeListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.styles.Gantt;

public class GanttTool extends ToolSeries {
	private static final long serialVersionUID = 1L;
	public static final int HANDLE_ALL = 0;
	public static final int HANDLE_START = 1;
	public static final int HANDLE_END = 2;
	private boolean allowDrag = true;
	private boolean allowResize = true;
	/**
	 * Index of the bar being dragged or resized; -1 means none is picked.
	 */
	private int bar = -1;
	private Cursor cursorDrag = Cursor.HAND;
	private Cursor cursorResize = Cursor.SIZEWE;

	/**
	 * Distance in pixels within which the pointer counts as being on a bar's start or end edge.
	 */
	private int minPixels = 5;
	/**
	 * Horizontal-axis value under the pointer at the last press or move, used to turn each move
	 * into a small step.
	 */
	private double xOriginal;
	/**
	 * Which part of the picked bar moves: HANDLE_ALL, HANDLE_START or HANDLE_END.
	 */
	private int barPart;

	public void addSizeListener(SizeListener listener) {
		listenerList.add(SizeListener.class, listener);
	}

	public void removeSizeListener(SizeListener listener) {
		listenerList.remove(SizeListener.class, listener);
	}
	
	public void addDragListener(DragListener listener) {
		listenerList.add(DragListener.class, listener);
	}

	public void removeDragListener(DragListener listener) {
		listenerList.remove(DragListener.class, listener);
	}
	
	public GanttTool(IBaseChart bc) {
		super(bc);
	}

	public GanttTool() {
		this(null);
	}
	
	public String getDescription()
	{
		return Language.getString("GanttTool");
	}

	public String getSummary()
	{
		return Language.getString("GanttToolSummary");
	}
	
	public Gantt getGantt() {
		if (iSeries != null && iSeries instanceof Gantt)
			return (Gantt) iSeries;
		else
			return null;
	}
	
	/**
	 * Returns a new snapshot of the current pick; a bar of -1 means nothing is picked.
	 */
	public DragGanttBar getDragItem()
	{
		return new DragGanttBar(bar, barPart);
	}

	public boolean getAllowDrag() {
		return allowDrag;
	}

	public void setAllowDrag(boolean value) {
		allowDrag = value;
	}

	public boolean getAllowResize() {
		return allowResize;
	}

	public void setAllowResize(boolean value) {
		allowResize = value;
	}

	public Cursor getCursorDrag() {
		return cursorDrag;
	}

	public void setCursorDrag(Cursor c){
		cursorDrag=c;
	}

	public Cursor getCursorResize() {
		return cursorResize;
	}

	public void setCursorResize(Cursor c) {
		cursorResize=c;
	}

	public int getMinPixels() {
		return minPixels;
	}

	public void setMinPixels(int value) {
		minPixels = value;
	}

	public Cursor mouseEvent(FrameworkMouseEvent event, Cursor currentCursor) {
		
		// Without a Gantt series the event is ignored and the cursor comes back unchanged.
		if (getGantt()!=null)
		{
			// 4: button released, 5 and 29: mouse moving, 3: button pressed
			if (event.getID()==4)
				bar=-1; 
			else if ((event.getID()==5) || 
				   (event.getID()==29))
				currentCursor = mouseMove(event, currentCursor);
			else if (event.getID()==3)
				currentCursor = mouseDown(event, currentCursor);
		}
		
		return currentCursor;
	}
	
	private Cursor mouseMove(FrameworkMouseEvent event, Cursor currentCursor) {
		int tmpPos=0;
		int size;
		int t;
		double step;

		if (bar==-1)
		{
			// A bar's row is hit when the pointer is within half the pointer's vertical size of
			// its Y pixel. The start edge is tested before the end edge, and the first match ends
			// the search. For example, with minPixels 5 and a start edge at pixel 100, x 104 gives
			// a distance of 4 and a resize cursor, but x 105 does not.
			if (allowResize) {
				size = getGantt().getPointer().getVertSize()/2;
	
				for (t=0;t<getGantt().getCount();t++) {
					tmpPos = getGantt().getVertAxis().calcPosValue(getGantt().getYValues().value[t]);
					
					if ((event.getY()>=tmpPos-size) && (event.getY()<=tmpPos+size))
					{
						
						tmpPos=getGantt().getHorizAxis().calcPosValue(getGantt().getStartValues().value[t]);
						if (Math.abs(event.getX()-tmpPos) < minPixels)
						{
							currentCursor = cursorResize;
		
							chart.setCancelMouse(true);
							break;
						}
		
						tmpPos=getGantt().getHorizAxis().calcPosValue(getGantt().getEndValues().value[t]);
						if (Math.abs(tmpPos-event.getX()) < minPixels)
						{
							currentCursor = cursorResize;
		
							chart.setCancelMouse(true);
							break;
						}
					}
				}
				
			}
		
			// If the pointer is also over a bar's body, the drag cursor replaces any resize cursor
			// set above.
			if (allowDrag && bar==-1) {
				if (getGantt().clicked(event.getPoint())!=-1)
				{
					currentCursor = cursorDrag;
					chart.setCancelMouse(true);
				}
			}	
		}
		else
		{
			// step is in axis values, not pixels: a last value of 10 and a current value of 12.5
			// move the values by 2.5.
			step = getGantt().getHorizAxis().calcPosPoint(event.getX() ) - xOriginal;
	
			if (barPart==HANDLE_ALL)
			{
				getGantt().getStartValues().value[bar] += step;
				getGantt().getEndValues().value[bar] += step;
				fireDragging(new ChangeEvent(this));
			}
			else if (barPart==HANDLE_START)
			{
				getGantt().getStartValues().value[bar] += step;
				// A start dragged past the end is clamped to the end, so the start never passes
				// it; the end edge below is clamped the same way.
				if (getGantt().getStartValues().value[bar]> getGantt().getEndValues().value[bar])
					getGantt().getStartValues().value[bar] = getGantt().getEndValues().value[bar];
				
				fireResized(new ChangeEvent(this));
			}
			else if (barPart==HANDLE_END)
			{
				getGantt().getEndValues().value[bar] += step;
				if (getGantt().getEndValues().value[bar]< getGantt().getStartValues().value[bar])
					getGantt().getEndValues().value[bar] = getGantt().getStartValues().value[bar];
				
				fireResized(new ChangeEvent(this));
			}
			
			// Moving the reference to the current position makes the next move add only its own
			// distance, not the total since the press.
			xOriginal = getGantt().getHorizAxis().calcPosPoint(event.getX());
			getGantt().invalidate();
		}
		
		return currentCursor;
	}
	
	private Cursor mouseDown(FrameworkMouseEvent event, Cursor currentCursor) {
		int t, size;
		// Clears any earlier pick, so a press that hits nothing leaves no bar selected.
		bar=-1;
		int tmpPos;

		// The reference position comes from the series' horizontal axis, the same axis later
		// moves use.
		xOriginal = getGantt().getHorizAxis().calcPosPoint(event.getX());

		// Edges take priority over the bar body, and if both edges are within minPixels the start
		// edge wins because it is tested first.
		if (allowResize) {
			size =getGantt().getPointer().getVertSize()/2;

			for (t=0;t<getGantt().getCount();t++) {
				tmpPos = getGantt().getVertAxis().calcPosValue(getGantt().getYValues().value[t]);
				
				if ((event.getY()>=tmpPos-size) && (event.getY()<=tmpPos+size))
				{
					tmpPos=getGantt().getHorizAxis().calcPosValue(getGantt().getStartValues().value[t]);
					int endPos=getGantt().getHorizAxis().calcPosValue(getGantt().getEndValues().value[t]);
					if (Math.abs(event.getX()-tmpPos) < minPixels)
					{
						bar = t;
						barPart = HANDLE_START;
						break;
					}
					if (Math.abs(event.getX()-endPos) < minPixels)
					{
						bar = t;
						barPart = HANDLE_END;
						break;
					}
				}
			}
			
		}

		if ((bar==-1)&&(allowDrag))
		{
			// A body hit moves the whole bar; a result of -1 leaves nothing picked.
			bar=getGantt().clicked(event.getPoint());
			
			if (bar!=-1)
				barPart=HANDLE_ALL;
		}
		
		return currentCursor;
	}
	
	/**
	 * Read-only pair of bar index and HANDLE_* part, returned by getDragItem.
	 */
	public final class DragGanttBar
	{
		int bar;
		int part;

		DragGanttBar(int aBar, int aPart)
		{
			bar = aBar;
			part = aPart;
		}

		public final int getBar()
		{
			return bar;
		}

		public final int getBarPart()
		{
			return part;
		}
	}
}
