/*
 * Holds a view and its parsed skin attributes; apply applies each attribute in list order and does
 * nothing when the view is null.
 */
package com.wellebex.winner.skin;

import android.view.View;

import java.util.List;

public final class SkinViewHolder {

	private View view;
	//换肤属性
	private List<SkinAttr> attrs;
	
	public SkinViewHolder(View view, List<SkinAttr> attrs) {
		this.view = view;
		this.attrs = attrs;
	}
	
	/**
	 * 把换肤属性应用到此View上
	 */
	public final void apply() {
		if(view == null)
			return;
		for (SkinAttr at : attrs)
			at.apply(view);
	}
	
}
