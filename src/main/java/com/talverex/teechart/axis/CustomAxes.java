/*
 * Keeps a list of Axis objects tied to one chart. setChart passes the chart to every stored axis,
 * and add gives it to each axis it receives. Axes added before any setChart call therefore get a
 * null chart.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;

import java.util.ArrayList;

/** A collection of Axis objects. */

public final class CustomAxes extends ArrayList
{
	private static final long serialVersionUID = 1L;
	private transient IBaseChart chart;

	public final Axis getNew()
	{	
		return add(new Axis(chart));
	}

	public CustomAxes()
	{
	}

	public final void setChart(IBaseChart c) 
	{
		chart = c;
		
		for (int t=0;t<size();t++)
			getAxis(t).setChart(chart);
	}
	
	/**
	 * Matches by identity, so adding an axis that is already present leaves the list unchanged but
	 * still reattaches the chart.
	 */
	public final Axis add(Axis ax)
	{
		if (indexOf(ax)==-1) super.add(ax);
		 
		ax.setChart(chart);		
		return ax;
	}
	
	public final Axis getAxis(int index)
	{
		return ( (Axis) get(index) );
	}
	
	public final void setAxis(int index, Axis a)
	{
		set(index,a);
	}
	
	public final int indexOf(Axis ax)
	{
		for (int t=0;t<size();t++)
			if (get(t)==ax)
				return t;
		
		return -1;
	}
	
	public final void remove(Axis ax)
	{
		int i=indexOf(ax);
		if (i!=-1) remove(i);
	}
	
	public final void removeAll()
	{
		while (size()>0) 
			remove(0);
	}
	
}
