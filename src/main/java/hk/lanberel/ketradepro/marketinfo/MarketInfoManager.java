/*
 * Holds app-wide market info settings in one eagerly created instance plus static fields, which
 * callers read and write through plain getters and setters that do no validation. Quote API URLs
 * are built on each call from a host that can be replaced at runtime. The selected language is
 * mapped to a name column, a text encoding, a locale tag and a suffix. A single shared progress
 * dialog is created on demand, and it is shown or dismissed by posting work to an activity's UI
 * thread.
 */
package hk.lanberel.ketradepro.marketinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.ArrayList;

/**
 * Captures customer settings.
 */

public final class MarketInfoManager {

    /**
     * Static, so one host serves all callers. The URL getters read it on every call, so a change
     * applies to URLs built afterwards but not to strings already returned. The host string is
     * inserted as is and may carry a port.
     */
    private static String phillipDataApiHost = "uat.quote-api.example:991";   // Default
    public static void setPHILLIPDataAPIURLHost(String hostName) { phillipDataApiHost = hostName; }
    public static String getWorldIndicesUrl() {
        return "https://" + phillipDataApiHost + "/rest_api_server?format=json&action=quote_enq_world_indices&app_type=2";
    }
    public static String getTopCountersUrl() {
        // Market, exchange and top count are fixed in the query string; only the host varies.
        return "https://" + phillipDataApiHost + "/rest_api_server?format=json&action=quote_enq_top_counters&app_type=2&market=SG&exchange_code=SGX&top=20";
    }
    public static String getCoInfoUrl() {
        return "https://" + phillipDataApiHost + "/rest_api_server?format=json&action=coinfo_enq&app_type=2";
    }

    /**
     * These are public, unsynchronized fields, so a write on one thread is not guaranteed to be
     * seen at once on another.
     */
    public boolean quoteStreamingEnabled = false;
    public boolean dataLoaded = false;
    public static boolean testMode = false;

    public static boolean realTimeEnabled = true;

    /**
     * Default singleton.
     */
    private static MarketInfoManager ourInstance = new MarketInfoManager();

    /**
     * @return Common market info manager instance.
     */
    public static MarketInfoManager getInstance() {
        return ourInstance;
    }

    protected boolean streamingEnabled = false;

    protected boolean forcePriceStreamingManagerUseV2Format = false;
    public final void setForcePriceStreamingManagerUseV2Format(boolean force) { forcePriceStreamingManagerUseV2Format = force; }
    public final boolean isForcePriceStreamingManagerUseV2Format() { return forcePriceStreamingManagerUseV2Format; }

    public final String getFd2Token() { return fd2Token; }
    public final void setFd2Token(String token) { fd2Token = token; }
    /**
     * Static, although it is reached through instance accessors, so the value belongs to the class
     * rather than the instance; it starts as an empty string, not null.
     */
    public static String fd2Token = "";

    public final void setStreamingEnabled(boolean streamingEnabled) {
        this.streamingEnabled = streamingEnabled;
    }

    public final boolean isStreamingEnabled() {
        return streamingEnabled;
    }


    private String deviceId = "";
    private String phillipClientAccId = "";
    private String phillipSessionId = "";
    private boolean resetPasswordAppear = true;
    /**
     * Defaults to 15000, and the setter accepts any int, including zero or negative values.
     */
    private int indexbarQuoteRequestInterval = 15000;
    /**
     * The dialog is kept together with the context it was built with, and showProgressDialog
     * compares that context by reference to decide whether to rebuild the dialog.
     */
    private ProgressDialog progressDialog = null;
    private Context progressDialogContext = null;
    private int availExchange = 0;

    public final String getDevice_id() { return deviceId; }
    public final void setDevice_id(String device_id) { this.deviceId = device_id; }

    public final String getPhillip_client_acc_id() { return phillipClientAccId; }
    public final void setPhillip_client_acc_id(String phillip_client_acc_id) { this.phillipClientAccId = phillip_client_acc_id; }

    public final String getPhillip_session_id() { return phillipSessionId; }
    public final void setPhillip_session_id(String phillip_session_id) { this.phillipSessionId = phillip_session_id; }

    private boolean phillipLogic = false;
    public final boolean isPhillip_logic() { return phillipLogic; }
    public final void setPhillip_logic(boolean phillip_logic) { this.phillipLogic = phillip_logic; }

    public final boolean getReset_password_appear() { return resetPasswordAppear; }
    public final void setReset_password_appear(boolean resetPassword) { this.resetPasswordAppear = resetPassword; }

    public final long getAutoCompleteWaitingTime() { return autoCompleteWaitingTime; }
    public final void setAutoCompleteWaitingTime(long waitTime) { this.autoCompleteWaitingTime = waitTime; }
    private long autoCompleteWaitingTime = 1000;

    public final boolean getAutoCompleteSearch() { return autoCompleteSearch; }
    public final void setAutoCompleteSearch(boolean AutoSearch) { this.autoCompleteSearch = AutoSearch; }
    private boolean autoCompleteSearch = false;

    public final int getAvailExchange() { return availExchange; }
    public final void setAvailExchange(int exchange) { this.availExchange = exchange; }

    // Font size settings
    private int quoteTitleFontSize;
    public final int getquoteTitlefontSize() { return quoteTitleFontSize; }
    public final void setquoteTitlefontSize(int size) { this.quoteTitleFontSize = size; }
    private int quoteValueFontSize;
    public final int getquoteValuefontSize() { return quoteValueFontSize; }
    /**
     * Adds a quarter using integer division: 14 gives 14 + 3 = 17, and 16 gives 20. The base size
     * stays 0 until its setter runs, so the large size is 0 as well until then.
     */
    public final int getquoteValueLargefontSize() { return quoteValueFontSize + quoteValueFontSize / 4; }
    public final void setquoteValuefontSize(int size) { this.quoteValueFontSize = size; }
    private int scrollTitlebarFontSize;
    public final int getscrollTitlebarfontSize() { return scrollTitlebarFontSize; }
    public final void setscrollTitlebarfontSize(int size) { this.scrollTitlebarFontSize = size; }

    /**
     * Keys for supporting multiple indexes.
     */
    public static String marketIndexKey = "MarketIndex";
    /**
     * Static and non-final, so any caller can reassign these keys.
     */
    public static int marketIndexOne = 1, marketIndexTwo = 2, marketIndexThree = 3;
    /**
     * Package-private. The setter keeps the list reference it is given, so changes the caller
     * later makes to that list show through the getter.
     */
    ArrayList<MarketInfoTypes.IndexRegion> indexesTable = new ArrayList<>();

    public final void setIndexesTable(ArrayList<MarketInfoTypes.IndexRegion> region) {
        this.indexesTable = region;
    }

    public final ArrayList<MarketInfoTypes.IndexRegion> getIndexesTable() {
        return indexesTable;
    }
    /* Company info index key and values */
    public static String coInfoIndexKey = "CoInfoIndex";
    public static int coInfoIndexOne = 1;
    public static int coInfoIndexTwo = 2;
    public static int coInfoIndexThree = 3;
    public static int coInfoIndexFour = 4;
    public static int coInfoIndexFive = 5;
    public static int coInfoIndexSix = 6;
    public static int coInfoIndexEight = 8;

    public final int getIndexbarQuoteRequestInterval() {
        return indexbarQuoteRequestInterval;
    }
    public final void setIndexbarQuoteRequestInterval(int requestInterval) {
        this.indexbarQuoteRequestInterval = requestInterval;
    }

    public String loginName = "";
    public String fdServiceToken = "";
    /**
     * Defaults to CHT and drives the four language mapping methods below.
     */
    private MarketInfoTypes.Language2 language = MarketInfoTypes.Language2.CHT;

    /**
     * Public, mutable base URLs ending in a slash, so a relative path can be appended directly.
     */
    public String mobileUrl = "http://203.0.113.39/mobapi/";
    public String nextViewUrl = "http://www.dzhnextview.com/next/";
    public String marketInfoUrl = "http://prod.mktinfo.example/mts.web/shk/";
    public String keMobileUrl = "http://mobile.broker.example/";
    public String newsUrl = "http://hk1.dzhintl.com/dzhi_news/";

    /**
     * Null until their setters run; the getters return the stored arrays themselves.
     */
    public String[] hkIndexesCode;
    public String[] chinaIndexesCode;
    public String[] worldIndexCode;

    public final String[] getHKIndexesCode() { return hkIndexesCode; }
    public final String[] getChinaIndexesCode() { return chinaIndexesCode; }
    public final String[] getWorldIndexCode() { return worldIndexCode; }

    public final void setHKIndexesCode(String[] hkIndexesCode) { this.hkIndexesCode = hkIndexesCode; }
    public final void setChinaIndexesCode(String[] chinaIndexesCode) { this.chinaIndexesCode = chinaIndexesCode; }
    public final void setWorldIndexCode(String[] worldIndexCode) { this.worldIndexCode = worldIndexCode; }

    private int licenseType;

    /**
     * Private, so ourInstance is the only instance.
     */
    private MarketInfoManager() {
    }

    /**
     * A fixed region code that does not depend on the language or the host.
     */
    public static String getRegionCode() {
        return "hk";
    }

    /**
     * Adds leading zeros to numeric code.
     *
     * @param code Stock code.
     * @return Formatted stock code.
     */
    public static String formatStockCode(String code) {
        // Digit-only codes are parsed and padded to five digits: "5" gives "00005", "0700" gives
        // "00700", and "123456" stays six digits because %05d only pads. Null and codes with any
        // other character, such as letters, are returned unchanged.
        if (code != null && FormatUtils.isDigits(code)) {
            return String.format("%05d", FormatUtils.parseIntOrZero(code));
        }
        return code;
    }

    public final MarketInfoTypes.Language2 getLanguage() {
        return this.language;
    }

    public final void setLanguage(MarketInfoTypes.Language2 lang) {
        this.language = lang;
    }

    public final String getNameColumn() {
        // English takes the default branch. setLanguage does not reject null, and a switch on a
        // null enum throws NullPointerException, both here and in the three methods below.
        switch (this.language) {
            case CHS:
                return "s_altname2";
            case CHT:
                return "s_altname1";
            default:
                return "s_longname";
        }
    }

    public final String getEncodingName() {
        switch (this.language) {
            case CHS:
                return "gb";
            case CHT:
                return "big5";
            default:
                return "eng";
        }
    }

    public final String getLocaleTag() {
        switch (this.language) {
            case CHS:
                return "zh-cn";
            case CHT:
                return "zh-hk";
            default:
                return "en-us";
        }
    }

    public final String getLanguageSuffix() {
        switch (this.language) {
            case CHS:
                return "ing";
            case CHT:
                return "inb";
            default:
                return "ine";
        }
    }

    /**
     * Private and never reassigned in this class, so isExtendedMarketInfo returns true; likewise,
     * industryHidden and usMarketMode below stay false.
     */
    private boolean extendedMarketInfo = true;

    /**
     * The full tab set: quote, news, market, dividend, industry and company information.
     */
    public final boolean isExtendedMarketInfo() {
        return extendedMarketInfo;
    }

    private boolean industryHidden;

    public final boolean isIndustryHidden() {
        return industryHidden;
    }

    private boolean usMarketMode;

    public final boolean isUsMarketMode() {
        return usMarketMode;
    }

    private boolean worldIndexesRealTime;

    public final boolean isWorldIndexesRealTime() {
        return worldIndexesRealTime;
    }

    public final void setWorldIndexesRealTime(boolean enabled) {
        this.worldIndexesRealTime = enabled;
    }

    private boolean hkexShowBrokerPlate;

    public final boolean isHKEXShowBrokerPlate() {
        return hkexShowBrokerPlate;
    }

    public final void setHKEXShowBrokerPlate(boolean enabled) {
        this.hkexShowBrokerPlate = enabled;
    }
    private boolean hkIndexesRealTime;

    public final boolean isHKIndexesRealTime() {
        return hkIndexesRealTime;
    }

    public final void setHKIndexesRealTime(boolean hkIndexesRealTime) {
        this.hkIndexesRealTime = hkIndexesRealTime;
    }
    private boolean chinaIndexesRealTime;

    public final boolean isChinaIndexesRealTime() {
        return chinaIndexesRealTime;
    }

    public final void setChinaIndexesRealTime(boolean chinaIndexesRealTime) {
        this.chinaIndexesRealTime = chinaIndexesRealTime;
    }

    public final int getLicenseType() {
        return this.licenseType;
    }

    public final void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * Static, so the instance setter changes the flag for the whole class.
     */
    public static boolean updatedNewsApi;
    public final boolean getUpdatedNewsAPI() {
        return updatedNewsApi;
    }
    public final void setUpdatedNewsAPI(boolean updated) {
        MarketInfoManager.updatedNewsApi = updated;
    }

    /**
     * The dialog is built on the calling thread, while setting it cancelable and indeterminate and
     * showing it are posted to the activity's UI thread. context must be an Activity, because any
     * other Context makes the cast throw; the outer catch prints that error and nothing is shown.
     * Errors are printed and swallowed, never thrown to the caller.
     */
    public final void showProgressDialog(final Context context) {
        try {
            // The dialog is created again whenever the context changes, so it stays tied to the
            // activity that shows it.
            if (progressDialog == null || progressDialogContext != context) {
                progressDialog = new ProgressDialog(context, hk.lanberel.ketradepro.R.style.progress_dialog);
                progressDialogContext = context;
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(hk.lanberel.ketradepro.R.string.progress_message));
            }
            // Returns early when this dialog is already visible, so repeated calls do not show it
            // again.
            if (progressDialog.isShowing())
                return;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                    }
                    catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses whichever dialog was created last, not one tied to the passed context, which is
     * used only to reach a UI thread and must also be an Activity. The dialog and its context are
     * not cleared, so a later show with the same context reuses the same dialog.
     */
    public final void dismissProgressDialog(final Context context) {
        try {
            // Nothing to do when no dialog has been created yet.
            if (progressDialog == null)
                return;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // isShowing is checked on the UI thread, so dismiss is skipped when the
                        // dialog is not showing at that moment.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
