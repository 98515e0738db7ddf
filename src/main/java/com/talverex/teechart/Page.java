/*
 * Tracks which page of a paged chart is shown and notifies change listeners when it moves. Paging
 * is on only while maxPoints is above zero; next and previous then step current between 1 and the
 * chart's page count. getFirstValueIndex turns the page into the index of its first point. The
 * listener list is transient and rebuilt by readResolve.
 */
package com.talverex.teechart;

import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChangeListener;
import com.talverex.teechart.events.EventListenerList;

public class Page extends TeeBase {
    private static final long serialVersionUID = 1L;
    private int maxPoints = 0;
    
    public Page (Chart aChart) {
        super(aChart);
        // listenerList is transient, so readResolve creates it both here and after
        // deserialization; without it the add, remove and fire methods would hit null.
        readResolve();
    }
    
    private int current = 1;
    
    private boolean scaleLast = true;
    
    private boolean autoScale;
    
    transient protected EventListenerList listenerList;

	protected transient ChangeEvent changeEvent;

	protected Object readResolve() {
		listenerList = new EventListenerList();
		return this;
	}	

	/** Registers a listener that is notified when the current page changes. */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	public ChangeListener[] getChangeListeners() {
		return (ChangeListener[]) listenerList.getListeners(ChangeListener.class);
	}

	protected void fireStateChanged() {

		Object[] listeners = listenerList.getListenerList();

        // EventListenerList stores pairs of class then listener, so the loop steps by two from the
        // last pair, reading the class at i and the listener at i + 1.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // One event object is made lazily and reused for every later notification.
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
	}
    

    /** Returns the number of pages of the chart.
     */
    public int getCount() {
        return  chart.getNumPages();
    }
    
    /** Returns the page being displayed.
     */
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int value) {
        // Values outside 0 to getCount are ignored without notifying; an in-range value notifies
        // even when it equals current.
        if (value >= 0 && value <= getCount()) {
            current = setIntegerProperty(current, value);
            fireStateChanged();
        }
    }
    
    /** Controls the amount of points displayed per each page in the Chart.
     * Zero (the default) turns paging off.
     */
    public int getMaxPointsPerPage() {
        return maxPoints;
    }
    
    public void setMaxPointsPerPage(int value) {
        maxPoints = setIntegerProperty(maxPoints, value);
    }
    
    /**
     * When this property is True, the last chart Page is scaled.
     */
    public boolean getScaleLastPage() {
        return scaleLast;
    }
    
    public void setScaleLastPage(boolean value) {
        scaleLast = setBooleanProperty(scaleLast, value);
    }
    
    public void next() {
        if (maxPoints>0 && current<getCount()) {
            setCurrent(current+1);
        }
    }
    
    public void previous() {
        if (maxPoints>0 && current>1) {
            setCurrent(current-1);
        }
    }

    public void setAutoScale (boolean flag) {
        autoScale = flag;
        invalidate();
    }
    
    public boolean getAutoScale () {
        return autoScale;
    }
    
    public int getFirstValueIndex() {
        // Pages are one-based: with 10 points per page, page 3 starts at index (3 - 1) * 10 = 20.
        return (current - 1) * getMaxPointsPerPage();
    }
}
