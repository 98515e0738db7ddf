/*
 * Stores the language choice in the default preferences and turns it into a Locale, server
 * language codes and an applied resource configuration. getCurrentAppLangauge is the single
 * source: every other getter switches on its result of 1 to 3, so a change made through
 * setCurrentAppLanguage reaches all of them at once. Strings are looked up through the application
 * context, so they show a new choice only after reloadLanguage has run.
 */
package hk.com.lanberel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import hk.com.lanberel.ExtendedApplication;

import java.util.Locale;

/**
 * The app's language: 1 English, 2 traditional Chinese, 3 simplified Chinese. The choice is kept
 * under AppSettings' language setting key as 200 + language (AppSettings.languageCode200 to 203);
 * 200 itself follows the device's locale.
 */
public final class LanguageManager {

	private static final LanguageManager instance = new LanguageManager();

	private LanguageManager() {
	}

	public static LanguageManager getInstance() {
		return instance;
	}

	public final int getCurrentAppLangauge() {
		int setting = UiResources.getInstance().getDefaultSharedPreferences()
				.getInt(languageSettingKey(), ExtendedApplication.alternateDefaults ? 203 : 200);
		// Only 201 to 203 count as an explicit choice: 202 gives 2, while 200 or any other value
		// falls through to the device locale.
		if (setting > 200 && setting <= 203) {
			return setting - 200;
		}
		Locale locale = Locale.getDefault();
		// Any device language other than Chinese gives English.
		if (!locale.getLanguage().equals("zh")) {
			return 1;
		}
		String country = locale.getCountry();
		// Taiwan, Hong Kong, Macau or a Hant script give traditional Chinese; any other Chinese
		// locale, such as zh-CN or plain zh, gives 3.
		if (country.equals("TW") || country.equals("HK") || country.equals("MO") || "Hant".equals(locale.getScript())) {
			return 2;
		}
		return 3;
	}

	/**
	 * Stores the language and applies it to the application's resources at once.
	 */
	public final void setCurrentAppLanguage(int language) {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// The value is stored without a range check: language 4 stores 204, which
		// getCurrentAppLangauge treats as following the device.
		prefs.edit().putInt(languageSettingKey(), 200 + language).commit();
		reloadLanguage();
	}

	// the same key as AppSettings.languageSettingKey
	private static String languageSettingKey() {
		return ExtendedApplication.getAppContext().getPackageName() + ".LANG_SETTING_KEY";
	}

	public final Locale getLocale() {
		switch (getCurrentAppLangauge()) {
			case 2:
				return Locale.TRADITIONAL_CHINESE;
			case 3:
				return Locale.SIMPLIFIED_CHINESE;
			default:
				return Locale.ENGLISH;
		}
	}

	/**
	 * Returns a context whose resources use the app's language; before API 26 the given
	 * context's resources are updated in place.
	 */
	public final Context applyLanguage(Context context) {
		// Works on a copy, so the context's current configuration is not changed on the API 26 and
		// later path.
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(getLocale());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 a new context is returned and the given one keeps its old locale, so
			// callers must use the return value.
			return context.createConfigurationContext(configuration);
		}
		context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
		return context;
	}

	/**
	 * Applies the stored language to the application's resources.
	 */
	public final void reloadLanguage() {
		Resources resources = ExtendedApplication.getAppContext().getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(getLocale());
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	public static String getStringById(int id) {
		return ExtendedApplication.getAppContext().getResources().getString(id);
	}

	/**
	 * The string resource with this name; the name itself when there is none.
	 */
	public final String getStringByKey(String key) {
		Context context = ExtendedApplication.getAppContext();
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		// getIdentifier returns 0 when no string of that name exists, and then the name itself is
		// returned unchanged.
		return id == 0 ? key : getStringById(id);
	}

	public final String getStringByResourceName(String name) {
		return getStringByKey(name);
	}

	/**
	 * Language code of the trade server's messages and web services: eng, big5 or gb.
	 */
	public final String getWebserviceLocale() {
		switch (getCurrentAppLangauge()) {
			case 2:
				return "big5";
			case 3:
				return "gb";
			default:
				return "eng";
		}
	}

	/**
	 * Language value appended to the broker's page links ("...?lang="): eng, big5 or gb.
	 */
	public final String getXMLMessageLanguageKey() {
		return getWebserviceLocale();
	}

	/**
	 * Language value of the redirection links ("rd?...&lang="): en, tc or sc.
	 */
	public final String getXMLMessageLanguageKeyForRedirection() {
		// Uses a different code set from getWebserviceLocale: English gives en, not eng.
		switch (getCurrentAppLangauge()) {
			case 2:
				return "tc";
			case 3:
				return "sc";
			default:
				return "en";
		}
	}
}
