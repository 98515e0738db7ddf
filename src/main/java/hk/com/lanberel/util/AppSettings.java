/*
 * Keeps the app's user preferences in the default SharedPreferences supplied by UiResources. Each
 * value sits under a key built from the application package name plus a fixed suffix, and these
 * keys are computed once when the class loads, so AppContextHolder must already hold a context by
 * then. Getters read with a fixed default. Setters write and commit synchronously and return the
 * commit result. Some settings reach other components: the up/down colour setter pushes the new
 * choice into MarketColors, the confirmation timeout combines a stored switch with the session's
 * user setting, client lists are stored as Gson JSON, and the disclaimer version key depends on
 * who is logged in.
 */
package hk.com.lanberel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.context.AppContextHolder;
import hk.com.lanberel.res.R;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * One shared instance serves the instance getters through getInstance, while most setters are
 * static and touch only the preferences, so callers can use them without the instance.
 */
public final class AppSettings {

	// Theme Setting
	public static int themeCode8 = 8;
	public static int themeCode9 = 9;
	/**
	 * Default theme code (defaultThemeSetting); ThemeHelper maps it to the "set2_" drawable prefix
	 * and R.style.set2.
	 */
	public static int themeSet2Code = 10;
	public static int themeCode11 = 11;
	/**
	 * ThemeHelper maps this code to the "set1_" drawable prefix and R.style.set1, which is also
	 * its fallback style for unknown codes.
	 */
	public static int themeSet1Code = 12;
	public static int themeCode13 = 13;
	public static int themeCode14 = 14;
	public static int themeCode15 = 15;
	
	
	/**
	 * Default theme when ExtendedApplication.alternateDefaults is set, and always the default of
	 * getCNModeThemeSetting.
	 */
	public static int themeCode100 = 100;
	public static int themeCode101 = 101;
	public static int themeCode102 = 102;
	
	
	// Language Setting 
	public static int languageCode200 = 200;
	public static int languageCode201 = 201;
	public static int languageCode202 = 202;
	public static int languageCode203 = 203;
	
	
	// Condition Code
	public static int conditionTradeCode20 = 20;
	/**
	 * Value getConditionTradeSetting returns when nothing has been stored.
	 */
	public static int conditionTradeDefault = 21;
	
	// Push notification setting: on (defaultPushNotificationSetting below is off)
	public static int pushNotificationOn = 30;
	
	// Default Code
	public static int defaultThemeSetting = themeSet2Code;
	/**
	 * The "R" defaults are chosen only when ExtendedApplication.alternateDefaults is true; a
	 * stored value still takes precedence.
	 */
	public static int defaultThemeModeR = themeCode100;
	public static int defaultLanguageSetting = languageCode200;
	public static int defaultLanguageSettingR = languageCode203;

	// ######## Keys ######## //

	public static String themeSettingKey = AppContextHolder.getApplicationContent().getPackageName() + ".THEME_SETTING_KEY";
	public static String languageSettingKey = AppContextHolder.getApplicationContent().getPackageName() + ".LANG_SETTING_KEY";
	public static String comfirmationTimeoutOnOffKey = AppContextHolder.getApplicationContent().getPackageName() + ".ORDER_COMFIRMATION_ON_FF";
	public static String defaultOrderQuantityKey = AppContextHolder.getApplicationContent().getPackageName() + ".DEFAULT_ORDER_QUANTITY_KEY";
	public static String upDownColourSettingKey = AppContextHolder.getApplicationContent().getPackageName() + ".UP_DOWN_COLOUR_SETTING_KEY";
	public static String cnhkModeSettingKey = AppContextHolder.getApplicationContent().getPackageName() + ".CNHKMODE_SETTING_KEY";
	public static String conditionTradeSettingKey = AppContextHolder.getApplicationContent().getPackageName() + ".CONDITION_TRADE_SETTING_KEY";
	public static String pushNotificationSettingKey = AppContextHolder.getApplicationContent().getPackageName() + ".PUSH_NOTIFICATION_SETTING_KEY";
	public static String saveUsernameSettingKey = AppContextHolder.getApplicationContent().getPackageName() + ".SAVE_USERNAME_SETTING_KEY";
	public static String savedUsernameKey = AppContextHolder.getApplicationContent().getPackageName() + ".SAVED_USERNAME_KEY";
	public static String fingerprintPasscodeKey = AppContextHolder.getApplicationContent().getPackageName() + ".FINGERPRINT_PASSCODE_KEY";
	public static String xingeTokenKey = AppContextHolder.getApplicationContent().getPackageName() + ".XINGE_TOKEN_KEY";
	public static String lanberelManualDomainKey = AppContextHolder.getApplicationContent().getPackageName() + ".LANBEREL_MANUAL_DOMAIN";
	public static String lanberelManualPortKey = AppContextHolder.getApplicationContent().getPackageName() + ".LANBEREL_MANUAL_PORT";
	public static String fcmTokenKey = AppContextHolder.getApplicationContent().getPackageName() + ".FCM_TOKEN";
	public static String lastProcessProductMasterTimeKey = AppContextHolder.getApplicationContent().getPackageName() + ".LAST_PROCESS_PRODUCT_MASTER_TIME_KEY";
	public static String fullClientListKey = AppContextHolder.getApplicationContent().getPackageName() + ".FULL_CLIENT_LIST_KEY";
	public static String fingerprintClientListKey = AppContextHolder.getApplicationContent().getPackageName() + ".FINGERPRINT_CLIENT_LIST_KEY";
	public static String mobDisclaimerVersionKey = AppContextHolder.getApplicationContent().getPackageName() + ".MOB_DISCLAIMER_VERSION_KEY";
	
	// ######## Values ######## //

	// Default Setting
	public static int defaultPushNotificationSetting = 31;
	
	// Up/Down Colour Setting
	public static int upDownColourNormal = 10;
	/**
	 * getUpDownColours swaps the up and down colours for this value; a stored value that is
	 * neither 10 nor 11 leaves both of its entries at 0.
	 */
	public static int upDownColourInverted = 11;

	// Classic Theme
	public static int classicTheme = 10;
	

	// CNHK Setting
	public static int cnhkModeDefault = 11;

	// Prevent Create from outside
	static final AppSettings _instance = new AppSettings();

	public static AppSettings getInstance() {
		return _instance;
	}

	private AppSettings() {
		// empty
	}

	/**
	 * Static initialisers run in textual order, so _instance already exists before these keys are
	 * built; this is harmless because the constructor reads no fields.
	 */
	public static String apiServerIndexKey = AppContextHolder.getApplicationContent().getPackageName() + ".API_SERVER_INDEX_KEY";

	public static String hkCnModeKey = AppContextHolder.getApplicationContent().getPackageName() + ".HK_CN_MODE_KEY";

	public static String firstRunModeKey = AppContextHolder.getApplicationContent().getPackageName() + ".FIRST_RUN_MODE_KEY";

	public static String cnModeThemeKey = AppContextHolder.getApplicationContent().getPackageName() + ".CN_MODE_THEME_KEY";

	public static String lastResetPasswordKey = AppContextHolder.getApplicationContent().getPackageName() + ".LAST_RESET_PASSWORD_KEY";

	public static String savedFingerprintKey = AppContextHolder.getApplicationContent().getPackageName() + ".SAVED_FINGERPRINT_KEY";

	/**
	 * Yields -1 when the stored switch is off, or when reading the session's user setting or
	 * parsing it fails, because every Throwable is swallowed. With the switch on and a user
	 * setting of "30", it returns 30.
	 */
	public final long getComfirmationTimeout() {
		long time = -1;
		try {
			boolean onoff = this.getComfirmationTimeoutOnOff();
			if (!onoff) {
				return time;
			}
			String secMinStr = SessionManager.getInstance().getUserSetting().getDefaultComfirmationTimeout();
			time = Long.parseLong(secMinStr);
		} catch (Throwable e) {
			// empty
		}
		return time;
	}

	public final boolean getComfirmationTimeoutOnOff() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// When the switch has never been stored, it follows ExtendedApplication's isHeaderVisible
		// flag, so the effective default can differ between builds or runs.
		return prefs.getBoolean(comfirmationTimeoutOnOffKey, ExtendedApplication.getInstance().isHeaderVisible);
	}
	
	public final void setComfirmationTimeoutOnOff(boolean b) {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// The boolean result of commit is discarded, so callers cannot tell whether the write
		// succeeded.
		prefs.edit().putBoolean(comfirmationTimeoutOnOffKey, b).commit();
	}

	// ######## Getter/Setter ######## //

	public final int getThemeSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// alternateDefaults only selects which default applies when no theme has been stored.
		if (ExtendedApplication.alternateDefaults) {
			return prefs.getInt(themeSettingKey, defaultThemeModeR);
		}
		return prefs.getInt(themeSettingKey, defaultThemeSetting);
	}

	/**
	 * The code is stored without validation; ThemeHelper falls back to set1 resources for codes it
	 * does not recognise.
	 */
	public static boolean setThemeSetting(final int theme) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putInt(themeSettingKey, theme);
		return editor.commit();
	}

	public final int getLanguageSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		if (ExtendedApplication.alternateDefaults) {
			return prefs.getInt(languageSettingKey, defaultLanguageSettingR);
		}
		return prefs.getInt(languageSettingKey, defaultLanguageSetting);
	}

	public final int getUpDownColourSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		return prefs.getInt(upDownColourSettingKey, upDownColourNormal);
	}
	
	public final int getCNHKModeSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		return prefs.getInt(cnhkModeSettingKey, cnhkModeDefault);
	}

	/**
	 * The commit must happen before refreshRiseFallColour, because that method re-reads the
	 * preference. Swapping the two calls would push the previous value into MarketColors.
	 */
	public static boolean setUpDownColourSetting(final int colour) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putInt(upDownColourSettingKey, colour);
		boolean result = editor.commit();
		refreshRiseFallColour();
		return result;
	}

	/**
	 * Index 0 holds the up colour and index 1 the down colour. The preference comes from
	 * UiResources, and the context is used only to resolve the colour resources.
	 */
	public static int[] getUpDownColours(final Context context) {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		int[] colorCodes = new int[2];
		int colourSetting = prefs.getInt(upDownColourSettingKey, upDownColourNormal);

		if (colourSetting == upDownColourNormal) {
			colorCodes[0] = context.getResources().getColor(R.color.upColour);
			colorCodes[1] = context.getResources().getColor(R.color.downColour);
		} else if (colourSetting == upDownColourInverted) {
			colorCodes[0] = context.getResources().getColor(R.color.downColour);
			colorCodes[1] = context.getResources().getColor(R.color.upColour);
		}
		return colorCodes;
	}

	public final int getDefaultOrderQuantity() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// A default quantity of 1 applies until a value is stored.
		return prefs.getInt(defaultOrderQuantityKey, 1);
	}

	public static boolean setDefaultOrderQuantity(final int quantity) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putInt(defaultOrderQuantityKey, quantity);
		return editor.commit();
	}
	
	public final int getConditionTradeSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		return prefs.getInt(conditionTradeSettingKey, conditionTradeDefault);
	}
	
	public static boolean setConditionTradeSetting(final int conditionTrade) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putInt(conditionTradeSettingKey, conditionTrade);
		return editor.commit();
	}

	public final int getPushNotificationSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		return prefs.getInt(pushNotificationSettingKey, defaultPushNotificationSetting);
	}
	
	public static boolean setPushNotificationSetting(final int pushNotification) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putInt(pushNotificationSettingKey, pushNotification);
		return editor.commit();
	}

	public final String getSavedUsername() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// Returns an empty string, not null, when no username has been saved.
		return prefs.getString(savedUsernameKey, "");
	}
	
	public static boolean setSavedUsername(final String username) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putString(savedUsernameKey, username);
		return editor.commit();
	}
	
	public final boolean getSaveUsernameSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		return prefs.getBoolean(saveUsernameSettingKey, false);
	}

	public static boolean setSaveUsernameSetting(final boolean saveUsername) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putBoolean(saveUsernameSettingKey, saveUsername);
		return editor.commit();
	}

	public final String getFcmToken() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// Returns null when absent, unlike getXingeToken, which defaults to an empty string.
		return prefs.getString(fcmTokenKey, null);
	}

	/**
	 * MarketColors is set to inverted only when the stored value equals upDownColourInverted. An
	 * unset or any other value counts as normal.
	 */
	public static void refreshRiseFallColour() {
		MarketColors.getInstance().setRiseFallColorInverted(
				getInstance().getUpDownColourSetting() == AppSettings.upDownColourInverted);
	}
	
	/**
	 * Null or empty input returns false and stores nothing. With no stored time, the new time is
	 * stored and false is returned. Otherwise both strings are parsed first, so a parse failure
	 * changes nothing and returns false. Any positive new time then overwrites the stored one,
	 * even an older one, and the result is whether it is newer. Stored "100" with new "150" gives
	 * true and stores 150. New "90" gives false but stores 90. New "0" gives false and stores
	 * nothing.
	 */
	public static boolean updateProductMasterTime(String newTime) {
		boolean needUpate = false;
		try {
			if (newTime != null && !newTime.equals("")) {
				SharedPreferences prefs = UiResources.getInstance()
						.getDefaultSharedPreferences();
				prefs.getString(AppSettings.lastProcessProductMasterTimeKey, null);
				String curTime = prefs.getString(AppSettings.lastProcessProductMasterTimeKey, null);
				
				if (curTime == null || curTime.equals("")) {
					Editor editor = prefs.edit();
					editor.putString(AppSettings.lastProcessProductMasterTimeKey, newTime);
					editor.commit();
				} else {
					long ccurTime = Long.parseLong(curTime);
					long cnewTime = Long.parseLong(newTime);
					if (cnewTime > 0) {
						Editor editor = prefs.edit();
						editor.putString(AppSettings.lastProcessProductMasterTimeKey, newTime);
						editor.commit();
					}
					needUpate = cnewTime > ccurTime;
				}
			}
		} catch (Throwable t) {
			needUpate = false;
		}
		return needUpate;
	}

	/**
	 * The default is the JSON of an empty map, so an unset key yields an empty HashMap rather than
	 * null.
	 */
	public final HashMap<String, String> getFullClientList() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		Gson gson = new Gson();
		
		Type type = new TypeToken<HashMap<String, String>>(){}.getType();
		String clientListJson = prefs.getString(AppSettings.fullClientListKey, gson.toJson(new HashMap<String, String>()));
		HashMap<String, String> clientList = gson.fromJson(clientListJson, type);
		
		return clientList;
	}

	/**
	 * The whole map is serialised into one JSON string, replacing any earlier list rather than
	 * merging with it.
	 */
	public static boolean setFullClientList(HashMap<String, String> fullList) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		Gson gson = new Gson();
		String jsonValue = gson.toJson(fullList);
		editor.putString(AppSettings.fullClientListKey, jsonValue).apply();
		return editor.commit();
	}
	
	/**
	 * Same JSON map format as the full client list, but kept under a separate key so the two lists
	 * are independent.
	 */
	public final HashMap<String, String> getFingerPrintClientList() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		Gson gson = new Gson();
		
		Type type = new TypeToken<HashMap<String, String>>(){}.getType();
		String clientListJson = prefs.getString(AppSettings.fingerprintClientListKey, gson.toJson(new HashMap<String, String>()));
		HashMap<String, String> clientList = gson.fromJson(clientListJson, type);
		
		return clientList;
	}
	
	public static boolean setFingerPrintClientList(HashMap<String, String> fullList) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		Gson gson = new Gson();
		String jsonValue = gson.toJson(fullList);
		editor.putString(AppSettings.fingerprintClientListKey, jsonValue).apply();
		return editor.commit();
	}

	public final String getFingerPrintPasscode() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		return prefs.getString(fingerprintPasscodeKey, "");
	}
	
	public static boolean setFingerPrintPasscode(final String passcode) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putString(fingerprintPasscodeKey, passcode);
		return editor.commit();
	}

	public final String getXingeToken() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		return prefs.getString(xingeTokenKey, "");
	}
	
	public static boolean setXingeToken(final String token) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putString(xingeTokenKey, token);
		return editor.commit();
	}
	
	public final String getHKCNModeSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// "N" is returned until some value is stored.
		return prefs.getString(hkCnModeKey, "N");
	}
	
	public static boolean setHKCNModeSetting(final String hkcn) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putString(hkCnModeKey, hkcn);
		return editor.commit();
	}
	
	public final String getFirstRunMode() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// Reads "Y" until a value is stored under this key.
		return prefs.getString(firstRunModeKey, "Y");
	}

	public final int getCNModeThemeSetting() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// Unlike getThemeSetting, this default does not depend on alternateDefaults.
		return prefs.getInt(cnModeThemeKey, defaultThemeModeR);
	}
	
	public final long getLastResetPasswordTime() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// 0 is returned when no reset time has ever been stored.
		return prefs.getLong(lastResetPasswordKey, 0);
	}
	
	public static boolean setLastResetPasswordTime(final long time) {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.putLong(lastResetPasswordKey, time);
		return editor.commit();
	}
	
	/**
	 * Removes every entry in that preferences file, not only the keys defined here, so all getters
	 * fall back to their defaults afterwards.
	 */
	public static void clearSettings() {
		Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
		editor.clear().commit();
	}

	// Per-user or per-account key for the accepted disclaimer version
	private static String getMobDisclaimerKey() {
		// For a user-authenticated session the key is "US_" plus the user code; otherwise it is
		// "CA_" plus the client account code, each followed by mobDisclaimerVersionKey. For
		// example, user code ABC gives "US_ABC_" plus that key. Any Throwable, such as a missing
		// session response, yields null.
		try {
			boolean isUserAuth = SessionManager.getInstance().getClientAuthResponse().isUserAuth();
			if (isUserAuth) {
				return String.format("US_%s_%s", SessionManager.getInstance()
				.getUserCode(), mobDisclaimerVersionKey);
			} else {
				return String.format("CA_%s_%s", SessionManager.getInstance()
				.getClientAccCode(), mobDisclaimerVersionKey);
			}
		} catch (Throwable e) {
			return null;
		}
	}
	
	public final int getMobDisclaimerVersion() {
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		// Because the key depends on the logged-in identity, each user or account has its own
		// stored version, with 0 when none is stored.
		return prefs.getInt(getMobDisclaimerKey(), 0);
	}
	
	public final void setMobDisclaimerVersion(final int version) {
		// Failures, including building the key, are only printed, and the caller gets no result to
		// check.
		try {
			Editor editor = UiResources.getInstance().getDefaultSharedPreferences().edit();
			editor.putInt(getMobDisclaimerKey(), version);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
