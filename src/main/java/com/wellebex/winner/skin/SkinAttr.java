/*
 * Pairs a resource name with a SkinAttrType; apply passes the view and that name to the type,
 * which makes the change.
 */
package com.wellebex.winner.skin;

import android.view.View;

/**
 * 皮肤属性
 */
public final class SkinAttr {

	private String resName;
	private SkinAttrType attrType;
	
	public SkinAttr(String resName, SkinAttrType attrType) {
		this.resName = resName;
		this.attrType = attrType;
	}
	
	/**
	 * 把皮肤属性应用到View上，SkinAttr知道如何把所支持的属性应用到View上
	 */
	public final void apply(View view) {
		attrType.apply(view, resName);
	}
	
}
