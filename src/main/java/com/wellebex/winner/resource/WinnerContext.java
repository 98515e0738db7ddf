/*
 * Holds app-wide theme state in a lazily created singleton: init reads the theme suffix from
 * SkinPluginPrefs and stores the context's Resources in static fields. getResourceManager then
 * builds a fresh ResourceManager from those values and the package name from ExtendedApplication.
 * init must run first; otherwise resources is null and the suffix stays "". applyThemeToViews
 * gathers skin-aware views under a root and applies each one.
 */
package com.wellebex.winner.resource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.wellebex.winner.skin.plugin.SkinPluginPrefs;
import com.wellebex.winner.skin.SkinCollector;
import com.wellebex.winner.skin.SkinViewHolder;

import hk.com.lanberel.ExtendedApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WinnerContext {

    private Context appContext;
    private ResourceManager resourceManager;
	private static String suffix = "";
	private static Resources resources;
	private static final HashMap<String, Object> cache = new HashMap<String, Object>();
	private SkinPluginPrefs themeConfig;
	private List<Activity> activities = new ArrayList<Activity>();

    private WinnerContext() {}

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static WinnerContext instance = new WinnerContext();
    }

    public static WinnerContext getInstance(){
        return InstanceHolder.instance;
    }

	public void init(Context context){
        resources = context.getResources();
		appContext = context.getApplicationContext();
		themeConfig = new SkinPluginPrefs(appContext);
		// The suffix is captured once here, so a theme change saved later reaches
		// getResourceManager only after init runs again.
		suffix = themeConfig.getSuffix();
    }

    public ResourceManager getResourceManager(){
        Context context = ExtendedApplication.getAppContext();
		// Each call replaces the stored manager with a new one, so managers already handed out
		// keep the suffix they were built with.
		resourceManager = new ResourceManager(resources, context.getPackageName(),suffix);
        return resourceManager;
    }
	
	public static void applyThemeToViews(View v) {
		List<SkinViewHolder> list = new ArrayList<SkinViewHolder>();
		SkinCollector.collectSkinViews(v,list);
		for(SkinViewHolder hold:list){
			hold.apply();
		}
	}
	
	public String getmSuffix() {
		// Reads the preference live, unlike the cached suffix field, so the two can differ after a
		// theme change until init is called again.
		return themeConfig.getSuffix();
	}
}
