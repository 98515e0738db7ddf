/*
 * Plain mutable holder for one user's identifiers, exchange lists, watch lists, accounts, flags
 * and JSON data, with no logic of its own; Environment2 keeps one through setUserSettings. Setters
 * store the given references and getters return them, so the lists, maps and JSON objects are
 * shared with whoever passed them in. Object fields start null, and the two primitive flags start
 * false. The Boolean getters can return null, which throws a NullPointerException if unboxed, for
 * example when used directly in an if.
 */
package com.gartador.stocktrader.e;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserProfile {

    private String peopleID;

    public final void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public final void setPeopleID(String peopleID) {
        this.peopleID = peopleID;
    }

    public final void setUserID(String userID) {
        this.userID = userID;
    }

    public final void setUserExchangeList(ArrayList<String> userExchangeList) {
        this.userExchangeList = userExchangeList;
    }

    public final void setUserExchangeMap(Map<String, Object> userExchangeMap) {
        this.userExchangeMap = userExchangeMap;
    }

    public final void setDefaultExchCode(String defaultExchCode) {
        this.defaultExchCode = defaultExchCode;
    }

    public final void setMarketSummaryExchangeList(ArrayList<String> marketSummaryExchangeList) {
        this.marketSummaryExchangeList = marketSummaryExchangeList;
    }

    public final void setWatchListArrayList(ArrayList<WatchList> watchListArrayList) {
        this.watchListArrayList = watchListArrayList;
    }

    public final void setUserAccountArrayList(ArrayList<Object> userAccountArrayList) {
        this.userAccountArrayList = userAccountArrayList;
    }

    public final void setPayModeArrayMap(ArrayList<Object> payModeArrayMap) {
        this.payModeArrayMap = payModeArrayMap;
    }

    /**
     * Writes the ssiCode field, and setnSsi writes nssiCode, despite the differing method names.
     */
    public final void setsSi(String ssiCode) {
        this.ssiCode = ssiCode;
    }

    public final void setnSsi(String nssiCode) {
        this.nssiCode = nssiCode;
    }

    public final void setEnpId(String enpId) {
        this.enpId = enpId;
    }

    public final void setMdSubs(String mdSubs) {
        this.mdSubs = mdSubs;
    }

    /**
     * Looking up a key that was never put in the map gives null, not false.
     */
    public final void setUserAcceptFlagMap(Map<String, Boolean> userAcceptFlagMap) {
        this.userAcceptFlagMap = userAcceptFlagMap;
    }

    /**
     * Null until set, because the field is a boxed Integer.
     */
    public final void setMaxGTDInterval(Integer maxGTDInterval) {
        this.maxGTDInterval = maxGTDInterval;
    }

    public final void setShowPortfolioTC(Boolean showPortfolioTC) {
        this.showPortfolioTC = showPortfolioTC;
    }

    /**
     * Fills the field read by isEnableAmalgamation(); the field and that getter share a name,
     * which Java allows.
     */
    public final void setIsEnableAmalgamation(Boolean isEnableAmalgamation) {
        this.isEnableAmalgamation = isEnableAmalgamation;
    }

    public final void setRole(String role) {
        this.role = role;
    }

    public final void setIsShowBuyPower(Boolean isShowBuyPower) {
        this.isShowBuyPower = isShowBuyPower;
    }

    public final void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public final void setMarketInfoList(JSONArray marketInfoList) {
        this.marketInfoList = marketInfoList;
    }

    public final String getCustomerName() {
        return customerName;
    }

    public final String getPeopleID() {
        return peopleID;
    }

    public final String getUserID() {
        return userID;
    }

    public final ArrayList<String> getUserExchangeList() {
        return userExchangeList;
    }

    public final Map<String, Object> getUserExchangeMap() {
        return userExchangeMap;
    }

    public final String getDefaultExchCode() {
        return defaultExchCode;
    }

    public final ArrayList<String> getMarketSummaryExchangeList() {
        return marketSummaryExchangeList;
    }

    public final ArrayList<WatchList> getWatchListArrayList() {
        return watchListArrayList;
    }

    public final ArrayList<Object> getUserAccountArrayList() {
        return userAccountArrayList;
    }

    public final ArrayList<Object> getPayModeArrayMap() {
        return payModeArrayMap;
    }

    public final Map<String, Boolean> getUserAcceptFlagMap() {
        return userAcceptFlagMap;
    }

    public final Integer getMaxGTDInterval() {
        return maxGTDInterval;
    }

    /**
     * May return null, since showPortfolioTC is only ever assigned by its setter.
     */
    public final Boolean getShowPortfolioTC() {
        return showPortfolioTC;
    }

    public final Boolean isEnableAmalgamation() {
        return isEnableAmalgamation;
    }

    public final Boolean isShowBuyPower() {
        return isShowBuyPower;
    }

    public final String getLastLoginTime() {
        return lastLoginTime;
    }

    public final JSONArray getMarketInfoList() {
        return marketInfoList;
    }

    /**
     * A primitive, so it reads false until setNewClient is called.
     */
    public final boolean isNewClient() {
        return newClient;
    }

    public final void setNewClient(boolean newClient) {
        this.newClient = newClient;
    }

    public final ArrayList<String> getSectorialIndicesExchangeList() {
        return sectorialIndicesExchangeList;
    }

    public final void setSectorialIndicesExchangeList(ArrayList<String> sectorialIndicesExchangeList) {
        this.sectorialIndicesExchangeList = sectorialIndicesExchangeList;
    }

    public final boolean isAllowForcedOrder() {
        return allowForcedOrder;
    }

    public final void setAllowForcedOrder(boolean allowForcedOrder) {
        this.allowForcedOrder = allowForcedOrder;
    }

    private String customerName;
    private String userID,
            defaultExchCode,
            ssiCode,
            nssiCode,
            enpId,
            mdSubs,
            role,
            lastLoginTime;

    /**
     * Boxed Integers that stay null until their setters run, so callers must check them before
     * unboxing.
     */
    private Integer maxGTDInterval,
            maxNumberOfWL,
            maxCounterInWL;

    private Boolean showPortfolioTC,
            isEnableAmalgamation,
            isShowBuyPower;

    /**
     * None of these lists are created here; each stays null until its setter supplies one.
     */
    private ArrayList<String> userExchangeList,
            marketSummaryExchangeList,
            sectorialIndicesExchangeList;

    private Map<String, Boolean> userAcceptFlagMap;

    private ArrayList<WatchList> watchListArrayList;

    private ArrayList<Object> userAccountArrayList,
            payModeArrayMap;

    private Map<String, Object> userExchangeMap;



    /**
     * Stored as given by setMarketInfoList; later changes to that array by the caller show through
     * getMarketInfoList.
     */
    private JSONArray marketInfoList;

    public final Integer getMaxNumberOfWL() {
        return maxNumberOfWL;
    }

    public final void setMaxNumberOfWL(Integer maxNumberOfWL) {
        this.maxNumberOfWL = maxNumberOfWL;
    }

    public final Integer getMaxCounterInWL() {
        return maxCounterInWL;
    }

    public final void setMaxCounterInWL(Integer maxCounterInWL) {
        this.maxCounterInWL = maxCounterInWL;
    }

    public final JSONObject getDefExchangeCcy() {
        return defExchangeCcy;
    }

    /**
     * Keeps the caller's JSONObject reference, so edits made through either side are shared.
     */
    public final void setDefExchangeCcy(JSONObject defExchangeCcy) {
        this.defExchangeCcy = defExchangeCcy;
    }

    private JSONObject defExchangeCcy;



    public final JSONObject getShowAmalDict() {
        return showAmalDict;
    }

    /**
     * Keeps the caller's JSONObject reference, like setDefExchangeCcy.
     */
    public final void setShowAmalDict(JSONObject showAmalDict) {
        this.showAmalDict = showAmalDict;
    }

    private JSONObject showAmalDict;


    /**
     * Primitive flags default to false, unlike the Boolean fields above, which default to null.
     */
    private boolean newClient;
    private boolean allowForcedOrder;

}
