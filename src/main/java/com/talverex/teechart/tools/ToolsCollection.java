/*
 * Keeps chart tools in a raw ArrayList and ties each tool to the collection's chart. add sets the
 * tool's chart before storing it, remove invalidates the chart unless its parent is disposing, and
 * setChart re-points every stored tool. Membership tests compare references, not equals.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;

import java.util.ArrayList;

public class ToolsCollection extends ArrayList
{
	private static final long serialVersionUID = 1L;

	public transient IBaseChart chart;

	public ToolsCollection(IBaseChart c)
	{
		super();
		chart=c;
	}

	public Tool add(Tool t)
	{
		t.setChart(chart);
		return internalAdd(t);
	}

	Tool internalAdd(Tool t)
	{
		// A tool that is already stored, or that is flagged InternalUse, is not added but is still
		// returned, with its chart already set by add.
		if ( (indexOf(t) == -1) && (!t.InternalUse) )
			super.add(t);

		return t;
	}

	public Tool add(Class f) throws InstantiationException, IllegalAccessException
	{
		return add((Tool)f.newInstance());
	}

	public Tool getTool(int i)
	{
		return (Tool)get(i);
	}

	public void setTool(int i, Tool t)
	{
		set(i, t);
	}

	public int indexOf(Tool n)
	{
		for (int t=0;t<size();t++)
			if (getTool(t)==n) return t;

		return -1;
	}

	public void remove(Tool t)
	{
		int i=indexOf(t);
		if (i!=-1)
		{
			remove(i);
			if (!chart.getParent().isDisposing()) 
				chart.invalidate();
		}
	}

	public void setChart(IBaseChart a)
	{
		chart=a;

		for (int t=0;t<size();t++)
			getTool(t).setChart(a);
	}

	public void dispose()
	{
		for (int t=0;t<size();t++) getTool(t).dispose();
	}
}
