/*
 * Keeps the one app-wide login state for a quote service whose entitlements arrive as entries in a
 * price_quote_info_enq_response. A DZHI entry (ivcode DZHI on HKEX) or a LANBEREL entry is stored
 * by setDZHIPriceQuoteInfo, and applyEntitlement then copies the broker code and the mpricehost,
 * mpriceport and mpricetoken values into the shared user settings. login either triggers a client
 * sync for LANBEREL or calls the DZHI login URL and records the returned session.
 * acceptSessionIfNewer, markSessionExpired and handleErrorCode then move the shared state between
 * the SessionState values. reset must run first, because it creates the session list and sets
 * state to IDLE.
 */
package hk.com.lanberel.util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.xml.model.price_quote_info_enq_response;
import hk.com.lanberel.xml.model.price_quote_info_enq_response_method;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class  DzhiSessionManager {
    /**
     * Compared with md_ivcode to classify entries; a DZHI entry must also carry exchange code
     * HKEX, a LANBEREL entry need not.
     */
    private static String DZHI_IVCODE = "DZHI";
    private static String LANBEREL_IVCODE = "LANBEREL";
    private static DzhiSessionManager INSTANCE = new DzhiSessionManager();

    /**
     * Starts at the int default 0, which matches no SessionState value, so login does nothing
     * until reset sets IDLE.
     */
    private int state;

    /**
     * Sessions returned by successful DZHI logins, in arrival order; the last one is the reference
     * for isLaterSession. It stays null until reset creates the list.
     */
    private ArrayList<String> sessions = null;
    /**
     * Latest DZHI and LANBEREL entries; each stays null until a matching entry is set, and reset
     * clears both.
     */
    price_quote_info_enq_response_method dzhiPriceQuoteInfo;
    price_quote_info_enq_response_method lanberelPriceQuoteInfo;
    /**
     * Not read or written here apart from reset clearing it.
     */
    public String sessionToken;


    public static DzhiSessionManager getInstance() {
        return INSTANCE;
    }

    private DzhiSessionManager(){

    }


    /**
     * Only a LOGGED_IN session is demoted; PENDING_LOGIN lets login run again and makes
     * isLoggingIn report true.
     */
    public final void markSessionExpired(){
        if(state == SessionState.LOGGED_IN){
            state = SessionState.PENDING_LOGIN;
        }
    }

    /**
     * Walks every access method and hands each DZHI or LANBEREL entry to setDZHIPriceQuoteInfo.
     * When several entries of one kind are present, the last one wins, because each overwrites the
     * stored field and re-applies settings.
     */
    public final void setDZHIPriceQuoteInfoFromArray(final price_quote_info_enq_response response){
        try{
            if(response != null && response.iv_access_methods != null){
                ArrayList<price_quote_info_enq_response_method> list = response.iv_access_methods;
                for(int index = 0; index < list.size(); index++){
                    price_quote_info_enq_response_method iv_access_method = list.get(index);
                    if(DzhiSessionManager.isDzhiEntitlement(iv_access_method) || DzhiSessionManager.isLanberelEntitlement(iv_access_method)){
                        setDZHIPriceQuoteInfo(iv_access_method);
                    }
                }
            }
        }
        catch (Throwable ignored){

        }
    }

    /**
     * applyEntitlement reads only dzhiPriceQuoteInfo. When only the LANBEREL entry has been set, it
     * throws inside its own catch, so no settings are changed.
     */
    public final void setDZHIPriceQuoteInfo(final price_quote_info_enq_response_method dzhiPriceQuote) {
        try{
            // The DZHI check runs first, so an entry matching both tests is stored as DZHI; an
            // entry matching neither is ignored.
            if(DzhiSessionManager.isDzhiEntitlement(dzhiPriceQuote)){
                dzhiPriceQuoteInfo = dzhiPriceQuote;
                applyEntitlement();
            }
            else if(DzhiSessionManager.isLanberelEntitlement(dzhiPriceQuote)){
                lanberelPriceQuoteInfo = dzhiPriceQuote;
                applyEntitlement();
            }
        }
        catch (Throwable ignored){

        }
    }


    /**
     * Returns true only when a login is active, at least one session is known, and newSession is
     * unknown and starts later than the last known one. In that case handleErrorCode sets FAILED,
     * disconnects and opens the disclaimer screen. Duplicates, earlier sessions and calls in any
     * other state return false.
     */
    public final boolean acceptSessionIfNewer(final String newSession){
        if(state == SessionState.LOGGED_IN){
            // With no recorded session there is nothing to compare against, so the new session is
            // not rejected.
            if(sessions.size() == 0){
                return false;
            }
            if(!sessions.contains(newSession)){
                if(isLaterSession(newSession)){
                    handleErrorCode(ErrorCode.DISCLAIMER_REQUIRED);
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isLoggingIn() {
        return state == SessionState.LOGGING_IN || state == SessionState.PENDING_LOGIN;
    }

    /**
     * Runs only from IDLE or PENDING_LOGIN, so a call made while LOGGING_IN, LOGGED_IN or FAILED
     * does nothing. An LANBEREL entry takes priority over the DZHI login URL.
     */
    public final void login(){

        new StringBuilder("dzhiLoginURL : dzhiPriceQuoteInfo : ").append(dzhiPriceQuoteInfo);
        new StringBuilder("dzhiLoginURL : lanberelPriceQuoteInfo : ").append(lanberelPriceQuoteInfo);

        // Without any stored entry there is nothing to log in with, and the state is left
        // unchanged.
        if(dzhiPriceQuoteInfo == null && lanberelPriceQuoteInfo == null){
            return;
        }

        if(state == SessionState.IDLE || state == SessionState.PENDING_LOGIN){
            String dzhiLoginURL = dzhiPriceQuoteInfo != null ? dzhiPriceQuoteInfo.getDZHILoginURL() : null;

            String.format("dzhiLoginURL : %s", dzhiLoginURL);

            // The LANBEREL path sets LOGGING_IN, drops the price stream and leaves completion to
            // the client sync; this method never moves it to LOGGED_IN.
            if(lanberelPriceQuoteInfo != null){
                state = SessionState.LOGGING_IN;
                PriceStreamingManager.getInstance().disconnect();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The half-second pause runs on the background thread after the
                            // disconnect has been issued, before the sync request goes out.
                            Thread.sleep(500);
                        }
                        catch (Throwable ignored){

                        }
                        OrderSubmitter.getInstance().requestClientSync();
                    }
                });
                thread.start();
            }
            else if(dzhiLoginURL != null){
                try{
                    // State is set before the request is queued, so a second login call during the
                    // request returns early. If the call itself throws, it is only printed and
                    // state stays LOGGING_IN.
                    state = SessionState.LOGGING_IN;
                    // The response is handled on an OkHttp thread; every outcome except success
                    // goes through handleErrorCode, which sets FAILED.
                    HttpClient2.getInstance().getWithShortTimeout(dzhiLoginURL, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException error) {
                            handleErrorCode(ErrorCode.GENERIC_ERROR);
                        }

                        @Override
                        public void onResponse(final Call call, Response response) throws IOException{
                            // Any non-2xx status counts as a generic failure, whatever the body
                            // holds.
                            if(!response.isSuccessful()){
                                handleErrorCode(ErrorCode.GENERIC_ERROR);
                                return;
                            }
                            try{
                                String result = new String(response.body().bytes(), "UTF-8");
                                final JSONObject jsonObject = new JSONObject(result);
                                int errorCode = 0;
                                // A missing or non-numeric "error" field throws, and the catch
                                // below reports it as a generic error.
                                errorCode = jsonObject.getInt("error");
                                if(errorCode == 0){
                                    final String session = jsonObject.getString("session");
                                    JSONArray serviceList = jsonObject.getJSONArray("service list");

                                    int type = 1;
                                    String expirationDate = "";
                                    // Stops at the first type 2 service, keeping that entry's
                                    // expiry.
                                    for(int index = 0; index < serviceList.length(); index++){

                                        JSONObject object = serviceList.getJSONObject(index);

                                        expirationDate = object.getString("expiry");
                                        type = object.getInt("type");
                                        if(type == 2){
                                            break;
                                        }
                                    }
                                    // This pass overwrites type and expiry: it stops at the first
                                    // type 0 service, or otherwise ends on the last entry. For
                                    // example, services [type 1, type 0] end as type 0 with the
                                    // second expiry, and an empty list keeps type 1.
                                    for(int index = 0; index < serviceList.length(); index++){

                                        JSONObject object = serviceList.getJSONObject(index);
                                        expirationDate = object.getString("expiry");
                                        type = object.getInt("type");
                                        if(type == 0){
                                            break;
                                        }
                                    }

                                    // Type 0 builds an "HKEX|R|5|…" entitlement and type 2 an
                                    // "HKEX|S|5|…" one, each from md_login and the chosen expiry;
                                    // any other type leaves the entitlement untouched.
                                    if(type != 1) {
                                        String dzhiEntitlement = null;

                                        if (type == 0)
                                            dzhiEntitlement = String.format("HKEX|R|5|%s|%s", dzhiPriceQuoteInfo.md_login, expirationDate);
                                        else if (type == 2)
                                            dzhiEntitlement = String.format("HKEX|S|5|%s|%s", dzhiPriceQuoteInfo.md_login, expirationDate);
                                        if (dzhiEntitlement != null) {
                                            SessionManager.getInstance().updatePriceEntitlement(dzhiEntitlement);
                                        }
                                    }
                                    // The session is recorded and LOGGED_IN is set only after the
                                    // entitlement update, so acceptSessionIfNewer compares against
                                    // it from then on.
                                    sessions.add(session);
                                    state = SessionState.LOGGED_IN;
                                    return;
                                }
                                else if(errorCode > 0 && errorCode <= 3){
                                    handleErrorCode(errorCode);
                                    return;
                               }
                                handleErrorCode(ErrorCode.GENERIC_ERROR);
                                return;
                            }
                            catch (Exception error){
                                error.printStackTrace();
                                handleErrorCode(ErrorCode.GENERIC_ERROR);
                                return;
                            }
                        }
                    });
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }
        }
    }

    /**
     * Any exception, such as a null entry or a null field, is treated as not matching.
     */
    private static boolean isDzhiEntitlement(final price_quote_info_enq_response_method price_quote_info_enq_response_method_object) {
        try{
            if(price_quote_info_enq_response_method_object.md_ivcode.equals(DZHI_IVCODE) && price_quote_info_enq_response_method_object.md_exchange_code.equals("HKEX")){
                return true;
            }
        }
        catch (Throwable e){
        }

        return false;
    }

    /**
     * Checks only the ivcode; null input or a null md_ivcode returns false.
     */
    private static boolean isLanberelEntitlement(final price_quote_info_enq_response_method price_quote_info_enq_response_method_object) {
        try{
            if(price_quote_info_enq_response_method_object.md_ivcode.equals(LANBEREL_IVCODE)){
                return true;
            }
        }
        catch (Throwable e){
        }

        return false;
    }

    /**
     * Reads only dzhiPriceQuoteInfo and swallows any exception. The broker code is written before
     * md_mob_conn_info is split, so a null connection string leaves the new site code in place
     * without applying the streaming settings.
     */
    private void applyEntitlement(){
        try{
            if(dzhiPriceQuoteInfo.md_brokercode != null && !dzhiPriceQuoteInfo.md_brokercode.equals("")){
                SessionManager.getInstance().getUserSetting().QuoteMeterSiteCode = dzhiPriceQuoteInfo.md_brokercode;
                new StringBuilder("------------ overrideWithDZHIEntitlemtnInformation started : ").append(SessionManager.getInstance().getUserSetting().QuoteMeterSiteCode);
            }
            // md_mob_conn_info is a comma-separated list of key=value pairs, e.g.
            // "mpricehost=h,mpriceport=p" gives {mpricehost=h, mpriceport=p}.
            String[] arr = dzhiPriceQuoteInfo.md_mob_conn_info.split(",");
            HashMap<String, String> map = new HashMap<String, String>();

            if(arr.length > 0) {
                for (int index = 0; index < arr.length; index++) {
                    String s = arr[index];
                    String[] subStrings = s.split("=");
                    // Pairs without "=" or with an empty value are skipped, and anything after a
                    // second "=" is dropped. A repeated key keeps its last value.
                    if (subStrings.length > 1) {
                        map.put(subStrings[0], subStrings[1]);
                    }
                }
            }

            String mpricehost = map.get("mpricehost");

            String mpriceport = map.get("mpriceport");
            String mpricetoken = map.get("mpricetoken");

            // Missing or empty values leave the existing setting unchanged, so only supplied keys
            // override.
            if(mpricehost != null && !mpricehost.equals("")){
                SessionManager.getInstance().getUserSetting().PriceAPIHost = mpricehost;
                new StringBuilder("------------ overrideWithDZHIEntitlemtnInformation started PriceAPIHost : ").append(SessionManager.getInstance().getUserSetting().PriceAPIHost);
            }
            if(mpriceport != null && !mpriceport.equals("")){
                SessionManager.getInstance().getUserSetting().PriceAPIPort = mpriceport;
                new StringBuilder("------------ overrideWithDZHIEntitlemtnInformation started PriceAPIPort : ").append(SessionManager.getInstance().getUserSetting().PriceAPIPort);
            }
            if(mpricetoken != null && !mpricetoken.equals("")){
                SessionManager.getInstance().getUserSetting().PriceToken = mpricetoken;
                new StringBuilder("------------ overrideWithDZHIEntitlemtnInformation started PriceToken : ").append(SessionManager.getInstance().getUserSetting().PriceToken);
            }
            // Runs even when no value was overridden, so the current settings are always
            // re-applied after a successful parse.
            SessionManager.getInstance().applyStreamingSettings();
        }
        catch (Throwable error){
            error.printStackTrace();
        }
    }

    /**
     * Sets LOGGED_IN directly, with no state check and no session recorded.
     */
    public final void markLoggedIn() {
        state = SessionState.LOGGED_IN;
    }

    /**
     * Every call ends in FAILED, which blocks login until reset or markSessionExpired changes the
     * state.
     */
    public final void handleErrorCode(final int errorCode){
        state = SessionState.FAILED;
        // GENERIC_ERROR (0) and any unlisted code keep this default message; codes 1 to 3 and
        // DISCLAIMER_REQUIRED replace it.
        String message = ExtendedApplication.getAppContext().getString(R.string.dzhi_login_error);
        if(errorCode == ErrorCode.ERROR_CODE_1){
            message = ExtendedApplication.getAppContext().getString(R.string.dzhi_login_error_1);
        }
        else if(errorCode == ErrorCode.ERROR_CODE_2){
            message = ExtendedApplication.getAppContext().getString(R.string.dzhi_login_error_2);
        }
        else if(errorCode == ErrorCode.ERROR_CODE_3){
            message = ExtendedApplication.getAppContext().getString(R.string.dzhi_login_error_3);
        }
        else if(errorCode == ErrorCode.DISCLAIMER_REQUIRED){
            message = ExtendedApplication.getAppContext().getString(R.string.dzhi_disclaimer_required);
        }
        // An empty resource string skips the popup, but the disconnect below still happens.
        if(message != null && !message.equals("")){
            AppUtils.getInstance().showMessage(ExtendedApplication.getTopActivity(), message);
        }
        
        // The disconnect comes before the disclaimer launch, so the disclaimer screen opens with
        // the session already dropped.
        SessionManager.getInstance().onDisconnect();
        if(errorCode == ErrorCode.DISCLAIMER_REQUIRED){
            try{
                ExtendedApplication.getInstance();
                DisclaimerActivity.launch(message, ExtendedApplication.getTopActivity());
            }
            catch (Throwable ex){
                ex.printStackTrace();
            }
        }
    }

    // Compares the first 17 characters of the new session with those of the last known session
    private boolean isLaterSession(String newSession){
        try{
            // Throws when the list is null or empty; the catch below then treats the session as
            // later.
            String lastSession = sessions.get(sessions.size() - 1);

            String newSessionStartDateTime = "2099010101010100";
            String SessionEndDateTime = "0000000000";
            boolean laterSession = false;
            // The first 17 characters are compared as strings. A session shorter than 17 falls
            // back to a fixed default on either side.
            if(newSession.length() >= 17){
                newSessionStartDateTime = newSession.substring(0, 17);
            }
            if(lastSession.length() >= 17){
                SessionEndDateTime = lastSession.substring(0, 17);
            }
            // Lexicographic order: a new prefix "00…02" against a last prefix "00…01" is later;
            // equal prefixes are not.
            if(newSessionStartDateTime.compareTo(SessionEndDateTime) > 0){
                laterSession = true;
            }
            new StringBuilder("laterSessionThenCurrentSession : ").append(newSessionStartDateTime).append(" ").append(laterSession);
            new StringBuilder("laterSessionThenCurrentSession : ").append(SessionEndDateTime).append(" ").append(laterSession);

            return laterSession;
        }
        catch (Throwable e){

        }
        // Reached only through an exception, so an uncomparable session counts as newer.
        return true;
    }

    /**
     * Falls back to the configured default username when the LANBEREL entry is missing or its lookup
     * throws.
     */
    public final String getUsername() {
        try{
            return lanberelPriceQuoteInfo.username();
        }
        catch (Throwable e){
        }
        try{
            return SessionManager.getInstance().getUserSetting().LanberelPQV2DefaultUsername();
        }
        catch (Throwable e){
        }
        return null;
    }

    /**
     * Unlike getUsername there is no fallback: without a LANBEREL entry this returns null.
     */
    public final String getPassword() {
        try{
            return lanberelPriceQuoteInfo.password();
        }
        catch (Throwable e){
        }
        return null;
    }

    /**
     * State codes used in the state field; their values only need to be distinct.
     */
    public static final class SessionState{
        static int IDLE = 1;
        static int LOGGING_IN = 2;
        static int LOGGED_IN = 3;
        static int PENDING_LOGIN = 4;
        static int FAILED = 5;
    }
    /**
     * Values 1 to 3 match the "error" field of the DZHI login response; DISCLAIMER_REQUIRED is
     * used only for a newer session from acceptSessionIfNewer.
     */
    public static final class ErrorCode{
        static int GENERIC_ERROR = 0;
        static int ERROR_CODE_1 = 1;
        static int ERROR_CODE_2 = 2;
        static int ERROR_CODE_3 = 3;
        static int DISCLAIMER_REQUIRED = 10001;
    }

    public final void reset() {
        state = SessionState.IDLE;
        // A fresh list drops all recorded sessions, so the next acceptSessionIfNewer call returns
        // false until a login adds one.
        sessions = new ArrayList<String>();
        dzhiPriceQuoteInfo = null;
        lanberelPriceQuoteInfo = null;
        sessionToken = null;
    }
}
