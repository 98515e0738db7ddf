/*
 * Serves as the process-wide holder for build settings and session state, kept mostly in static
 * fields that a subclass and other screens assign and read directly. The single instance is
 * recorded in the constructor, so the static context getters work from then on. onCreate then
 * fills in package and device details and starts the keep-alive task. Activities report resumes
 * here, which updates the tracked top activity and consumes the background flag set by
 * markLastBackground. Hooks such as logout only log in this class, and installKey creates random
 * per-install keys in shared preferences.
 */
package hk.com.lanberel;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.ImageView;

import hk.com.lanberel.logging.AppLogger;
import hk.com.lanberel.net.KeepAliveTask;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Base application: holds the build's feature flags and endpoints (set by the subclass), the top
 * activity, and the app-wide session hooks that activities and the session manager call.
 */
public class ExtendedApplication extends Application {

	/**
	 * Deployment targets; the environment field stays null until assigned.
	 */
	public enum AppEnvironment { SYSTEM_TEST, UAT, PRODUCTION }

	/**
	 * Set in the constructor, before onCreate, and never cleared, so it holds the one Application
	 * object for the process.
	 */
	private static ExtendedApplication instance;
	/**
	 * Strong reference to the last activity passed to setTopActivityContext. Nothing here clears
	 * it when that activity finishes.
	 */
	private static Activity topActivity;

	public ExtendedApplication() {
		instance = this;
	}

	// ######## Environment and endpoints ######## //

	public AppEnvironment environment;

	/**
	 * All endpoint strings are null until the subclass or startup code assigns them.
	 */
	public static String ordertypeUrl, conditionUrl, conditionUrlBroken, conditionUrlAlt;
	public static String keUrl, keUrlAlt, dzhNextViewUrl, prodMktInfoUrl, quoteUrlTemplateUat;
	public String quoteUrlTemplateKe;
	public static String chartUrlTemplate, disclaimerUrlDzhi, disclaimerUrl;
	public static String hkshUrlTemplate, hkszUrlTemplate, systemFeatureUrl, pushServerUrl, openAccountApiUrl;
	public static String forgetPasswordUrlEn, forgetPasswordUrlBig5, forgetPasswordUrlGb;
	public static String resetPasswordUrlEn, resetPasswordUrlBig5, resetPasswordUrlGb;
	public static String termsUrl, disclaimerText, chatSettingUrlEn, chatSettingUrlBig5, chatSettingUrlGb, softwareTokenRegistrationUrl;
	public static String brandName, settingsFileUrl, softwareTokenHelpUrl, tokenReturnAction, defaultAccountType;
	public static String greyMarketUrl, hkidrAgreementUrl;
	public static String urlBannerLink, urlBannerLinkTc, urlBannerLinkSc;
	/**
	 * Defaults to stretching the banner image to fill its view.
	 */
	public static ImageView.ScaleType urlBannerScaleType = ImageView.ScaleType.FIT_XY;

	/** Market codes in tab order: the markets CNTradeDetailActivity builds a tab for; then FUND (no tab): the portfolio takes taps only on rows of these codes. */
	public static String[] marketCodes = {"HKEX", "SHA", "US", "OTHER", "FUND"};
	/**
	 * Both start empty, so any lookup in them finds nothing until they are replaced.
	 */
	public static String[] reservedCodes = {};
	public static String[] pinnedDomains = {};

	// ######## Build flags ######## //

	public static boolean isSslEnabled, isMultiCurrency, fundModuleEnabled, securitiesEnabled, bannerEnabled;
	/**
	 * Static flags start false; a build turns on the ones it needs by assigning them.
	 */
	public static boolean showMoreInfo, clearCookiesOnResume, isProxyEnabled, isAutoCompleteSearch;
	public static boolean isResetPasswordVisible, requireDisclaimerScroll, isWebViewDebugging, isFlagSecure;
	public static boolean isInAppBrowserEnabled, sortSearchResults, verifyTradeHostname;
	public static int autoCompleteWaitMs;
	/**
	 * In milliseconds, so 2000 is two seconds.
	 */
	public static int splashDelayMs = 2000;

	public static boolean rMode, alternateDefaults, backButtonIgnoresDrawer, bociMode, zoomEnabled;
	public static boolean brokerLogicEnabled, o2oLogicEnabled, phillipLogicEnabled, checkFundRiskLevel;
	public static boolean colorCashAmounts, colorSummaryChangeBySign, colorSummaryValueBySign;
	public static boolean counterSubscriptionEnabled, customTabNavigation, directResetPassword;
	public static boolean extendedLoginUi, extendedQuoteMode, forgetPasswordLinkEnabled, fullScreenDialog;
	public static boolean fundEnabled, fundOrderMode, hideSummaryValueSuffix, hideTradeCharge;
	public static boolean hideTradePriceCurrency, hideTradeSettings, hideWatermark, hkcnModeChanged;
	public static boolean initSessionLoginEnabled, useCnGotoQuote, searchOtherMarketAsSz, isAlertsEnabled;
	public static boolean notifyInternetOrdersOnly, isAutoLogoutEnabled, isBackgroundPolling, cnUseBackImageButton, isCNMode;
	public static boolean pushFieldsEnabled, isChatEnabled, isCnModeEnabled, isCompactLayout;
	public static boolean isCorporateActionEnabled, isCertificatePinningEnabled, languageChangedWhileLoggedIn, isDebugSettingEnabled;
	public static boolean isDepositEnabled, isDerivativesMode, isDisclaimerAccepted, isDisclaimerRequired;
	public static boolean lockCnClientAccSelection, isFPMode, isFaceIdSupported, isFingerprintNoteVisible;
	public static boolean isFundDealingEnabled, isFundSubscribeEnabled, isHeaderVisible, unlistedMarketsUseUsTab;
	public static boolean sortFundHistoryNewestFirst, useBuiltInSoftToken, isLegacyMode, encryptedPasswordChange;
	public static boolean isLoginRequired, isLoginRequiredLayoutEnabled, isMarginEnabled, isMarketDataPaused;
	public static boolean usePchkFundLayout, isMigrationDone, isNamePrefixEnabled, blockScreenCapture;
	public static boolean fingerprintChosen, loginPasswordBypass, showQuoteFontSetting, secureRecentsSnapshot;
	public static boolean showConditionButton, isRatesEnabled, isRecentsCleared, gunzipResponses;
	public static boolean isResumePending, isRiskDisclosed, isRiskWarningShown, isKeepAliveEnabled;
	public static boolean priceTappedOnQuote, isSimpleRowStyle, isSmsOtpRequired, numericInputKeyboard, internetOrderHistoryUpdatesOnly;
	public static boolean isStatementsEnabled, showOptionPremiumRows, whiteBuyTabText, isTabBroadcastEnabled;
	public static boolean isTabletLayout, isTransferEnabled, isUpdateForced, usePriceApiV2;
	public static boolean showPushButton, isVoiceOrderEnabled, isWatchlistEnabled, hideQuantityStepButtons;
	public static boolean isExtraSetting2Enabled, managedClientsEnabled, managedClientsSkipped;
	public static boolean newResetPasswordEnabled, optionalAccountInfoEnabled, optionsDisplayMode;
	public static boolean orderActionsDisabled, padRememberCheckBox, passcodeInputEnabled, passcodeLoginEnabled;
	public static boolean pendingFingerprintAccount, resetPasswordByUrl, returnToQuotePriceOnBack;
	public static boolean scaleReceiptPhoto, secureKeyboardEnabled, sessionValid, showPriceSpreadHint;
	public static boolean showProductName, showReceiptPhotos, showSummaryRatioPercent, showTurnoverInSecuritiesMode;
	public static boolean skipClientSelectionUpdate, smsAutoFillEnabled, supplementaryInfoEnabled, tapPhotoToSelect;
	public static boolean themedLayout, updatedNewsApi, useAltDownColour, useAltLayout, useAlternateCellLayout;
	public static boolean useAlternateChangePasswordLayout, useAlternateIpoLayout, useAlternateLayout;
	public static boolean useAlternativeLayout, useBackImageButton, useClientAccSearchDialog, useFundQuoteHomeUrl;
	public static boolean useLeftDrawerMenu, usePhillipApi, usePmpTopic, useProductSearchDialog, useThemeColors;
	public static boolean useThemeListColors, useThemeTabColors, useThemedRowColors, useTreeViewTabbar;
	public static boolean useV2Format, useV2Services, xingePushEnabled;

	/**
	 * Instance flags, unlike the static ones above, are reached through getInstance().
	 */
	public boolean hideOptionalLabels, showOptionalLabels, returnToQuoteFromPortfolio, returnToQuoteFromProduct, quoteReopenedOnBack;
	public boolean isExternalIpEnabled, duplicateLoginCheckEnabled, isLandscapeAllowed, isLogoutPending, showPortfolioPriceThreeDecimals;
	public boolean portfolioCurrencySelectable, isScreenOn, isSessionExpired, showRefreshCountdown, apiServerSwitchEnabled, multiLangActionBarLogo;
	public boolean oldAppActionBarLogo, loginIdPrefixEnabled, priceFeedListenerEnabled, secondaryPushEnabled;
	public boolean securitiesInfoEnabled, defaultRealtimeEntitlement, isPinPrompted;

	// ######## Numbers ######## //

	public static int selectedMarketTabIndex, marketTab0BarId, marketTab1BarId, marketTab2BarId;
	/**
	 * Static ints start at 0 until assigned.
	 */
	public static int orderJournalToSeconds, defaultOrderJournalFromSeconds, resetPasswordMinIntervalSeconds, queryDetailSource;
	public static int stockListReturnFlag, watchListReturnFlag, quickOrderReturnFlag;
	/**
	 * 1024 * 1024 evaluates to 1,048,576.
	 */
	public static int receiptPhotoMaxBytes = 1024 * 1024, receiptPhotoMaxWidth = 1280, receiptPhotoMaxHeight = 1280;
	public static int receiptPhotoJpegQuality = 80;
	/**
	 * Long milliseconds: 30000 is 30 seconds upstream and 60000 is 60 seconds downstream.
	 */
	public static long keepAliveUpstreamIdleMs = 30000, keepAliveDownstreamIdleMs = 60000;
	/**
	 * Instance ints start at 0.
	 */
	public int marketInfoTabIndex, fundTabIndex, defaultOrderExpiryDateOffset;

	// ######## Session state ######## //

	public static String deviceId, appPackageName, appVersionName, authenticatorStore, otpChannel;
	/**
	 * Session strings stay null until set. logout here only logs, so it does not clear them.
	 */
	public static String currentUserId, siteCode, sessionToken, pushToken, pushTokenOverride;
	public static String defaultDisclaimerUrlBig5, defaultDisclaimerUrlGb, defaultDisclaimerUrlEn;
	/**
	 * The index is kept as text, starting at "0".
	 */
	public String apiServerIndex = "0";
	public String portfolioReturnQuote, productReturnQuote, sessionCookie;
	public String lastSessionId = "";

	/**
	 * Process-wide mutable collections created once. Callers add and remove entries in place, and
	 * because the fields are not final the references themselves can also be reassigned.
	 */
	public static HashMap<String, String> bioAccountKeys = new HashMap<String, String>();
	public static HashMap<String, String> fingerprintAccountKeys = new HashMap<String, String>();
	public static HashMap<String, String> fullClientList = new HashMap<String, String>();
	public static HashMap<String, String> fingerPrintClientList = new HashMap<String, String>();
	public static HashMap<String, String> accountKeyCache = new HashMap<String, String>();
	public static HashMap<String, String> fingerprintAccountKeyCache = new HashMap<String, String>();
	public static ArrayList<product_lite_response_product> productList = new ArrayList<product_lite_response_product>();

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by markLastBackground and consumed by onActivityResumed.
	 */
	private boolean lastSendToBackground;
	/**
	 * Null until fetchExternalIp runs.
	 */
	private String externalIp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned again here; it is the same object the constructor stored.
		instance = this;
		appPackageName = getPackageName();
		try {
			// Any failure, such as the package not being found, leaves the version name null
			// instead of stopping startup.
			appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Throwable t) {
			appVersionName = null;
		}
		// the device's id, which the push registrations send as the device's push token
		deviceId = DeviceInfo.getUniqueId();
		AppLogger.getInstance().log("ExtendedApplication onCreate " + appPackageName);
		// lets the trade and price sessions send their keep-alive while the app runs
		new KeepAliveTask().start();
	}

	// ######## Contexts ######## //

	public static ExtendedApplication getInstance() {
		// Null only before the Application object is constructed.
		return instance;
	}

	public static Context getAppContext() {
		// The same object as getInstance, typed as Context.
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Activity getTopActivity() {
		return topActivity;
	}

	/**
	 * Writes the static field, so the latest call from any activity wins.
	 */
	public final void setTopActivityContext(Activity activity) {
		topActivity = activity;
	}

	/** The fragment's activity, or the top activity when the fragment has none. */
	public static Activity getActivityOf(Fragment fragment) {
		// A null or detached fragment falls through to the top activity, which may itself be null.
		if (fragment != null && fragment.getActivity() != null) {
			return fragment.getActivity();
		}
		return topActivity;
	}

	public static Context contextOf(Fragment fragment) {
		// Never null once the application exists: a detached fragment with no top activity gives
		// the application itself.
		Activity activity = getActivityOf(fragment);
		return activity != null ? activity : instance;
	}

	public final void postOnMainHandler(long delayMillis, Runnable runnable) {
		// The delay is in milliseconds; 0 queues the runnable for the main thread's next turn.
		mainHandler.postDelayed(runnable, delayMillis);
	}

	// ######## Lifecycle hooks ######## //

	/** Overridden by the app to return to its pre-login screen. */
	public void logout(String message) {
		// The base version only logs; no screen changes here.
		AppLogger.getInstance().log("logout " + message);
	}

	/** Overridden by the app to restart its screens after a settings change. */
	public void resetSecureSessions() {
		// The base version only logs and restarts nothing.
		AppLogger.getInstance().log("resetSecureSessions");
	}

	/**
	 * Registers the resumed activity as top activity; true when the app comes back from the
	 * background (or from another activity's pause).
	 */
	public boolean onActivityResumed(Activity activity) {
		// The top activity is updated first, then the flag is read and reset. Only the first
		// resume after markLastBackground returns true: mark, then resume A gives true and resume
		// B gives false.
		setTopActivityContext(activity);
		boolean result = lastSendToBackground;
		lastSendToBackground = false;
		return result;
	}

	public final void markLastBackground() {
		lastSendToBackground = true;
	}

	/**
	 * Reads the flag without resetting it, unlike onActivityResumed.
	 */
	public final boolean isLastSendToBackground() {
		return lastSendToBackground;
	}

	/** Called by the session manager after its connection dropped. */
	public void handleConnectionLost() {
		// Only sets the flag; nothing in this class resets isSessionExpired.
		isSessionExpired = true;
	}

	/** The app has no secondary push service. */
	public void initSecondaryPush() {
		AppLogger.getInstance().log("initSecondaryPush: no secondary push service");
	}

	/** Reads the device's current network address for requests that carry it. */
	public final void fetchExternalIp() {
		// Runs on the calling thread, and the result is cached until the next call.
		externalIp = DeviceInfo.getIPAddress();
	}

	public final String getExternalIP() {
		return externalIp;
	}

	// ######## Derived settings ######## //

	public final boolean getBANNERENABLE() {
		// Returns the static field as last assigned; the banner and URL getters below work the
		// same way and return null when unset.
		return bannerEnabled;
	}

	public final ImageView.ScaleType getUrlbannerType() {
		return urlBannerScaleType;
	}

	public final String getUrlbannerlink() {
		return urlBannerLink;
	}

	public final String getUrlbannerlink_tc() {
		return urlBannerLinkTc;
	}

	public final String getUrlbannerlink_sc() {
		return urlBannerLinkSc;
	}

	public final String getGreyMarketUrl() {
		return greyMarketUrl;
	}

	public final String getHkidrAgreementUrl() {
		return hkidrAgreementUrl;
	}

	public static String getDisclaimerUrl() {
		return disclaimerUrl;
	}

	public static boolean isFundModule() {
		return fundModuleEnabled;
	}

	/** Markets traded without board lots; none by default (reservedCodes are the markets the order lists split by). */
	public static String[] lotFreeCodes = {};

	/** Codes listed in lotFreeCodes are traded without board lots. */
	public static boolean isLotFreeMarket(String market) {
		// An exact, case-sensitive match. With the default empty array, every market gives false.
		return market != null && Arrays.asList(lotFreeCodes).contains(market);
	}

	public final boolean isTradeApp(String name) {
		// A case-sensitive substring test on the package name: the name "trade" on package
		// "x.trade.app" gives true.
		return getPackageName().contains(name);
	}

	/** Per-install key for the soft token's stored secrets. */
	public static String getSoftwareTokenAESKey() {
		// Stored under its own preference key, so it differs from the fund and bond key.
		return installKey("SOFTWARE_TOKEN_AES_KEY");
	}

	/** Per-install key for the fund and bond web tokens. */
	public static String getFundBondTokenKey() {
		return installKey("FUND_BOND_TOKEN_KEY");
	}

	private static String installKey(String name) {
		// Reads instance, so this works only after the application object exists.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
		// The key is the package name, then ".", then the name, which keeps keys from different
		// packages apart.
		String key = instance.getPackageName() + "." + name;
		String value = prefs.getString(key, null);
		if (value == null) {
			// 24 random bytes encode to exactly 32 Base64 characters, with no padding and no line
			// break.
			byte[] bytes = new byte[24];
			new SecureRandom().nextBytes(bytes);
			value = Base64.encodeToString(bytes, Base64.NO_WRAP);
			// commit writes synchronously, so the key is stored before it is returned. Later calls
			// read the same value back, and it stays until the app's data is cleared.
			prefs.edit().putString(key, value).commit();
		}
		return value;
	}
}
