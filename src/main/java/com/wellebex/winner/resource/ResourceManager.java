/*
 * Looks up drawables, colors, strings and color state lists by resource name in a given package,
 * appending "_" plus a theme suffix to each name. This lets one set of names select theme-specific
 * variants, e.g. "bg" with suffix "night" resolves "bg_night". Lookups that fail return null, or
 * "" for strings, instead of throwing.
 */
package com.wellebex.winner.resource;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public final class ResourceManager {

	private Resources resources;

	private String packageName;

	private String suffix;

	public ResourceManager(Resources resources, String packageName, String suffix) {
		this.resources = resources;
		this.packageName = packageName;
		// A null suffix is normalised to "", which appendSuffix treats as no suffix.
		this.suffix = (suffix == null) ? "" : suffix;
	}

	public Drawable getDrawable(String id) {
		Drawable d = null;
		try {
			id = appendSuffix(id);
			// getIdentifier returns 0 for an unknown name; getDrawable(0) then throws
			// NotFoundException, which yields null here.
			int resId = resources.getIdentifier(id, "drawable", packageName);
			d = resources.getDrawable(resId);
		} catch (Resources.NotFoundException e) {

		}
		return d;
	}

	public Integer getColor(String id) throws Resources.NotFoundException {
		Integer d = null;
		try {
			id = appendSuffix(id);
			int resId = resources.getIdentifier(id, "color", packageName);
			// Any exception is swallowed, so a missing color returns null despite the throws
			// clause; callers must null-check before unboxing.
			d = resources.getColor(resId);
		} catch (Exception e) {

		}
		return d;
	}

	public String getString(String id) throws Resources.NotFoundException {
		try {
			id = appendSuffix(id);
			int resId = resources.getIdentifier(id, "string", packageName);
			// A missing string returns "", so callers cannot tell a missing resource from an empty
			// one.
			return resources.getString(resId);
		} catch (Exception e) {
			return "";
		}

	}

	public ColorStateList getColorStateList(String id) {
		ColorStateList d = null;
		try {
			id = appendSuffix(id);
			int resId = resources.getIdentifier(id, "color", packageName);
			d = resources.getColorStateList(resId);
		} catch (Resources.NotFoundException e) {

		}
		return d;
	}

	public ColorStateList getDrawableColorStateList(String id) {
		ColorStateList d = null;
		try {
			id = appendSuffix(id);
			// Looks in the drawable type rather than color, for selector files stored under
			// drawable.
			int resId = resources.getIdentifier(id, "drawable", packageName);
			d = resources.getColorStateList(resId);
		} catch (Resources.NotFoundException e) {

		}
		return d;
	}

	public  int getScreenWidth(){
		// Uses the system Resources rather than the injected ones, so the width does not depend on
		// the package passed in.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
	private String appendSuffix(String id) {
		if (!TextUtils.isEmpty(suffix)) {
			return id + "_" + suffix;
		} else {
			return id;
		}
	}

}
