/*
 * A list of SubChart items that remembers its owning tool and an Android Context. addChart appends
 * a new SubChart built from this collection and that context, then returns its chart with the
 * given header title. The context stays null unless the two-argument constructor is used.
 */
package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.TChart;

import java.util.ArrayList;

public final class ChartCollection extends ArrayList<SubChart> {

	private Tool owner;
	private Context context; 

	public ChartCollection(Tool owner, Context context) {
		this(owner);
		this.context = context;
	}
	
	public ChartCollection(Tool owner) {
		this.owner = owner;
	}

	public ChartCollection() {
		this(null);
	}

	public final Tool getOwner() {
		return this.owner;
	}

	public final void setOwner(Tool newOwner) {
		this.owner = newOwner;
	}

	public final TChart addChart(String title) {
		
		this.add(new SubChart(this, context));
		// The item just added is the last one in the list.
		SubChart newItem = this.get(size()-1);
		
		TChart newChart = newItem.getChart();
		
		newChart.getHeader().setText(title);
		return newChart;
	}
}
