/*
 * Application subclass whose constructor fills the inherited configuration fields: feature flags,
 * timing values, and chart and quote URL templates, then the server address and market-info
 * endpoints picked by the environment value. onCreate, which the platform calls after the
 * constructor, copies several of those URLs into the MarketInfoManager singleton, decodes the
 * landing images into static bitmap fields and initialises the language and settings singletons.
 * logout and resetSecureSessions both restart the app's task at the before-login or after-login
 * main activity. The static urlEn, urlTc and urlSc strings give one redirect endpoint for ids 1 to
 * 6 under the en, tc and sc lang values.
 */
package hk.com.lanberel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.convoy.trade1.R;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CONVOYAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.CONVOYBeforeLoginMainActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.LanguageManager;

public class CONVOYApplication extends ExtendedApplication {
    public CONVOYApplication() {
        // The returned instance is discarded; the call runs only for what getInstance does when
        // first reached, before the quote wrapper is registered on the next line.
        PriceStreamingManager.getInstance();
        // Registers the QuoteManager singleton as the instance WrapperHolder holds.
        WrapperHolder.setWrapperInstance(QuoteManager.getInstance());

        // Fixed to PRODUCTION, so of the three branches below only the PRODUCTION one runs;
        // switching this value to SYSTEM_TEST or UAT picks the other hosts and ports.
        environment = AppEnvironment.PRODUCTION;

        isSslEnabled = true;

        isMultiCurrency = true;
        fundModuleEnabled = true;
        securitiesEnabled = false;
        bannerEnabled = true;

        showMoreInfo = false;

        clearCookiesOnResume = false;
        isProxyEnabled = false;
        isAutoCompleteSearch = false;
        isResetPasswordVisible = true;
        requireDisclaimerScroll = true;
        isWebViewDebugging = false;
        isFlagSecure = false;
        isInAppBrowserEnabled = false;
        sortSearchResults = true;

        autoCompleteWaitMs = 300;
        splashDelayMs = 2000;
        // The template holds two %s followed by four %d, so String.format needs two string
        // arguments and then four integers, the integers matching type, width, height and real in
        // the query.
        chartUrlTemplate = "http://hk1.dzhintl.com/chart/chart.php?stock=%s.%s&type=%d"
                + "&width=%d&height=%d&real=%d";

        // Three %s placeholders, filled in order for symbol, delay and ftype.
        quoteUrlTemplateKe = "http://hk1.dzhintl.com/chart/hdata.php?symbol=%s&delay=%s"
                + "&ftype=%s";
        defaultAccountType = "Y";
        brandName = "BROKER";
        tokenReturnAction = "hk.com.lanberel.trade.CONVOYBeforeLoginMainActivity";
        settingsFileUrl = "https://trade.broker.example:1981/file?f=setting.xml";
        softwareTokenHelpUrl = "https://trade.broker.example/mts.web/Web2/st_doc/trade/help" +
                ".html?lang=";


        // Every branch sets the same fields. They differ in the host and port given to
        // setServerAddress (981 for SYSTEM_TEST and PRODUCTION, 982 for UAT) and in whether
        // prodMktInfoUrl and the quote template use the uat or prod market-info host. Within each
        // branch the three condition URLs are identical.
        if (environment == AppEnvironment.SYSTEM_TEST) {
            SessionManager.getInstance().setAuthToken("YOUR_SESSION_KEY");
            SessionManager.getInstance().setServerAddress("pns2.broker.example", 981);
            // Only the SYSTEM_TEST branch sets verifyTradeHostname; the other branches leave it at
            // its inherited value.
            verifyTradeHostname = false;
            ordertypeUrl = "https://broker.example/info/ordertype.php?lang=";
            conditionUrl = "https://broker.example/info/condition.php?platform=android&lang=";
            conditionUrlBroken = "https://broker.example/info/condition.php?platform=android&lang=";
            conditionUrlAlt = "https://broker.example/info/condition.php?platform=android&lang=";
            keUrl = "http://ke.mob.marketdata.example/qm/";
            dzhNextViewUrl = "http://www.dzhnextview.com/next/";
            prodMktInfoUrl = "http://uat.mktinfo.marketdata.example/mts.web/shk/";
            keUrlAlt = "http://ke.mob.marketdata.example/";
            // Each environment's quote template takes three %s values, for pc, ac and lg in that
            // order.
            quoteUrlTemplateUat = "http://uat.mktinfo.marketdata.example/mts.web/shk/fd.aspx?mp=N" +
                    "&pc=%s&ac=%s&lg=%s";
        } else if (environment == AppEnvironment.UAT) {
            SessionManager.getInstance().setAuthToken("YOUR_SESSION_KEY");
            SessionManager.getInstance().setServerAddress("uat-trade.broker.example", 982);
            ordertypeUrl = "https://broker.example/info/ordertype.php?lang=";
            conditionUrl = "https://broker.example/info/condition.php?platform=android&lang=";
            conditionUrlBroken = "https://broker.example/info/condition.php?platform=android&lang=";
            conditionUrlAlt = "https://broker.example/info/condition.php?platform=android&lang=";
            keUrl = "http://ke.mob.marketdata.example/qm/";
            dzhNextViewUrl = "http://www.dzhnextview.com/next/";
            prodMktInfoUrl = "http://uat.mktinfo.marketdata.example/mts.web/shk/";
            keUrlAlt = "http://ke.mob.marketdata.example/";
            quoteUrlTemplateUat = "http://uat.mktinfo.marketdata.example/mts.web/shk/fd.aspx?mp=N&pc" +
                    "=%s&ac=%s&lg=%s";
        } else if (environment == AppEnvironment.PRODUCTION) {
            SessionManager.getInstance().setAuthToken("YOUR_SESSION_KEY");
            SessionManager.getInstance().setServerAddress("trade.broker.example", 981);
            ordertypeUrl = "https://broker.example/info/ordertype.php?lang=";
            conditionUrl = "https://broker.example/info/condition.php?platform=android&lang=";
            conditionUrlBroken = "https://broker.example/info/condition.php?platform=android&lang=";
            conditionUrlAlt = "https://broker.example/info/condition.php?platform=android&lang=";
            keUrl = "http://ke.mob.marketdata.example/qm/";
            dzhNextViewUrl = "http://www.dzhnextview.com/next/";
            prodMktInfoUrl = "http://prod.mktinfo.marketdata.example/mts.web/shk/";
            keUrlAlt = "http://ke.mob.marketdata.example/";
            // In this branch the template points at the production market-info host, the same host
            // as prodMktInfoUrl above.
            quoteUrlTemplateUat = "http://prod.mktinfo.marketdata.example/mts.web/shk/fd.aspx?mp=N" +
                    "&pc=%s&ac=%s&lg=%s";
        }
        // The HK/mainland code pairs that AHMapping loads after login come from the market-info
        // service; the order and trade lists' "OTHER" tab holds the exchanges outside the markets.
        hkshUrlTemplate = prodMktInfoUrl + "ahmapping.aspx?ex=SHA&k=%s";
        hkszUrlTemplate = prodMktInfoUrl + "ahmapping.aspx?ex=SZA&k=%s";
        reservedCodes = marketCodes;
        // the soft token's site and its registration page (the app appends eng, big5 or gb)
        siteCode = "ALL";
        softwareTokenRegistrationUrl = "https://trade.broker.example/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=ALL&lang=";
    }

    /**
     * Redirect URLs that differ only in their id (1 to 6) and lang (en, tc or sc) query values.
     * There are eighteen public mutable statics in all, counting urlEn1 to urlEn3 further down.
     */
    public static String urlEn4 = "https://ws.broker.example:9443/r/rd?platform=Android&id=4&lang=en";
    public static String urlEn5 = "https://ws.broker.example:9443/r/rd?platform=Android&id=5&lang=en";
    public static String urlEn6 = "https://ws.broker.example:9443/r/rd?platform=Android&id=6&lang=en";

    public static String urlTc1 = "https://ws.broker.example:9443/r/rd?platform=Android&id=1&lang=tc";
    public static String urlTc2 = "https://ws.broker.example:9443/r/rd?platform=Android&id=2&lang=tc";
    public static String urlTc3 = "https://ws.broker.example:9443/r/rd?platform=Android&id=3&lang=tc";
    public static String urlTc4 = "https://ws.broker.example:9443/r/rd?platform=Android&id=4&lang=tc";
    public static String urlTc5 = "https://ws.broker.example:9443/r/rd?platform=Android&id=5&lang=tc";
    public static String urlTc6 = "https://ws.broker.example:9443/r/rd?platform=Android&id=6&lang=tc";

    public static String urlSc1 = "https://ws.broker.example:9443/r/rd?platform=Android&id=1&lang=sc";
    public static String urlSc2 = "https://ws.broker.example:9443/r/rd?platform=Android&id=2&lang=sc";
    public static String urlSc3 = "https://ws.broker.example:9443/r/rd?platform=Android&id=3&lang=sc";
    public static String urlSc4 = "https://ws.broker.example:9443/r/rd?platform=Android&id=4&lang=sc";
    public static String urlSc5 = "https://ws.broker.example:9443/r/rd?platform=Android&id=5&lang=sc";
    public static String urlSc6 = "https://ws.broker.example:9443/r/rd?platform=Android&id=6&lang=sc";

    /**
     * Null until onCreate decodes them; any code reading these before the application's onCreate
     * has run gets null.
     */
    public static Bitmap landingBitmap1;
    public static Bitmap landingBitmap2;
    public static Bitmap landingBitmap3;
    public static Bitmap landingBitmap4;
    public static Bitmap landingBitmap5;
    public static Bitmap landingBitmap6;

    public static Bitmap landingBitmap2_2, landingBitmap2_3, landingBitmap2_4, landingBitmap2_6, landingBitmap2_5, landingBitmap2_8, landingBitmap2_7, landingBitmap2_8Alt, landingBitmap2_9, landingBitmap2_10, landingBitmap2_11, landingBitmap2_12,
            landingBitmap2_13, landingBitmap2_14, landingBitmap2_15, landingBitmap2_17, landingBitmap2_18;

    public static String urlEn1 = "https://ws.broker.example:9443/r/rd?platform=Android&id=1&lang=en";
    public static String urlEn2 = "https://ws.broker.example:9443/r/rd?platform=Android&id=2&lang=en";
    public static String urlEn3 = "https://ws.broker.example:9443/r/rd?platform=Android&id=3&lang=en";

    /**
     * Ends the session and sends the user to the before-login screen as the root of a new task.
     * NEW_TASK is needed because an Application is not an activity context, and CLEAR_TASK drops
     * every activity already in that task, so Back cannot lead to a logged-in screen.
     */
    @Override
    public final void logout(String message) {
        SessionManager.getInstance().onDisconnect();
        final Intent intent = new Intent(this, CONVOYBeforeLoginMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A null message adds no extra, so the before-login screen receives no prompt text under
        // messagePromptAction.
        if (message != null)
            intent.putExtra(ExtendedActivity.messagePromptAction, message);
        startActivity(intent);
        System.gc();
    }

    @Override
    public final boolean onActivityResumed(Activity activity) {
        return super.onActivityResumed(activity);
    }

    /**
     * Restarts the task at the after-login main screen when SessionManager reports a login, and at
     * the before-login main screen otherwise. The old task is cleared either way, and only then
     * does the inherited reset run.
     */
    @Override
    public final void resetSecureSessions() {
        Intent intent;
        if (SessionManager.getInstance().isLoggedIn()) {
            intent = new Intent(this, CONVOYAfterLoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            intent = new Intent(this, CONVOYBeforeLoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.resetSecureSessions();
    }

    /**
     * Runs after the constructor, so the URL fields copied into MarketInfoManager already hold the
     * values chosen by the environment branch.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MarketInfoManager marketInfoManager = MarketInfoManager.getInstance();
        marketInfoManager.mobileUrl = keUrl;
        marketInfoManager.nextViewUrl = dzhNextViewUrl;
        marketInfoManager.marketInfoUrl = prodMktInfoUrl;
        marketInfoManager.keMobileUrl = keUrlAlt;
        // The constructor set isFlagSecure, isInAppBrowserEnabled and isWebViewDebugging all to
        // false, so as configured each of these three calls passes false for the HK, China and
        // world index groups.
        marketInfoManager.setHKIndexesRealTime(isFlagSecure);
        marketInfoManager.setChinaIndexesRealTime(isInAppBrowserEnabled);
        marketInfoManager.setWorldIndexesRealTime(isWebViewDebugging);

        marketInfoTabIndex = 3;
        fundTabIndex = 8;

        // Each drawable is decoded once, on the thread running onCreate. The bitmap stays
        // referenced from its static field until reassigned, so later screens can draw it without
        // decoding again.
        landingBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_1);
        landingBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_2);
        landingBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_3);
        landingBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_4);
        landingBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_5);
        landingBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_6);

        landingBitmap2_2 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_2);
        landingBitmap2_3 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_3);
        landingBitmap2_4 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_4);
        landingBitmap2_6 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_6);
        landingBitmap2_5 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_5);
        landingBitmap2_8 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_8);
        landingBitmap2_7 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_7);
        landingBitmap2_8Alt = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_8);
        landingBitmap2_9 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_9);
        landingBitmap2_12 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_12);
        landingBitmap2_10 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_10);
        landingBitmap2_15 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_15);

        landingBitmap2_17 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_17);
        landingBitmap2_18 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_18);


        landingBitmap2_11 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_11);

        // The global context is set before the language manager reloads and the settings singleton
        // is created; refreshRiseFallColour runs only after getInstance has been called.
        AppUtils.setGlobalContext(this);
        LanguageManager.getInstance().reloadLanguage();

        AppSettings.getInstance();
        AppSettings.refreshRiseFallColour();
    }
}
