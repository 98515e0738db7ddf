/*
 * Keeps a DrawLine tool's line items in an ArrayList and asks that tool to repaint after clear or
 * remove, so tool must be set before either is called.
 */
package com.talverex.teechart.tools;

import java.util.ArrayList;

public class DrawLines extends ArrayList {
	private static final long serialVersionUID = 1L;
	
	protected DrawLine tool;
	
    /**
     * Always appends, even a duplicate; returns the index of the first existing copy, or the new
     * last index.
     */
    public int add(DrawLineItem value) {
		int index=indexOf(value);
		super.add(value);
		
		if (index==-1)
			return size()-1;
		
		return index;
	}
    
    public void clear()
    {
    	super.clear();
    	tool.invalidate();
    };

	public void remove(DrawLineItem value) {
	    super.remove(value);
	    tool.invalidate();
	};	

	public DrawLineItem getFirst()
	{
		if (this.size()>0)
			return (DrawLineItem) get(0);
		else
			return null;
	}
	
	public DrawLineItem getLast()
	{
		if (this.size()>0)
			return (DrawLineItem) get(this.size() - 1);
		else
			return null;
	}
	
	public DrawLineItem getLine(int index)
	{
	    return (DrawLineItem) get(index);
	}
	
	/**
	 * Compares by reference, not equals, so an equal but distinct item counts as absent.
	 */
	public int indexOf(DrawLineItem value) {
		for (int t=0;t<this.size();t++)
			if (get(t)==value)
				return t;
		
		return -1;
	};
}
