/*
 * Holds the authenticator's settings and shared helpers. Most state lives in public static fields,
 * and only the pending user to delete, the user list and the progress dialog belong to the
 * singleton instance. Every setting is stored in the one private SharedPreferences file
 * "authenticator": maps are saved as JSON object strings and secure values go through
 * SecurePreferences. setServerUrl derives all server addresses from a single base. Fingerprint
 * listening keeps one static CancellationSignal and reports a match as a local broadcast.
 */
package hk.com.lanberel.LanberelAuthenticator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Base64;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hk.com.lanberel.LanberelAuthenticator.AccountData;
import hk.com.lanberel.LanberelAuthenticator.SecurePreferences;
import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The authenticator's settings and state, and the helpers its screens share. The broker's server
 * (registration, disclaimer and help pages, version check) is at the address of the system
 * setting "authenticator.server" (default http://127.0.0.1:8090/).
 */
public final class AppConfig {
	/**
	 * Created eagerly when the class loads; its instance fields are shared by every caller through
	 * getInstance.
	 */
	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	// setting keys
	public static final String languageKeyName = "language";
	public static final String passwordKeyName = "password";
	public static final String uuidKeyName = "uuid";
	public static final String androidIdKeyName = "android_id";
	public static final String retryUrlKeyName = "retry_url";
	public static final String mapImageKeyName = "map_image";
	public static final String mapUrlKeyName = "map_url";
	public static final String mapUrl2KeyName = "map_url2";
	public static final String mapNameKeyName = "map_name";
	private static final String idleTimeKeyName = "idle_time";
	private static final String webTimeoutKeyName = "web_timeout";
	private static final String optionKeyName = "option_enabled";
	private static final String fingerprintKeyName = "fingerprint_enabled";

	// keys shared with the broker's registration service
	public static String keyPartOne = "lanberel-soft-token-registration";
	public static String keyPartTwo = "";
	public static final String qrKey = "lanberel-soft-token-qr";

	// the broker's server
	public static String baseUrl;
	public static String registrationBaseUrl;
	public static String pendingUser;
	public static String siteMappingUrl1 = "";
	public static String siteMappingUrl2 = "";
	public static String versionCheckUrl;
	public static String disclaimerEnUrl1, disclaimerEnUrl2, disclaimerBig5Url1, disclaimerBig5Url2, disclaimerGbUrl1, disclaimerGbUrl2;
	public static String helpEnUrl1, helpEnUrl2, helpBig5Url1, helpBig5Url2, helpGbUrl1, helpGbUrl2;
	public static String helpEnWebUrl1, helpEnWebUrl2, helpBig5WebUrl1, helpBig5WebUrl2, helpGbWebUrl1, helpGbWebUrl2;
	public static String aboutUsEnUrl1, aboutUsEnUrl2, aboutUsBig5Url1, aboutUsBig5Url2, aboutUsGbUrl1, aboutUsGbUrl2;
	public static final String networkProblemEnUrl = "file:///android_asset/network_problem_en.html";
	public static final String networkProblemBig5Url = "file:///android_asset/network_problem_big5.html";
	public static final String networkProblemGbUrl = "file:///android_asset/network_problem_gb.html";
	public static String[] pinnedHosts = {};
	public static String uatPath = "";
	public static String productionPath = "";
	public static String siteId = "ALL";
	public static String allSitesMarker = "ALL";

	static {
		// Runs once, when the class is first loaded, so a later change to the system property has
		// no effect unless setServerUrl is called again.
		setServerUrl(System.getProperty("authenticator.server", "http://127.0.0.1:8090/"));
	}

	/** Points every address of the broker's server at server (ending in "/"). */
	public static void setServerUrl(String server) {
		// server must end in "/", because every address is server followed by a path. For example,
		// S gives S + "mts.web/Web2/front/ST/" and S + "version?current=".
		baseUrl = server + "mts.web/Web2/front/ST/";
		// The registration and pending-user addresses are the same string as baseUrl.
		registrationBaseUrl = baseUrl;
		pendingUser = baseUrl;
		versionCheckUrl = server + "version?current=";
		disclaimerEnUrl1 = server + "disclaimer?lang=eng";
		disclaimerBig5Url1 = server + "disclaimer?lang=big5";
		disclaimerGbUrl1 = server + "disclaimer?lang=gb";
		helpEnUrl1 = server + "help?lang=eng";
		helpBig5Url1 = server + "help?lang=big5";
		helpGbUrl1 = server + "help?lang=gb";
		helpEnWebUrl1 = server + "help?lang=eng&page=web";
		helpBig5WebUrl1 = server + "help?lang=big5&page=web";
		helpGbWebUrl1 = server + "help?lang=gb&page=web";
		aboutUsEnUrl1 = server + "about?lang=eng";
		aboutUsBig5Url1 = server + "about?lang=big5";
		aboutUsGbUrl1 = server + "about?lang=gb";
		// Each second address is the same as its first, so both point at the same server.
		disclaimerEnUrl2 = disclaimerEnUrl1;
		disclaimerBig5Url2 = disclaimerBig5Url1;
		disclaimerGbUrl2 = disclaimerGbUrl1;
		helpEnUrl2 = helpEnUrl1;
		helpBig5Url2 = helpBig5Url1;
		helpGbUrl2 = helpGbUrl1;
		helpEnWebUrl2 = helpEnWebUrl1;
		helpBig5WebUrl2 = helpBig5WebUrl1;
		helpGbWebUrl2 = helpGbWebUrl1;
		aboutUsEnUrl2 = aboutUsEnUrl1;
		aboutUsBig5Url2 = aboutUsBig5Url1;
		aboutUsGbUrl2 = aboutUsGbUrl1;
	}

	// environment: 0 test (UAT), 1 production
	public static int environment = 0;
	public static boolean isDebugMode = false;
	public static boolean isUpdateRequired = false;
	public static boolean isOffline = false;
	public static boolean isLocked = true;
	public static boolean isRooted = false;
	public static boolean isAutoLogin = false;
	public static boolean isVibrateEnabled = false;
	public static boolean isBiometricEnabled = false;
	public static int sessionMinutes = 0;
	public static String currentVendor = "";
	public static String[] vendorNames = {"UOB"};
	public static String[] idleTimeOptions = {"1", "2", "3", "5", "10", "15", "20", "30"};
	public static int[] webTimeoutOptions = {15, 30, 60};
	public static String[] dialogOptions = {"", ""};
	public static boolean manualIdleTimeoutSave = true;
	public static boolean manualWebTimeoutSave = true;
	/**
	 * 5 * 60000 = 300000 ms, which is 5 minutes; loadConfig replaces it with the stored idle time
	 * when there is one.
	 */
	public static int idleTimeoutDefault = 5 * 60000;
	public static int webTimeoutDefault = 30000;
	/**
	 * Also the fallback for getIntPreference under any key, not only the language key.
	 */
	public static int defaultLanguage = 1;

	// state of the running program
	public static Context appContext;
	public static ZXingScannerView scannerView;
	public static String loginMode = "P";
	public static String registerMode = "M";
	public static String fingerprintMode = "N";
	public static boolean isFirstRun = true;
	public static boolean isNetworkAvailable = true;
	public static boolean isPinRequired = false;
	public static boolean isLoginInProgress = false;
	public static boolean isDialogShowing = false;
	public static boolean isAppLocked = false;
	public static boolean isFingerprintCancelled = false;
	public static boolean isSessionExpired = false;
	public static boolean isSessionActive = false;
	public static String sessionToken = "";
	public static String authMessage = "";
	public static String lastSite = "";
	public static String userName = "";
	public static String deviceId = "";
	public static String pendingPin = "";
	public static String pendingMessage = "";
	public static String registrationRetryUrl = "";
	public static String registrationBic = "";
	public static String currentUrl = "";
	public static String appVersionLabel = "";
	public static String requestUserCode = "";
	public static String requestSiteId = "";
	public static String requestSrcApp = "";
	public static String requestReturnAction = "";
	public static String requestTime = "";
	/**
	 * Filled from stored JSON by loadCaches; each is replaced by a new map each time it is loaded.
	 */
	public static Map<String, String> siteCache = new HashMap<String, String>();
	public static Map<String, String> vendorCache = new HashMap<String, String>();
	public static Map<String, String> mappingCache = new HashMap<String, String>();
	public static Map<String, String> keyCache = new HashMap<String, String>();
	public static Map<String, String> otpBySite = new HashMap<String, String>();
	public static Map<String, String> otpSecondsLeftBySite = new HashMap<String, String>();
	public static Map<String, Boolean> permissionMap = new HashMap<String, Boolean>();
	public static List<String> recentSites = new ArrayList<String>();

	private String userToBeDelete = "";
	private AccountData.UserRecord[] mUsers;
	private ProgressDialog progressDialog;
	/**
	 * Static so that the static stopFingerprint can cancel it; at most one fingerprint listen is
	 * kept at a time.
	 */
	private static CancellationSignal fingerprintSignal;

	private static SharedPreferences prefs(Context context) {
		// Every stored setting in this class reads and writes this one file, and MODE_PRIVATE
		// limits it to this app.
		return context.getSharedPreferences("authenticator", Context.MODE_PRIVATE);
	}

	public boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public boolean isEmpty(String text) {
		return isNullOrEmpty(text);
	}

	public boolean isNumeric(String text) {
		// Requires at least one ASCII digit and nothing else: "42" is true, while "", "-1", "4.2"
		// and null are false.
		return text != null && text.matches("\\d+");
	}

	public int getIntPreference(Context context, String key) {
		// Falls back to defaultLanguage whatever the key is.
		return prefs(context).getInt(key, defaultLanguage);
	}

	public String getPreference(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public void savePreference(Context context, String key, String value) {
		// commit writes synchronously before returning, so a read right after sees the new value.
		prefs(context).edit().putString(key, value).commit();
	}

	public String getStoredString(Context context, String key) {
		return getPreference(context, key);
	}

	public void saveStoredString(Context context, String key, String value) {
		savePreference(context, key, value);
	}

	public String getSecureValue(Context context, String key) {
		// Passes the stored text for the key, or "" when the key is absent, to readValue.
		return new SecurePreferences(context).readValue(getPreference(context, key));
	}

	public void putSecureValue(Context context, String key, String value) {
		// A null or empty value is stored as "" without being passed to writeValue.
		savePreference(context, key, isNullOrEmpty(value) ? "" : new SecurePreferences(context).writeValue(value));
	}

	public Map<String, String> loadMap(Context context, String key) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// A missing key parses as "{}" and gives an empty map. Malformed JSON is logged and
			// returns the entries read before the error.
			JSONObject json = new JSONObject(prefs(context).getString(key, "{}"));
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String name = keys.next();
				map.put(name, json.getString(name));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public void saveMap(Context context, String key, Map<String, String> map) {
		// Writes the whole map as one JSON object string, which loadMap reads back.
		prefs(context).edit().putString(key, new JSONObject(map).toString()).commit();
	}

	public void putMapPreference(Context context, String key, Map<String, String> map) {
		saveMap(context, key, map);
	}

	public void loadCaches(Context context) {
		// Pairs each cache with a stored key: site with map_image, vendor with map_url, mapping
		// with map_url2, and key with map_name.
		siteCache = loadMap(context, mapImageKeyName);
		vendorCache = loadMap(context, mapUrlKeyName);
		mappingCache = loadMap(context, mapUrl2KeyName);
		keyCache = loadMap(context, mapNameKeyName);
	}

	/** Reads the stored settings into the running program. */
	public void loadConfig(Context context) {
		loadCaches(context);
		// getIdleTime falls back to the current default, so a stored value replaces the default
		// and, with none stored, the default is kept.
		idleTimeoutDefault = getIdleTime(context);
		webTimeoutDefault = getWebTimeout(context);
	}

	public int getIdleTime(Context context) {
		// The fallback is whatever idleTimeoutDefault holds at the time of the call.
		return prefs(context).getInt(idleTimeKeyName, idleTimeoutDefault);
	}

	public int getIdleTimeout(Context context) {
		return getIdleTime(context);
	}

	public void setIdleTime(Context context, int millis) {
		prefs(context).edit().putInt(idleTimeKeyName, millis).commit();
	}

	public void saveIdleTimeout(Context context, int millis) {
		setIdleTime(context, millis);
	}

	public int getWebTimeout(Context context) {
		return prefs(context).getInt(webTimeoutKeyName, webTimeoutDefault);
	}

	public void setWebTimeout(Context context, int millis) {
		prefs(context).edit().putInt(webTimeoutKeyName, millis).commit();
	}

	public void saveWebTimeout(Context context, int millis) {
		setWebTimeout(context, millis);
	}

	public boolean isOptionEnabled(Context context) {
		return prefs(context).getBoolean(optionKeyName, false);
	}

	public void setOptionEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(optionKeyName, enabled).commit();
	}

	/** Language: 1 English, 2 Traditional Chinese, 3 Simplified Chinese. */
	public void saveLanguage(Context context, int language) {
		prefs(context).edit().putInt(languageKeyName, language).commit();
	}

	public void applyLanguage(Context context, int language) {
		// 2 selects Traditional Chinese and 3 Simplified Chinese; every other value, including 1
		// and 0, selects English.
		Locale locale = language == 2 ? Locale.TRADITIONAL_CHINESE
				: language == 3 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
		// Changes a copy of the current configuration and then applies it to the context's
		// resources; nothing is saved.
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
	}

	public void setLanguage(Activity activity, int language) {
		// Applies the language without storing it, so saveLanguage must be called separately for
		// the choice to persist.
		applyLanguage(activity, language);
	}

	/** Gives this installation its id, once. */
	public void setUUID(Context context) {
		// Only writes when nothing is stored, so repeated calls keep the first random id.
		if (isNullOrEmpty(getSecureValue(context, uuidKeyName))) {
			putSecureValue(context, uuidKeyName, UUID.randomUUID().toString());
		}
	}

	public String getUserToBeDelete() {
		return userToBeDelete;
	}

	public void setUserToBeDelete(String user) {
		userToBeDelete = user;
	}

	public AccountData.UserRecord[] getmUsers() {
		return mUsers;
	}

	public void setmUsers(AccountData.UserRecord[] users) {
		mUsers = users;
	}

	public String getSiteMapping(String site) {
		return null;
	}

	public String getVersionInfo(Context context) {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// For example, versionName "2.1" with versionCode 7 gives "2.1.7"; if the lookup
			// fails, version stays "" and the rest of the text is still built.
			version = info.versionName + "." + info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Model: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + "\nVersion: " + version
				+ "\nID: " + getSecureValue(context, uuidKeyName);
	}

	/** The QR and registration key text: Blowfish, Base64 encoded. "" when it can't be read. */
	public String decryptBlowfish(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			// ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of qrKey.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(qrKey.getBytes("UTF-8"), "Blowfish"));
			// Bad Base64, wrong padding or a null argument all throw inside the try block, so each
			// of them gives "".
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Sets a permit-all policy on the calling thread, so network calls can run from the main
		// thread; the policy stays in place after this call returns.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// A caller blocks for at most 3 s while connecting and 5 s between reads before an
		// IOException.
		connection.setConnectTimeout(3000);
		connection.setReadTimeout(5000);
		return connection;
	}

	public boolean isUrlReachable(String url) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			// Only status 200 counts as reachable. Unlike downloadText, an IOException here
			// reaches the caller.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			connection.disconnect();
		}
	}

	public String downloadText(String url) {
		StringBuilder text = new StringBuilder();
		try {
			HttpURLConnection connection = open(url);
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// A '\n' is appended after every line, so the result ends with a newline and
					// CRLF line endings become LF.
					text.append(line).append('\n');
				}
				reader.close();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// getInputStream throws for error statuses, so a failed download returns whatever text
			// was read so far, often "".
			e.printStackTrace();
		}
		return text.toString();
	}

	public String fetchContent(String url) {
		return downloadText(url);
	}

	public void runDelayedOnMainThread(Runnable runnable, long delayMillis) {
		// Runs the task on the main thread whichever thread posts it.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}

	public void showLoading(Context context) {
		showProgressDialog(context);
	}

	public void hideLoading(Context context) {
		dismissProgressDialog(context);
	}

	public void showProgressDialog(Context context) {
		// Only one progress dialog is kept; a call made while it is showing does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		// A dialog needs an activity window, so for other contexts or for a finishing activity no
		// dialog is shown.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// Indeterminate and not cancellable, so only dismissProgressDialog closes it.
		progressDialog = ProgressDialog.show(context, null, context.getString(
				hk.com.lanberel.LanberelAuthenticator.R.string.loading), true, false);
	}

	public void dismissProgressDialog(Context context) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The reference is cleared even when the dialog was not showing, so the next show
			// creates a new dialog.
			progressDialog = null;
		}
	}

	public void showMessageDialog(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(hk.com.lanberel.LanberelAuthenticator.R.string.ok, null)
				.show();
	}

	public void showAlert(Context context, String message) {
		showMessageDialog(context, message);
	}

	public void showFailDialog(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setTitle(hk.com.lanberel.LanberelAuthenticator.R.string.failureTitle)
				.setMessage(message)
				.setPositiveButton(hk.com.lanberel.LanberelAuthenticator.R.string.ok, null)
				.show();
	}

	/** Asks before leaving the program. */
	public void showExitDialog(final Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(hk.com.lanberel.LanberelAuthenticator.R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes this activity and those below it in the task that share its
						// affinity.
						activity.finishAffinity();
					}
				})
				.setNegativeButton(hk.com.lanberel.LanberelAuthenticator.R.string.cancel, null)
				.show();
	}

	// fingerprint

	public boolean isFingerprintEnabled(Context context) {
		// The stored flag alone is not enough: the device must also have fingerprint hardware and
		// at least one enrolled finger.
		return prefs(context).getBoolean(fingerprintKeyName, false) && hasEnrolledFingerprint(context);
	}

	public void setFingerprintEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(fingerprintKeyName, enabled).commit();
	}

	private static boolean hasEnrolledFingerprint(Context context) {
		FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
	}

	/**
	 * Listens for the finger: a match sends "receive_fingerprint", or "receive_fingerprint_delete"
	 * when a removal is being confirmed (mode "D").
	 */
	public void initFingerprint(final Context context) {
		// Cancels any earlier listen first, so only one callback is ever active.
		stopFingerprint();
		FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		if (manager == null) {
			return;
		}
		fingerprintSignal = new CancellationSignal();
		manager.authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				// Cleared on success so that a later stopFingerprint has nothing left to cancel.
				// Failures and errors are not overridden, so they send no broadcast.
				fingerprintSignal = null;
				// fingerprintMode is read when the finger matches, not when listening starts.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("D".equals(fingerprintMode)
						? "receive_fingerprint_delete" : "receive_fingerprint"));
			}
		}, null);
	}

	public static void stopFingerprint() {
		if (fingerprintSignal != null) {
			// Cancelling and then clearing the signal makes repeated calls harmless.
			fingerprintSignal.cancel();
			fingerprintSignal = null;
		}
	}

	public static void cancelFingerprint() {
		stopFingerprint();
	}
}
