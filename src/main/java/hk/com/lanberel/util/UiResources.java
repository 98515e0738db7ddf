/*
 * One shared instance gives out the application's default shared preferences and a LayoutInflater.
 * Both are fetched fresh on each call from the application.
 */
package hk.com.lanberel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app's default preferences and a layout inflater themed by the top activity.
 */
public final class UiResources {

	private static final UiResources instance = new UiResources();

	private UiResources() {
	}

	public static UiResources getInstance() {
		return instance;
	}

	public final SharedPreferences getDefaultSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(ExtendedApplication.getAppContext());
	}

	public final LayoutInflater getLayoutInflater() {
		// The top activity is preferred so inflated views pick up its theme; with no activity, the
		// application context is used and its theme applies instead.
		Context context = ExtendedApplication.getTopActivity();
		if (context == null) {
			context = ExtendedApplication.getAppContext();
		}
		return LayoutInflater.from(context);
	}
}
