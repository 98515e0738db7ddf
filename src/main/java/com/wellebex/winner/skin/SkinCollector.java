/*
 * Walks a view tree depth-first, parent before children, and appends a SkinViewHolder for each
 * view whose tag yields at least one valid skin attribute. The tag is read from the skin_tag key
 * first, falling back to the standard tag. Once parsed, it is moved to skin_tag, which frees the
 * standard tag while a later pass still finds it.
 */
package com.wellebex.winner.skin;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.resources.R;

/**
 * 传递一个View控件来分析，收集支持换肤的View控件，及所有支持换肤的属性<br>
 * 可以在布局文件中，设置任何View控件支持Tag，以下是Tag格式及支持的属性：
 * <pre>
 * skin:&lt;value_name&gt;:&lt;attr_name&gt;
 * </pre>
 * 多个属性之间用 | 分隔，要支持换肤的属性必须以 skin: 开头<br>
 * &lt;value_name&gt; 为属性的值名称<br>
 * &lt;attr_name&gt;为属性的类型，具体请参考 <code>SkinAttrType</code> 的定义
 */
public final class SkinCollector {
	
	public static void collectSkinViews(View rootView, List<SkinViewHolder> svhList) {
		
		String skinTag = null;
		//优先读取专用key下的Tag
		Object tag = rootView.getTag(R.id.skin_tag);
		//未提供专用Tag，使用标准的Tag
		if(tag == null)
			tag = rootView.getTag();
		// Non-string tags are ignored, so such views are only descended into.
		if(tag != null && tag instanceof String) {
			skinTag = (String) tag;
		}
		SkinViewHolder svh = null;
		List<SkinAttr> attList = null;
		//开始解析用于换肤的Tag
		if(!TextUtils.isEmpty(skinTag)) {
			attList = new ArrayList<SkinAttr>();
			// The bar sits in a character class because split takes a regex, and a bare | would
			// match empty strings.
			String[] entries = skinTag.split("[|]");
			for (String entry : entries) {
				if(entry.startsWith("skin:")) {
					//格式：skin:<attr_resource>:<attr_type>
					String[] parts = entry.split(":");
					// An entry such as skin:bg_main:background splits into exactly three parts.
					// Entries with more or fewer colons, or with an unknown type, are dropped.
					if(parts.length == 3) {
						String resName = parts[1]; 
						SkinAttrType attrType = findSkinType(parts[2]);
						if(attrType != null) {
							attList.add(new SkinAttr(resName, attrType));
						}
					}
				}
			}
			//当挂上了有效的换肤Tag，才应用
			if(!attList.isEmpty()) {
				//把标准Tag移到专用key下
				if(rootView.getTag(R.id.skin_tag) == null) {
					Object tmp = rootView.getTag();
					rootView.setTag(R.id.skin_tag, tmp);
					//清空掉标准Tag
					rootView.setTag(null);
				}
				svh = new SkinViewHolder(rootView, attList);
			}
		}
		//本身就是支持换肤的View
		if(svh != null)
			svhList.add(svh);
		//是否是组合View
		if(rootView instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) rootView;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View childAt = vg.getChildAt(i);
				collectSkinViews(childAt, svhList);
			}
		}
	}
	
	
	/**
	 * 按名称查找换肤属性类型
	 */
	private static SkinAttrType findSkinType(String what) {
		// Matches by exact, case-sensitive equality with each type's getAttrType; null means the
		// type is unsupported.
		for (SkinAttrType sta : SkinAttrType.values()) {
			if(what.equals(sta.getAttrType()))
				return sta;
		}
		return null;
	}
	
}
