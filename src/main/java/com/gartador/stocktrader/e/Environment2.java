/*
 * Holds app-wide settings read from the key/value table system_profile. The first getInstance runs
 * loadProfile, which sets defaults and then reads app_name, order_src, db_version and the local
 * currency and exchange from the main database. It also reads db_version from the caching
 * database. getProfileInfo is a separate pass over the main table; it must be called to fill the
 * display and help settings, which stay null, false or 0.0 until then. Setters for those settings
 * write through to system_profile via saveProfileValue, while the other setters change memory
 * only.
 */
package com.gartador.stocktrader.e;

import android.database.Cursor;
import android.util.Log;

import com.gartador.stocktrader.db.DBController;
import com.gartador.stocktrader.d.AppCredentials;
import com.gartador.stocktrader.d.BaseCredentials;
import com.gartador.stocktrader.util.AppConfig;
import com.gartador.stocktrader.util.Decryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Environment2 {

    private static Environment2 instance;

    /**
     * The first call queries both databases in loadProfile, so DBController must be usable before
     * it.
     */
    public static synchronized Environment2 getInstance() {
        if(instance == null) {
            instance = new Environment2();
        }
        return instance;
    }

    /**
     * The next getInstance reruns loadProfile, so values set only in memory, such as hbInterval or
     * userSettings, are lost.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Treated as seconds by HttpClientManager, which multiplies it by three for its timeouts.
     */
    private Integer hbInterval;
    private Boolean lgCompressed;
    // User profile
    private UserProfile userSettings;
    private Integer minUserPwd;
    private Integer maxUserPwd;
    private Boolean otpEnabled;
    private JSONObject cacheTableLatestVersion;
    private String localCcy;
    private String localExchangeCode;

    private Environment2() {
        loadProfile();
    }

    private void loadProfile() {
        // Default setting
        this.hbInterval = 60;
        this.lgCompressed = true;
        // Both password bounds start at 0; nothing in loadProfile reads them from the database.
        this.minUserPwd = this.maxUserPwd = 0;
        this.otpEnabled = false;
        this.cacheTableLatestVersion = null;
        this.cacheTableVersion = new HashMap<>();

        // Read from Database
        Cursor cu = DBController.getInstance().query("SELECT key, value FROM system_profile");
        if(cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            // The value column index is looked up once, while the key index is looked up again on
            // each row.
            Integer valueCol = cu.getColumnIndex("value");
            do {
                String key = cu.getString(cu.getColumnIndex("key"));
                // Keys match case-insensitively and unknown keys are ignored; if a key appears in
                // several rows, the last one read wins.
                if(key.equalsIgnoreCase("app_name")) {
                    Decryptor.getInstance();
                    // The decryption key is BaseCredentials' comKey followed by AppCredentials'
                    // comKey, in that order.
                    appName = Decryptor.decrypt(cu.getString(valueCol), BaseCredentials.getInstance().getComKey() + AppCredentials.getInstance().getComKey());
                } else if(key.equalsIgnoreCase("order_src")) {
                    Decryptor.getInstance();
                    orderSource = Decryptor.decrypt(cu.getString(valueCol), BaseCredentials.getInstance().getComKey() + AppCredentials.getInstance().getComKey());
                } else if(key.equalsIgnoreCase("db_version")) {
                    // A value of "1.2" gives 1.2, and an unparsable one gives 1.0. With no
                    // db_version row the field stays at 0.0.
                    try {
                        this.userDBLatestVersion = Double.parseDouble(cu.getString(valueCol));
                    } catch (NumberFormatException e) {
                        // Logged only when DEBUG_LOGGING is on, unlike the unconditional log in
                        // getProfileInfo.
                        if (AppConfig.DEBUG_LOGGING) Log.e("Environment", "Exception while getting latest DB version - " + e.getMessage());
                        this.userDBLatestVersion = 1.0;
                    }
                }else if(key.equalsIgnoreCase("localCcy")) {
                    localCcy = cu.getString(valueCol);
                }else if(key.equalsIgnoreCase("localExchangeCode")) {
                    localExchangeCode = cu.getString(valueCol);
                }
            } while (cu.moveToNext());
        }

        // Closed whether or not any rows were read.
        if(cu != null) cu.close();


        // This query goes to the caching database, and only its db_version row is used.
        Cursor cu2 = DBController.getInstance().getDb_caching().rawQuery("SELECT key, value FROM system_profile", null);
        if(cu2 != null && cu2.getCount() > 0) {
            cu2.moveToFirst();
            Integer valueCol = cu2.getColumnIndex("value");
            do {
                String key = cu2.getString(cu2.getColumnIndex("key"));
                if(key.equalsIgnoreCase("db_version")) {
                    try {
                        this.cacheDBLatestVersion = Double.parseDouble(cu2.getString(valueCol));
                    } catch (NumberFormatException e) {
                        if (AppConfig.DEBUG_LOGGING) Log.e("Environment", "Exception while getting latest cached DB version - " + e.getMessage());
                        this.cacheDBLatestVersion = 1.0;
                    }
                }
            } while (cu2.moveToNext());
        }

        if(cu2 != null) cu2.close();
    }

    public final Integer getHbInterval() {
        return hbInterval;
    }

    public final void setHbInterval(Integer hbInterval) {
        this.hbInterval = hbInterval;
    }

    public final Boolean isLGCompressed() {
        return lgCompressed;
    }

    public final void setIsLGCompressed(Boolean lgCompressed) {
        this.lgCompressed = lgCompressed;
    }

    public final UserProfile getUserSettings() {
        return userSettings;
    }

    public final void setUserSettings(UserProfile userSettings) {
        this.userSettings = userSettings;
    }

    public final Integer getMinUserPwd() {
        return minUserPwd;
    }

    public final void setMinUserPwd(Integer minUserPwd) {
        this.minUserPwd = minUserPwd;
    }

    public final Integer getMaxUserPwd() {
        return maxUserPwd;
    }

    public final void setMaxUserPwd(Integer maxUserPwd) {
        this.maxUserPwd = maxUserPwd;
    }

    public final Boolean isOTPEnabled() {
        return otpEnabled;
    }

    public final void setIsOTPEnabled(Boolean otpEnabled) {
        this.otpEnabled = otpEnabled;
    }

    public final JSONObject getCacheTableLatestVersion() {
        return cacheTableLatestVersion;
    }

    public final void setCacheTableLatestVersion(JSONObject cacheTableLatestVersion) {
        this.cacheTableLatestVersion = cacheTableLatestVersion;
    }

    /**
     * The two Latest values come from db_version rows in loadProfile.
     */
    private double userDBVersion,
            userDBLatestVersion,
            cacheDBVersion,
            cacheDBLatestVersion;

    public final double getUserDBVersion() {
        return userDBVersion;
    }

    public final double getUserDBLatestVersion() {
        return userDBLatestVersion;
    }

    public final double getCacheDBVersion() {
        return cacheDBVersion;
    }

    public final double getCacheDBLatestVersion() {
        return cacheDBLatestVersion;
    }

    private String
            appName,		orderSource,
            counterSearchAction, tableSelectionStyle, initViewID,
            helpBuysell, helpChart, helpMainview, helpSearch, helpSetting, helpCounterinfo;

    /**
     * Stays 0.0 until getProfileInfo runs, and becomes 2 if the stored value cannot be parsed.
     */
    private double
            textFlashingDuration;

    private boolean
            tradeThruMD, twoLineTable;

    /**
     * Starts as an empty HashMap in loadProfile, and the getter returns this same map, so changes
     * by one caller are seen by all.
     */
    private Map<String,Map<String,String>> cacheTableVersion;

    public final String getAppName() {
        return appName;
    }

    public final String getOrderSource() {
        return orderSource;
    }

    public final double getTextFlashingDuration() { return textFlashingDuration; }

    public final String getInitViewID() {
        return initViewID;
    }

    public final String getCounterSearchAction() {
        return counterSearchAction;
    }

    public final boolean isTwoLineTable() {
        return twoLineTable;
    }

    public final String getTableSelectionStyle() {
        return tableSelectionStyle;
    }

    public final boolean isTradeThruMD() {
        return tradeThruMD;
    }

    public final Map<String, Map<String, String>> getCacheTableVersion() {
        return cacheTableVersion;
    }

    /**
     * Re-reads the main table on every call, overwriting in-memory values with the stored ones.
     * table_two_lines and trade_thru_mdepth become true only for YES in any case, so NO or Y give
     * false.
     */
    public final void getProfileInfo() {
        Cursor cu = DBController.getInstance().query("SELECT key, value FROM system_profile");
        if(cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            Integer valueCol = cu.getColumnIndex("value");
            do {
                String key = cu.getString(cu.getColumnIndex("key"));
                if(key.equalsIgnoreCase("push_flashing_duration")) {
                    try {
                        this.textFlashingDuration = Double.parseDouble(cu.getString(valueCol));
                    } catch (NumberFormatException e) {
                        android.util.Log.e("Environment", "Exception while getting flashing duration - " + e.getMessage());
                        this.textFlashingDuration = 2;
                    }
                } else if(key.equalsIgnoreCase("init_view")) {
                    initViewID = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("counter_search_action")) {
                    counterSearchAction = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("table_two_lines")) {
                    twoLineTable = cu.getString(valueCol).equalsIgnoreCase("YES");
                } else if(key.equalsIgnoreCase("table_selection_style")) {
                    tableSelectionStyle = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("trade_thru_mdepth")) {
                    tradeThruMD = cu.getString(valueCol).equalsIgnoreCase("YES");
                } else if(key.equalsIgnoreCase("help_buysell")) {
                    helpBuysell = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("help_chart")) {
                    helpChart = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("help_mainview")) {
                    helpMainview = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("help_search")) {
                    helpSearch = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("help_setting")) {
                    helpSetting = cu.getString(valueCol);
                } else if(key.equalsIgnoreCase("help_counterinfo")) {
                    helpCounterinfo = cu.getString(valueCol);
                }
            } while (cu.moveToNext());
        }

        if(cu != null) cu.close();

    }



    /**
     * UPDATE changes only rows that already exist, so if system_profile has no row for the key the
     * value lives only in memory until the next reload.
     */
    public final void setInitViewID(String initViewID) {
        this.initViewID = initViewID;
        saveProfileValue(initViewID, "init_view");
    }


    public final void setCounterSearchAction(String counterSearchAction) {
        this.counterSearchAction = counterSearchAction;
        saveProfileValue(counterSearchAction, "counter_search_action");
    }

    /**
     * Stored as YES or NO, the same form getProfileInfo parses, so a saved flag reads back
     * unchanged.
     */
    public final void setTwoLineTable(boolean twoLineTable) {
        this.twoLineTable = twoLineTable;
        saveProfileValue(twoLineTable ? "YES" : "NO", "table_two_lines");
    }


    public final void setTradeThruMD(boolean tradeThruMD) {
        this.tradeThruMD = tradeThruMD;
        saveProfileValue(tradeThruMD ? "YES" : "NO", "trade_thru_mdepth");
    }

    public final void setTableSelectionStyle(String tableSelectionStyle) {
        this.tableSelectionStyle = tableSelectionStyle;
        saveProfileValue(tableSelectionStyle, "table_selection_style");
    }


    /**
     * The null check runs before the assignment, so the value is persisted only when the field
     * already held a value. For example, with helpChart null, setHelp_chart("x") stores nothing,
     * and a later setHelp_chart("y") updates the row.
     */
    public final void setHelp_buysell(String s){
        if(helpBuysell!=null) {
            saveProfileValue(s, "help_buysell");
        }
        helpBuysell=s;
    }
    public final void setHelp_chart(String s){
        if(helpChart!=null) {
            saveProfileValue(s, "help_chart");
        }
        helpChart=s;
    }
    public final void setHelp_mainview(String s){
        if(helpMainview!=null) {
            saveProfileValue(s, "help_mainview");
        }
        helpMainview=s;
    }
    public final void setHelp_search(String s){
        if(helpSearch!=null) {
            saveProfileValue(s, "help_search");
        }
        helpSearch=s;
    }
    public final void setHelp_setting(String s){
        if(helpSetting!=null) {
            saveProfileValue(s, "help_setting");
        }
        helpSetting=s;
    }
    public final void setHelp_counterinfo(String s){
        if(helpCounterinfo!=null) {
            saveProfileValue(s, "help_counterinfo");
        }
        helpCounterinfo=s;
    }

    public final String getHelp_buysell(){
        return helpBuysell;
    }
    public final String getHelp_chart(){
        return helpChart;
    }
    public final String getHelp_mainview(){
        return helpMainview;
    }
    public final String getHelp_search(){
        return helpSearch;
    }
    public final String getHelp_setting(){
        return helpSetting;
    }
    public final String getHelp_counterinfo(){
        return helpCounterinfo;
    }


    // Helper function
    private static void saveProfileValue(String value, String name) {
        DBController.getInstance().execSql("UPDATE system_profile SET value=? WHERE key=?", (Object[]) new String[]{value, name});
    }

    /**
     * Null when system_profile has no localCcy row; the same holds for localExchangeCode.
     */
    public final String getLocalCcy() {
        return localCcy;
    }

    public final String getLocalExchangeCode() {
        return localExchangeCode;
    }
}
