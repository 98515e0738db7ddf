/*
 * Maps a skin attribute name to the code that applies a named resource to a view. Each constant
 * overrides apply, and all of them ask the current ResourceManager for the resource. The view is
 * left unchanged when nothing is found or the view is the wrong kind.
 */
package com.wellebex.winner.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.resource.ResourceManager;
import com.wellebex.winner.resource.WinnerContext;

/**
 * 换肤属性类型：Tag中的属性名及其应用方式，资源按当前皮肤的后缀查找
 */
public enum SkinAttrType {

	BACKGROUND("background") {
		@Override
		public void apply(View view, String resName) {
			// A drawable wins. The color is looked up only when no drawable exists under that
			// name, and the view keeps its background if neither exists.
			Drawable drawable = getResourceManager().getDrawable(resName);
			if (drawable != null) {
				view.setBackground(drawable);
				return;
			}
			Integer color = getResourceManager().getColor(resName);
			if (color != null) {
				view.setBackgroundColor(color);
			}
		}
	},

	TEXT_COLOR("textColor") {
		@Override
		public void apply(View view, String resName) {
			// Views that are not TextViews are skipped silently.
			if (!(view instanceof TextView)) {
				return;
			}
			ColorStateList colors = getResourceManager().getColorStateList(resName);
			if (colors != null) {
				((TextView) view).setTextColor(colors);
			}
		}
	},

	SRC("src") {
		@Override
		public void apply(View view, String resName) {
			// Only ImageViews take an image source; other views are left as they are.
			if (!(view instanceof ImageView)) {
				return;
			}
			Drawable drawable = getResourceManager().getDrawable(resName);
			if (drawable != null) {
				((ImageView) view).setImageDrawable(drawable);
			}
		}
	};

	/**
	 * The matched attribute text, e.g. "background", which getAttrType returns.
	 */
	private final String attrType;

	SkinAttrType(String attrType) {
		this.attrType = attrType;
	}

	public String getAttrType() {
		return attrType;
	}

	public abstract void apply(View view, String resName);

	private static ResourceManager getResourceManager() {
		// Looked up on each call and not cached, so apply always uses whatever manager
		// WinnerContext holds at that moment.
		return WinnerContext.getInstance().getResourceManager();
	}
}
