/*
 * Builds request messages for the trading server and the price feeds, fills them from arguments,
 * session state and user settings, and hands them on for delivery. Most request methods follow one
 * pattern: create an XmlRequest, set a_type and fields on its XMLRequestMessage, check isValid,
 * then pass it to SessionManager through queueMessage or sendOrQueue and report whether it was
 * passed. Price subscriptions take a separate path: registration and unregistration messages go
 * either to a PriceFeedListener for the code string or through dispatchMessage, which picks the
 * primary or alternate price stream by exchange. Bulk product registration hands entitled HKEX
 * codes to QuoteMeterManager, whose answer comes back through onSymbolsChecked. The singleton's
 * one piece of state is the last order request, which disableOrderWarnings can resend with
 * warnings turned off.
 */
package hk.com.lanberel.net;

import android.util.Base64;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.crypto.PasswordCipher;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.QuoteMeterManager;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Singleton that implements the quote usage callback, so the batch registration methods can pass
 * this instance to QuoteMeterManager. Most request builders are static and use no instance state;
 * only the order entry methods, disableOrderWarnings and the batch registration methods need the
 * instance.
 */
public final class OrderSubmitter implements QuoteMeterManager.UsageCallback  {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and no null check.
     */
    private static final OrderSubmitter INSTANCE = new OrderSubmitter();
    /**
     * Last order add or update request that passed validation, kept so disableOrderWarnings can
     * edit and requeue the same object. It is set by addOrder, updateOrder and addOrderWithPin,
     * and no method in this class resets it to null.
     */
    private XmlRequest pendingOrderMessage;

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private OrderSubmitter() {
    }

    public static OrderSubmitter getInstance() {
        return INSTANCE;
    }


    /**
     * Builds a login request with fixed site, station and user values and returns it without
     * sending; the caller must deliver it. Returns null when validation fails, so callers must
     * check for null before using the result.
     */
    public final XmlRequest getConnectionLoginRequestMessage() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "login";
        xml.site = "TESTF";
        xml.station = "TESTF";
        xml.user = "ADMIN";
        xml.password = "";
        xml.order_recovery = "N";
        xml.disable_notification = "N";
        return xmlRequest.isValid() ? xmlRequest : null;
    }

    /**
     * Authenticates with an existing session id instead of credentials and asks for price
     * entitlements in the reply. DeviceInfo generates the site device id again on each call.
     * Returns true once the request is handed to sendOrQueue, and false when validation fails and
     * nothing is sent.
     */
    public static boolean clientAuthBySession(String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_auth";
        xml.session_id = session_id;
        xml.require_price_entitlement = "Y";
        xml.site_device_id = DeviceInfo.createSiteDeviceId();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Password login. The account code is upper-cased with the English locale, so the device
     * locale's case rules cannot change it. The normalised code and the password are stored in
     * SessionManager before validation, so they are recorded even when the request is rejected.
     * authType is sent as its decimal text in msg_tag; for example, 3 becomes "3".
     */
    public static boolean clientAuthByPassword(String client_acc_code, String pwd, int authType) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_auth";
        xml.type = "INTERNET";
        xml.client_acc_code = client_acc_code.toUpperCase(Locale.ENGLISH);
        xml.pwd = pwd;
        SessionManager.getInstance().setLastClientAuthUsername(xml.client_acc_code);
        SessionManager.getInstance().setLastClientAuthPassword(xml.pwd);
        xml.log_login = "N";
        xml.master_user = "Y";
        xml.require_price_entitlement = "Y";
        xml.site_device_id = DeviceInfo.createSiteDeviceId();
        xml.msg_tag = Integer.toString(authType);
        xml.ip_address = DeviceInfo.getIPAddress();
        // The password bypass flag is added only while loginPasswordBypass is set. Otherwise the
        // field is left unset.
        if (ExtendedApplication.loginPasswordBypass) {
            xml.login_pwd_bypass = "Y";
        }
        if (xmlRequest.isValid()) {
            // The client auth state is reset to IDLE just before the request is sent. It is left
            // as it was when validation fails.
            SessionManager.getInstance().setClientAuthState(SessionManager.AuthState.IDLE);
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Password login that can also carry an RSA-encrypted account key. publickey is Base64 text of
     * an X.509-encoded RSA key. It is decoded before the try block, so a decoding failure is not
     * caught by the crypto catch clauses below. msg_tag is fixed at 9527 here rather than taken
     * from an argument, and the username and password are stored in SessionManager as in
     * clientAuthByPassword.
     */
    public static boolean clientAuthByE2eKey(String client_acc_code, String pwd, String publickey, String aysession_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        byte[] bpublickey = Base64.decode(publickey, Base64.DEFAULT);
        try {
            xml.a_type = "client_auth";
            xml.type = "INTERNET";
            xml.client_acc_code = client_acc_code.toUpperCase(Locale.ENGLISH);
            xml.pwd = pwd;
            SessionManager.getInstance().setLastClientAuthUsername(xml.client_acc_code);
            SessionManager.getInstance().setLastClientAuthPassword(xml.pwd);
            xml.log_login = "N";
            xml.master_user = "Y";
            xml.require_price_entitlement = "Y";
            xml.site_device_id = DeviceInfo.createSiteDeviceId();
            xml.msg_tag = Integer.toString(9527);
            xml.ip_address = DeviceInfo.getIPAddress();

            // An account key is encrypted only when accountKeyCache holds an entry for the
            // upper-cased account code. Otherwise account_key stays unset and the request is still
            // sent. The cached text is UTF-8 encoded, encrypted with RSA and PKCS#1 v1.5 padding,
            // and Base64 encoded without line breaks. That padding limits one block to the key
            // size in bytes minus 11, for example 245 bytes for a 2048-bit key, so a longer cached
            // value cannot be encrypted.
            if (ExtendedApplication.accountKeyCache.get(xml.client_acc_code) != null) {
                PublicKey publicKey =
                        KeyFactory.getInstance("RSA").generatePublic(
                                new X509EncodedKeySpec(bpublickey));
                Cipher cipher;
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                String pass = ExtendedApplication.accountKeyCache.get(xml.client_acc_code);
                byte byteData[] = pass.getBytes(StandardCharsets.UTF_8);
                byte[] encryptedBytes = cipher.doFinal(byteData);
                xml.account_key = String.valueOf(Base64.encodeToString(encryptedBytes, Base64.NO_WRAP));
            }
            // The e2e session id is set whether or not an account key was added.
            xml.ay_e2e_session_id = aysession_id;
            if (xmlRequest.isValid()) {
                SessionManager.getInstance().setClientAuthState(SessionManager.AuthState.IDLE);
                SessionManager.getInstance().sendOrQueue(xmlRequest);
                return true;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests the pg_list with a fixed type value. It goes through queueMessage rather than
     * sendOrQueue.
     */
    public static boolean requestPgList() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "pg_list";
        xml.type = "12345";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Returns false without building anything when the session has no account code. Otherwise it
     * requests every holding, including zero quantities, with localised names, available limits
     * and details.
     */
    public static boolean requestPortfolio() {
        if (SessionManager.getInstance().getClientAccCode() == null) {
            return false;
        }
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "portfolio";
        xml.show_zero_qty = "Y";
        xml.localized_name = "Y";
        xml.show_avail_limit_e = "Y";
        xml.show_details = "Y";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        try {
            // hkex_nominal is sent only in securities mode. A non-empty user setting wins;
            // otherwise the value follows the HKEX realtime entitlement, Y with it and N without.
            // Any Throwable from the settings lookups is swallowed and the request goes out with
            // hkex_nominal unset, because each assignment is the last step of its branch.
            if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()) {
                String hkex_nominal = SessionManager.getInstance().getUserSetting().hkex_nominal();
                if (hkex_nominal != null && !hkex_nominal.isEmpty()) {
                    xml.hkex_nominal = hkex_nominal;
                } else if (SessionManager.getInstance().hasRealtimeEntitlement("HKEX")) {
                    xml.hkex_nominal = "Y";
                } else {
                    xml.hkex_nominal = "N";
                }
            }
        } catch (Throwable t) {
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Fetches the product list of one exchange and asks the server to sort it by contract_month in
     * descending order.
     */
    public static boolean requestProductMaster(String exchange_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "product_master";
        xml.type = "1";
        xml.exchange_code = exchange_code;
        xml.sorting = "contract_month DESC";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Uses the same type value as the product master request, with a keyword search added.
     */
    public static boolean searchProductMaster(String exchange_code, String keyword) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "product_master_search";
        xml.type = "1";
        xml.exchange_code = exchange_code;
        xml.keyword = keyword;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * First step of a password reset, with login id and email only. message_prompt is Y here and
     * in the other reset and password change requests below.
     */
    public static boolean requestPasswordReset(String login_id, String email) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "reset_pwd";
        xml.type = "INTERNET";
        xml.message_prompt = "Y";
        xml.login_id = login_id;
        xml.email = email;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Reset request that carries the verification codes and the mobile number. notification_type
     * is included only while ExtendedApplication.isResumePending is set; otherwise it is dropped
     * even when a value is passed.
     */
    public static boolean resetPasswordWithCode(String login_id, String email, String validate_id_code, String id_code,
                                                String mobile, String notification_type) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "reset_pwd";
        xml.type = "INTERNET";
        xml.message_prompt = "Y";
        xml.login_id = login_id;
        xml.email = email;
        xml.validate_id_code = validate_id_code;
        xml.id_code = id_code;
        xml.mobile = mobile;
        if (ExtendedApplication.isResumePending) {
            xml.notification_type = notification_type;
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Changes the password of the account currently in the session. changePasswordForAccount below
     * differs only in taking the account code as an argument.
     */
    public static boolean changePassword(String old_pwd, String new_pwd) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "chg_pwd";
        xml.type = "INTERNET";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.old_pwd = old_pwd;
        xml.new_pwd = new_pwd;
        xml.message_prompt = "Y";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean changePasswordForAccount(String old_pwd, String new_pwd, String client_acc_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "chg_pwd";
        xml.type = "INTERNET";
        xml.client_acc_code = client_acc_code;
        xml.old_pwd = old_pwd;
        xml.new_pwd = new_pwd;
        xml.message_prompt = "Y";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Needs a stored client auth response, because master_user is read from it without a null
     * check. The wait flag is set only when the request passes validation, just before it is
     * queued.
     */
    public static boolean requestCmeInfo() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "user_cme_info_enq";
        xml.user_code = SessionManager.getInstance().getClientAuthResponse().master_user;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().setShouldWaitForCMEInfo(true);
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Asks for exchange details for the given input channel, including the exchange's order types
     * and default order types.
     */
    public static boolean requestExchangeMaster(String input_channel) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "exchange_master";
        xml.input_channel = input_channel;
        xml.show_order_type = "Y";
        xml.show_default_order_type = "Y";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestCcyEnquiry() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "ccy_enq";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestOsOrder() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "os_order";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (ExtendedApplication.isHeaderVisible) {
            xml.input_channel = "I";
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        registerOrderTrade(SessionManager.getInstance().getClientAccCode());
        return false;
    }

    /**
     * Trades executed against one order number of the session account.
     */
    public static boolean requestOrderTrades(String order_no) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "order_trades_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.order_no = order_no;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Order journal request. from_trade_date and last_timestamp add OrderJournalFromDay() times
     * 1000 to the current time, so the setting is read as seconds; for example, -604800 gives a
     * date seven days back. last_timestamp uses the same instant, but its pattern ends in nine
     * digits that SimpleDateFormat copies literally, giving a 17-character yyyyMMdd stamp at
     * midnight.
     */
    public static boolean requestClientOrder() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_order";
        xml.show_os_order = "Y";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (ExtendedApplication.isHeaderVisible) {
            xml.input_channel = "I";
        }
        long currentTime = new Date().getTime();
        xml.from_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + (SessionManager.getInstance().getUserSetting().OrderJournalFromDay() * 1000L));
        // orderJournalToSeconds is also treated as seconds. 86400 puts to_trade_date one day after
        // today.
        xml.to_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + (ExtendedApplication.orderJournalToSeconds * 1000L));
        xml.last_timestamp = new SimpleDateFormat("yyyyMMdd000000000", Locale.ENGLISH).format(currentTime + (SessionManager.getInstance().getUserSetting().OrderJournalFromDay() * 1000L));
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        registerOrderTrade(SessionManager.getInstance().getClientAccCode());
        return false;
    }

    /**
     * Builds the same request as requestClientOrder, including the date window and the
     * registerOrderTrade fallback on validation failure.
     */
    public static boolean requestClientOrderHistory() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_order";
        xml.show_os_order = "Y";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (ExtendedApplication.isHeaderVisible) {
            xml.input_channel = "I";
        }
        long currentTime = new Date().getTime();
        xml.from_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + (SessionManager.getInstance().getUserSetting().OrderJournalFromDay() * 1000L));
        xml.to_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + (ExtendedApplication.orderJournalToSeconds * 1000L));
        xml.last_timestamp = new SimpleDateFormat("yyyyMMdd000000000", Locale.ENGLISH).format(currentTime + (SessionManager.getInstance().getUserSetting().OrderJournalFromDay() * 1000L));
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        registerOrderTrade(SessionManager.getInstance().getClientAccCode());
        return false;
    }

    /**
     * Lists the daily statements of the session account. The monthly request below differs only in
     * a_type.
     */
    public static boolean requestDailyStatement() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "mobile_daily_statement_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestMonthlyStatement() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "mobile_monthly_statement_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Asks the server to generate the daily statement at the given file path for the session
     * account. The monthly variant below differs only in a_type.
     */
    public static boolean genDailyStatement(String statement_file_path) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "gen_mobile_daily_statement_enq";
        xml.statement_file_path = statement_file_path;
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean genMonthlyStatement(String statement_file_path) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "gen_mobile_monthly_statement_enq";
        xml.statement_file_path = statement_file_path;
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Fetches bank master entries with type D and internet_enabled Y.
     */
    public static boolean requestBankMaster() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "bank_master";
        xml.type = "D";
        xml.internet_enabled = "Y";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Bank accounts registered to the session account.
     */
    public static boolean requestClientBankAcc() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_bank_acc";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Needs a stored client auth response, because isUserAuth is called on it without a null
     * check. user_code is added only for user-level logins; the account code is sent in both
     * cases.
     */
    public static boolean requestCaccEddaEnq() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cacc_edda_enq";
        if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.user_code = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Same user_code rule as requestCaccEddaEnq. The window runs from day_before days back to
     * tomorrow's date. Multiplying by 86400L makes the arithmetic long, so larger day counts do
     * not overflow int: day_before 30 subtracts 2,592,000,000 ms, which is more than
     * Integer.MAX_VALUE.
     */
    public static boolean requestEddaFundHistory(int day_before) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "edda_fund_hist_enq";
        if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.user_code = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        long currentTime = new Date().getTime();
        xml.from_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime - (day_before * 86400L * 1000L));
        xml.to_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + 86400000L);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Cash movements of the session account from day_before days back to tomorrow's date. For
     * example, day_before 7 makes from_trade_date the date seven days before now.
     */
    public static boolean requestCashIo(int day_before) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cash_io";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        long currentTime = new Date().getTime();
        xml.from_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime - (day_before * 86400L * 1000L));
        xml.to_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + 86400000L);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Builds the same request as requestCashIo; only the parameter name differs.
     */
    public static boolean requestCashIoRecent(int i_recentDays) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cash_io";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        long currentTime = new Date().getTime();
        xml.from_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime - (i_recentDays * 86400L * 1000L));
        xml.to_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + 86400000L);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Product movements of the session account over the same window as requestCashIo.
     */
    public static boolean requestProductIo(int day_before) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "product_io";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        long currentTime = new Date().getTime();
        xml.from_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime - (day_before * 86400L * 1000L));
        xml.to_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + 86400000L);

        new StringBuilder("gogoogsdsdf: ").append(GsonHelper.toJson(xml));
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Withdrawal request. It returns the request's a_msgnum, read after queueing, or null when
     * validation fails, so a null result means nothing was queued. fund_checking is copied from
     * the user setting only when that setting is not empty.
     */
    public static String requestCashOut(String ccy, String amount, String remark, String bank_code, String bank_acc, int cashTranType) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cash_out";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (!SessionManager.getInstance().getUserSetting().FundCheckingEnabled().equals("")) {
            xml.fund_checking = SessionManager.getInstance().getUserSetting().FundCheckingEnabled();
        }
        xml.ccy = ccy;
        xml.amount = amount;
        xml.remark = remark;
        xml.bank_code = bank_code;
        xml.bank_acc = bank_acc;
        xml.enabled_only = "Y";
        // cash_tran_type is set only when statements are enabled, and only for cashTranType 1 or
        // 2. Any other value leaves it unset.
        if (ExtendedApplication.isStatementsEnabled) {
            if (cashTranType == 1) {
                //Bank Transfer
                xml.cash_tran_type = "OUT_TR";
            } else if (cashTranType == 2) {
                //Cheque
                xml.cash_tran_type = "OUT_CHQ";
            }
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return xml.a_msgnum;
        }
        return null;
    }

    /**
     * Upload info enquiry with no fields beyond the type.
     */
    public static boolean requestUploadInfo() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "upload_info_enq";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Deposit request without attachments. It returns a_msgnum as read after queueing, or null
     * when validation fails. depositMethodInt is passed through as is and is not mapped to a
     * cash_tran_type, unlike in requestCashInWithReceipts.
     */
    public static String requestCashIn(String ccy, String amount, String remark, String bank_acc_id, String moduleName, int depositMethodInt) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cash_in";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ccy = ccy;
        xml.amount = amount;
        xml.remark = remark;
        xml.bank_acc_id = bank_acc_id;
        xml.module_name = moduleName;
        xml.deposit_method_int = depositMethodInt;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return xml.a_msgnum;
        }
        return null;
    }

    /**
     * Deposit through EDDA with fx_transfer set to Y. It needs a stored client auth response,
     * because isUserAuth is called on it directly; user_code is added only for user-level logins.
     * The return value follows the same a_msgnum or null rule as the other deposit requests.
     */
    public static String requestEddaCashIn(String provider_code, String ccy, String amount, String payee_bank_acc, String remark) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cash_in";
        if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.user_code = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.edda_provider_code = provider_code;
        xml.ccy = ccy;
        xml.amount = amount;
        xml.fx_transfer = "Y";
        xml.remark = remark;
        xml.tran_method = "EDDA";
        xml.payee_bank_acc = payee_bank_acc;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return xml.a_msgnum;
        }
        return null;
    }

    /**
     * Deposit that carries one receipt file name plus the generate sequence, file id and host id.
     * Every field is assigned even when its argument is null, unlike requestCashInWithReceipts,
     * which skips null file names.
     */
    public static String requestCashInWithFile(String ccy, String amount, String remark, String bank_acc_id, String filename, String deposit_method, String cheque_no, String moduleName, int depositMethodInt, String
            generateSeq, String fileId, String hostId) {

        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cash_in";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ccy = ccy;
        xml.amount = amount;
        xml.remark = remark;
        xml.bank_acc_id = bank_acc_id;
        xml.deposit_method = deposit_method;
        xml.cheque_no = cheque_no;
        xml.receipt = filename;
        xml.module_name = moduleName;
        xml.deposit_method_int = depositMethodInt;
        xml.generate_seq = generateSeq;
        xml.file_id = fileId;
        xml.host_id = hostId;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return xml.a_msgnum;
        }
        return null;
    }

    /**
     * Deposit with up to two receipt files. A null file name leaves its receipt field unset, so a
     * single receipt can be sent by passing null for filename2.
     */
    public static String requestCashInWithReceipts(String ccy, String amount, String remark, String bank_acc_id, String filename, String filename2, String deposit_method, String cheque_no,
                                                   String moduleName, int depositMethodInt) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cash_in";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ccy = ccy;
        xml.amount = amount;
        xml.remark = remark;
        xml.bank_acc_id = bank_acc_id;
        xml.deposit_method = deposit_method;
        xml.cheque_no = cheque_no;
        if (filename != null) {
            xml.receipt = filename;
        }
        if (filename2 != null) {
            xml.receipt2 = filename2;
        }
        xml.module_name = moduleName;
        xml.deposit_method_int = depositMethodInt;
        // Under isStatementsEnabled, depositMethodInt 1, 2 and 4 map to a cash_tran_type; any
        // other value, 3 included, leaves it unset.
        if (ExtendedApplication.isStatementsEnabled) {
            if (depositMethodInt == 1) {
                //Bank Transfer
                xml.cash_tran_type = "IN_BANK_TF";
            } else if (depositMethodInt == 2) {
                //Cheque
                xml.cash_tran_type = "BANK_IN_CHEQUE";
            } else if (depositMethodInt == 4) {
                //FPS
                xml.cash_tran_type = "FPS";
            }
        }

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return xml.a_msgnum;
        }
        return null;
    }

    /**
     * close_time is today's date followed by the pattern's literal " 00:00:01", so only the date
     * part depends on the clock.
     */
    public static boolean requestIpoMaster() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "ipo_master";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        long currentTime = new Date().getTime();
        xml.close_time = new SimpleDateFormat("yyyy-MM-dd 00:00:01", Locale.ENGLISH).format(currentTime);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Uses the same close_time as requestIpoMaster and also sets suppress_error.
     */
    public static boolean requestIpoEnq() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "ipo_enq";
        xml.suppress_error = "Y";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        long currentTime = new Date().getTime();
        xml.close_time = new SimpleDateFormat("yyyy-MM-dd 00:00:01", Locale.ENGLISH).format(currentTime);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * A non-null day is passed through unchanged as from_trade_date. A null day falls back to the
     * journal start computed as in requestClientOrder. to_trade_date is always taken from
     * orderJournalToSeconds.
     */
    public static boolean requestClientTrades(String day) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_trades_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        long currentTime = new Date().getTime();
        if (day != null) {
            xml.from_trade_date = day;
        } else {
            xml.from_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + (SessionManager.getInstance().getUserSetting().OrderJournalFromDay() * 1000L));
        }
        xml.to_trade_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentTime + (ExtendedApplication.orderJournalToSeconds * 1000L));
        new StringBuilder("kdjkfdqueueCNMClientTradeEnqMessage: ").append(GsonHelper.toJson(xml));
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Cancels the session account's IPO application for one exchange and product, with
     * suppress_error set.
     */
    public static boolean requestIpoCancel(String exchangeCode, String productCode) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "ipo_cancel";
        xml.suppress_error = "Y";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = exchangeCode;
        xml.product_code = productCode;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Tradable pg list for the session account. requestUserPgListTradable below asks the same
     * question by user code.
     */
    public static boolean requestPgListTradable() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "pg_list_tradable";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestUserPgListTradable() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "user_pg_list_tradable";
        xml.user_code = SessionManager.getInstance().getUserCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * IPO application. Quantity, loan ratio and id are sent as the text given, with no checks
     * here.
     */
    public static boolean requestIpoAdd(String exchangeCode, String productCode, String qty, String loanRatio, String id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "ipo_add";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = exchangeCode;
        xml.product_code = productCode;
        xml.qty = qty;
        xml.loan_ratio = loanRatio;
        xml.id = id;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Places a new order. The request is stored as pendingOrderMessage only after it passes
     * validation, so a later disableOrderWarnings resends this order. reference is set to the user
     * code only when an auth response exists and is a user-level login, and create_user only when
     * the user code is non-empty.
     */
    public final boolean addOrder(String bs_flag, String exchange_code, String product_code, String order_type, String price, String qty, String order_validity,
                                  String trigger_price, String stop_price, String condition_code, String order_expiry_date, final String isT1Order, String holdStatus) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "order_action:Add";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.bs_flag = bs_flag;
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = exchange_code;
        xml.product_code = product_code;
        xml.order_type = order_type;
        String loggedInUserCode = SessionManager.getInstance().getUserCode();
        if (loggedInUserCode != null && !loggedInUserCode.equals("")) {
            xml.create_user = loggedInUserCode;
        }
        // price is sent only for non-market order types and only when it is non-empty, so a market
        // order carries no price even if one is passed.
        if (TradeUtils.getInstance().isNotMarketOrder(order_type)) {
            if (price != null && price.length() > 0) {
                xml.price = price;
            }
        }
        xml.qty = qty;
        xml.order_validity = order_validity;
        // t1_session is Y only for the exact text Y; null or any other value gives N.
        if ("Y".equals(isT1Order)) {
            xml.t1_session = "Y";
        } else {
            xml.t1_session = "N";
        }
        // holdStatus Y adds the HOLD release condition; any other value leaves it unset.
        if ("Y".equals(holdStatus)) {
            xml.hold_release_condition = "HOLD";
        }
        // The optional expiry, condition, trigger and stop fields are each set only when non-null
        // and non-empty.
        if ((order_expiry_date != null) && (order_expiry_date.length() > 0)) {
            xml.order_expiry_date = order_expiry_date;
        }
        xml.input_channel = "I";
        // The warning switches come from the user settings. disableOrderWarnings later overwrites
        // them with N on the stored request.
        xml.enable_price_warning = SessionManager.getInstance().getUserSetting().enablePriceWarning();
        xml.enable_approval_warning = SessionManager.getInstance().getUserSetting().enableApprovalWarning();
        xml.ip_address = DeviceInfo.getIPAddress();

        if ((condition_code != null) && (condition_code.length() > 0)) {
            xml.condition_code = condition_code;
        }

        if ((trigger_price != null) && (trigger_price.length() > 0)) {
            xml.trigger_price = trigger_price;
        }

        if ((stop_price != null) && (stop_price.length() > 0)) {
            xml.stop_price = stop_price;
        }

        if (xmlRequest.isValid()) {
            this.pendingOrderMessage = xmlRequest;
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Cancels one order of the session account. Unlike addOrder, the request is not stored, so
     * disableOrderWarnings cannot resend it.
     */
    public static boolean cancelOrder(String order_no) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "order_action:Cancel";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ip_address = DeviceInfo.getIPAddress();
        xml.order_no = order_no;

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Releases a held order. It is built the same way as cancelOrder, with the ReleaseHold action.
     */
    public static boolean releaseHoldOrder(String order_no) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "order_action:ReleaseHold";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ip_address = DeviceInfo.getIPAddress();
        xml.order_no = order_no;

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Asks to cancel all orders of the session account through the mobile order action, with the
     * same reference rule as cancelOrder.
     */
    public static boolean cancelAllCaccOrders() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "mobile_order_action:CancelAllCacc";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ip_address = DeviceInfo.getIPAddress();
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Amends an existing order and, like addOrder, stores the valid request as
     * pendingOrderMessage. price is omitted when null or empty, while qty is always assigned, even
     * when null.
     */
    public final boolean updateOrder(String order_no, String price, String qty, String order_validity, String trigger_price) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "order_action:Update";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if ((price != null) && (price.length() > 0)) {
            xml.price = price;
        }
        xml.ip_address = DeviceInfo.getIPAddress();
        xml.qty = qty;
        xml.order_no = order_no;
        // The hold condition is sent as its prefix followed by the given value
        if (trigger_price != null && !trigger_price.equals("") && !trigger_price.equals("Y")) {
            // Skipped when trigger_price is null, empty or exactly Y. order_validity is appended
            // as given, so a null validity appends the text null.
            xml.hold_release_condition = String.format("%s%s", TradeUtils.getInstance().getTextUpToSeparator(trigger_price), order_validity);
        }

        xml.enable_price_warning = SessionManager.getInstance().getUserSetting().enablePriceWarning();
        xml.enable_approval_warning = SessionManager.getInstance().getUserSetting().enableApprovalWarning();
        if (xmlRequest.isValid()) {
            this.pendingOrderMessage = xmlRequest;
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Sends the agreement code for the master user taken from the stored auth response, which must
     * be present.
     */
    public static boolean requestCmeAgreementUpdate(String agreement_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "user_cme_agreement_update";
        xml.user_code = SessionManager.getInstance().getClientAuthResponse().master_user;
        xml.agreement_code = agreement_code;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Verifies a reset token. email and mobile are each optional and left out when null; login_id
     * and token are always assigned.
     */
    public static boolean verifyResetToken(String token, String login_id, String email, String mobile) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "verify_reset_token";
        xml.login_id = login_id;
        xml.message_prompt = "Y";
        if (email != null) {
            xml.email = email;
        }
        if (mobile != null) {
            xml.mobile = mobile;
        }
        xml.type = "INTERNET";
        xml.token = token;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Second-factor check. The id sent as client_acc_code is the login ID when it is not blank,
     * otherwise the user code for user-level logins, otherwise the account code from the auth
     * response; the last branch needs a stored auth response. The token comes from the static
     * getAuthTokenWithCode, using the entered code and key.
     */
    public static boolean client2ndAuthByCode(String authCode, String authKey) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_2nd_auth";

        String id = SessionManager.getInstance().getLoginID();
        if (id != null && id.trim().length() > 0) {
            xml.client_acc_code = SessionManager.getInstance().getLoginID();
        } else if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.client_acc_code = SessionManager.getInstance().getUserCode();
        } else {
            xml.client_acc_code = SessionManager.getInstance().getClientAuthResponse().client_acc_code;
        }

        xml.type = "INTERNET";


        client_auth_response caResp = SessionManager.getInstance().getClientAuthResponse();
        xml.token = client_auth_response.getAuthTokenWithCode(authCode, authKey);

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Second-factor check with the same id choice as client2ndAuthByCode. The token comes from the
     * stored auth response's one-argument getAuthTokenWithCode, so an auth response must be
     * present.
     */
    public static boolean client2ndAuthWithBio(String entryCode, int authType) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_2nd_auth";
        String id = SessionManager.getInstance().getLoginID();
        if (id != null && id.trim().length() > 0) {
            xml.client_acc_code = SessionManager.getInstance().getLoginID();
        } else if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.client_acc_code = SessionManager.getInstance().getUserCode();
        } else {
            xml.client_acc_code = SessionManager.getInstance().getClientAuthResponse().client_acc_code;
        }
        if (ExtendedApplication.useBuiltInSoftToken) {
            // The auto_token and bio flags are set only with the built-in soft token, and only
            // for 9526 or 9527. Any other authType leaves both unset.
            if (authType == 9526) {
                xml.auto_token = "Y";
                xml.bio = "N";
            } else if (authType == 9527) {
                xml.auto_token = "Y";
                xml.bio = "Y";

            }
        }
        xml.type = "INTERNET";
        // The type is set after the optional flags; the order of assignment does not affect the
        // message content.
        xml.token = SessionManager.getInstance().getClientAuthResponse().getAuthTokenWithCode(entryCode);

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Verifies a password reset OTP for the given account, with the token derived from code and
     * key as in client2ndAuthByCode.
     */
    public static boolean verifyResetPwdOtp(String authCodeForToken, String authKey, String client_acc_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "verify_reset_pwd_otp";
        xml.client_acc_code = client_acc_code;

        client_auth_response caResp = SessionManager.getInstance().getClientAuthResponse();
        xml.token = client_auth_response.getAuthTokenWithCode(authCodeForToken, authKey);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Second-factor step that also carries the new password for a reset, for an account passed in
     * rather than read from the session.
     */
    public static boolean client2ndAuthReset(String authCodeForToken, String authKey, String reset_pwd, String client_acc_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_2nd_auth";
        xml.client_acc_code = client_acc_code;
        xml.type = "INTERNET";
        client_auth_response caResp = SessionManager.getInstance().getClientAuthResponse();
        xml.token = client_auth_response.getAuthTokenWithCode(authCodeForToken, authKey);
        xml.reset_pwd = reset_pwd;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Changes the second password of the account named in the stored auth response, which must be
     * present.
     */
    public static boolean changeSecondPassword(String value) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "chg_2nd_pwd";
        xml.client_acc_code = SessionManager.getInstance().getClientAuthResponse().client_acc_code;
        xml.new_pwd = value;

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Asks for the T+1 session state of one exchange through sendOrQueue.
     */
    public static boolean requestHkfT1Session(String l_exchange) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "hkf_t1_session_enq";
        xml.exchange_code = l_exchange;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Registers the device push token against the account in the stored auth response.
     */
    public static boolean requestPushDeviceRegister(String entryCode) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "push_device_register";

        xml.client_acc_code = SessionManager.getInstance().getClientAuthResponse().client_acc_code;

        xml.push_token = entryCode;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Requests an e2e session bound to a freshly generated site device id, through sendOrQueue.
     */
    public static boolean requestE2eSession() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "generate_e2e_session";
        xml.site_device_id = DeviceInfo.createSiteDeviceId();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Enquiry on managed client accounts by user code. search_keyword is sent only when it is not
     * null.
     */
    public static boolean requestManagedClientAcc(String search_keyword) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "managed_client_acc_enq";
        xml.user_code = SessionManager.getInstance().getUserCode();
        if (search_keyword != null) {
            xml.search_keyword = search_keyword;
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Product search by keyword. exchange_code is added only when not null, so a null value
     * searches without an exchange filter.
     */
    public static boolean requestProductEnq(String search_keyword, String exchange_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "product_enq";
        xml.search_keyword = search_keyword;
        if (exchange_code != null) {
            xml.exchange_code = exchange_code;
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * product_ids holds the comma-separated exchange:product pairs built by
     * requestWatchlistExpiry. An empty string is still sent as is.
     */
    private static boolean requestProductExpiry(String product_codes) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "product_expiry_enq";
        xml.product_ids = product_codes;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Joins the entries as exchange:product pairs separated by commas, then drops the trailing
     * comma; two entries A/1 and B/2 give "A:1,B:2". A null list and an empty list both send an
     * empty product_ids.
     */
    public static boolean requestWatchlistExpiry(List<WatchlistEntryModel> entries) {
        if (entries != null) {
            StringBuffer buf = new StringBuffer();
            for (WatchlistEntryModel entry : entries) {
                String line = String.format("%s:%s,", entry.exchange_code, entry.product_code);
                buf.append(line);
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }

            return requestProductExpiry(buf.toString());
        }
        return requestProductExpiry("");
    }

    /**
     * The a_type itself comes from the PriceQuoteInfoAPI user setting, so the action varies with
     * configuration. time_stamp is in whole seconds; for example, 123456789 ms becomes "123456".
     */
    public static boolean requestPriceQuoteInfo() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = SessionManager.getInstance().getUserSetting().PriceQuoteInfoAPI();
        xml.cacc_user_type = SessionManager.getInstance().getUserSetting().PriceQuoteInfoCaccUserType();
        xml.cacc_user_code = SessionManager.getInstance().getClientAccCode();
        xml.time_stamp = String.valueOf(System.currentTimeMillis() / 1000L);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Same as requestPriceQuoteInfo, but identified by user code instead of account code.
     */
    public static boolean requestPriceQuoteInfoUser() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = SessionManager.getInstance().getUserSetting().PriceQuoteInfoAPI();
        xml.cacc_user_type = SessionManager.getInstance().getUserSetting().PriceQuoteInfoCaccUserType();
        xml.cacc_user_code = SessionManager.getInstance().getUserCode();
        xml.time_stamp = String.valueOf(System.currentTimeMillis() / 1000L);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Remark enquiry for the session account. The user variant below asks by user code.
     */
    public static boolean requestCaccRemark() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cacc_remark_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestUserCaccRemark() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "user_cacc_remark_enq";
        xml.user_code = SessionManager.getInstance().getUserCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * dayOffset is sent as its decimal text; for example, -2 becomes "-2".
     */
    public static boolean requestExchangeHolidayCount(int dayOffset) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "exchange_holiday_count";
        xml.day_offset = String.valueOf(dayOffset);
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestFundhouse() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "fundhouse_enq";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * client_acc_code is added only while isChatEnabled is false; with that flag set, the request
     * carries no account. is_all_fund is always Y.
     */
    public static boolean requestFundEnq() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "fund_enq";
        if (!ExtendedApplication.isChatEnabled) {
            xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        }
        xml.is_all_fund = "Y";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Same rule as requestFundEnq, with user_code in place of the account code.
     */
    public static boolean requestUserFundEnq() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "user_fund_enq";
        if (!ExtendedApplication.isChatEnabled) {
            xml.user_code = SessionManager.getInstance().getUserCode();
        }
        xml.is_all_fund = "Y";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Fee rate enquiry. The switch-in product is also sent as buy_product_id and the switch-out
     * product as sell_product_id. dividend_class is skipped when empty as well as when null, while
     * the product ids are skipped only when null.
     */
    public static boolean requestClientFeeRate(String bs_flag, String product_id, String dividend_class, String switch_in_product_id, String switch_out_product_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "clientfeerate_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.bs_flag = bs_flag;
        if (product_id != null) {
            xml.product_id = product_id;
        }
        if (dividend_class != null && !dividend_class.equals("")) {
            xml.dividend_class = dividend_class;
        }
        if (switch_in_product_id != null) {
            xml.switch_in_product_id = switch_in_product_id;
            xml.buy_product_id = switch_in_product_id;
        }
        if (switch_out_product_id != null) {
            xml.switch_out_product_id = switch_out_product_id;
            xml.sell_product_id = switch_out_product_id;
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Fund trades of the session account. On validation failure, registerOrderTrade is still
     * tried, as in the order enquiries.
     */
    public static boolean requestClientFundTrade() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "clientfundtrade_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        registerOrderTrade(SessionManager.getInstance().getClientAccCode());
        return false;
    }

    public static boolean requestClientFundHolding() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "clientfundholding_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Details of one fund trade, by order number.
     */
    public static boolean requestFundTradeDetails(String order_No) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "fundtradedetails_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.order_no = order_No;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Fund market data for one product id.
     */
    public static boolean requestFundMarketData(String product_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "fundmartetdatainfo_enq";
        xml.product_id = product_id;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * New fund order. check_validate_risk_level is Y only when isMultiCurrency is set and the flag
     * is B or W. The other fields are added only when not null.
     */
    public static boolean fundOrderAdd(String fund_bs_flag, String fund_buy_product_id, String fund_sell_product_id
            , String fund_sell_dividend_class
            , String fund_order_ccy
            , String fund_buy_price
            , String fund_sell_qty) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "fund_order_action:Add";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();

        if (fund_bs_flag != null) {
            xml.fund_bs_flag = fund_bs_flag;
            if (ExtendedApplication.isMultiCurrency && ("B".equals(fund_bs_flag) || "W".equals(fund_bs_flag))) {
                xml.check_validate_risk_level = "Y";
            }
        }
        if (fund_buy_product_id != null) {
            xml.fund_buy_product_id = fund_buy_product_id;
        }
        if (fund_sell_product_id != null) {
            xml.fund_sell_product_id = fund_sell_product_id;
        }
        // The dividend class argument goes to the sell field only when isChatEnabled is set and
        // the flag is S in either case; otherwise it goes to the buy field. An empty value is
        // dropped.
        if (fund_sell_dividend_class != null && !(fund_sell_dividend_class.equals(""))) {
            if (ExtendedApplication.isChatEnabled && fund_bs_flag != null && fund_bs_flag.equalsIgnoreCase("S")) {
                xml.fund_sell_dividend_class = fund_sell_dividend_class;
            } else {
                xml.fund_buy_dividend_class = fund_sell_dividend_class;
            }
        }
        if (fund_order_ccy != null) {
            xml.fund_order_ccy = fund_order_ccy;
        }
        if (fund_buy_price != null) {
            xml.fund_buy_price = fund_buy_price;
        }
        if (fund_sell_qty != null) {
            xml.fund_sell_qty = fund_sell_qty;
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Amends a fund order. The buy product argument goes to product_id, while fund_buy_product_id
     * is filled only from the switch-in product.
     */
    public static boolean fundOrderUpdate(String fund_order_no, String fund_bs_flag, String fund_buy_product_id, String fund_buy_price, String fund_buy_dividend_class, String fund_sell_qty, String
            fund_switch_out_product_id, String fund_switch_out_qty, String fund_switch_in_product_id, String fund_switch_in_dividend_class, String fund_switchin_order_no, String fund_switchout_order_no) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "fund_order_action:Update";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (fund_order_no != null) {
            xml.order_no = fund_order_no;
        }
        if (fund_bs_flag != null) {
            xml.fund_bs_flag = fund_bs_flag;
        }
        if (fund_buy_product_id != null) {
            xml.product_id = fund_buy_product_id;
        }
        if (fund_buy_price != null) {
            xml.fund_buy_price = fund_buy_price;
        }
        if (fund_buy_dividend_class != null) {
            xml.fund_buy_dividend_class = fund_buy_dividend_class;
        }
        if (fund_sell_qty != null) {
            xml.fund_sell_qty = fund_sell_qty;
        }
        // The switch fields are copied into the plain sell and buy fields after those were set, so
        // they take precedence. For example, fund_sell_qty 100 with fund_switch_out_qty 50 sends
        // fund_sell_qty 50, and a switch-in dividend class replaces fund_buy_dividend_class.
        if (fund_switch_out_product_id != null) {
            xml.fund_switch_out_product_id = fund_switch_out_product_id;
            xml.fund_sell_product_id = fund_switch_out_product_id;
        }
        if (fund_switch_out_qty != null) {
            xml.fund_switch_out_qty = fund_switch_out_qty;
            xml.fund_sell_qty = fund_switch_out_qty;
        }
        if (fund_switch_in_product_id != null) {
            xml.fund_switch_in_product_id = fund_switch_in_product_id;
            xml.fund_buy_product_id = fund_switch_in_product_id;
        }
        if (fund_switch_in_dividend_class != null) {
            xml.fund_switch_in_dividend_class = fund_switch_in_dividend_class;
            xml.fund_buy_dividend_class = fund_switch_in_dividend_class;
        }

        if (fund_switchin_order_no != null) {
            xml.fund_switchin_order_no = fund_switchin_order_no;
        }

        if (fund_switchout_order_no != null) {
            xml.fund_switchout_order_no = fund_switchout_order_no;
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Cancels a fund order. A null order number or flag is left out.
     */
    public static boolean fundOrderCancel(String fund_order_no, String fund_bs_flag) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "fund_order_action:Cancel";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (fund_order_no != null) {
            xml.order_no = fund_order_no;
        }
        if (fund_bs_flag != null) {
            xml.fund_bs_flag = fund_bs_flag;
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Submits the assessment answers and scores. Each field is copied only when not null, so an
     * omitted answer is absent from the message rather than empty.
     */
    public static boolean submitCpfForm(String MarketGroup, String AssetClass, String ProductFamily, String ExoticDerivative, String RiskTolerance, String
            exoticDerivativeScore,
                                        String knowledgeAndExperienceTotalScore,
                                        String riskToleranceScore,
                                        String InvestmentStrategy,
                                        String RiskLevel, String
                                                RawInvestStrategy, String assetClassScore, String productFamilyScore, String PiAssessmentScore) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "cpf_form";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();

        if (MarketGroup != null) {
            xml.MarketGroup = MarketGroup;
        }
        if (AssetClass != null) {
            xml.AssetClass = AssetClass;
        }
        if (ProductFamily != null) {
            xml.ProductFamily = ProductFamily;
        }
        if (ExoticDerivative != null) {
            xml.ExoticDerivative = ExoticDerivative;
        }
        if (RiskTolerance != null) {
            xml.RiskTolerance = RiskTolerance;
        }
        if (exoticDerivativeScore != null) {
            xml.exoticDerivativeScore = exoticDerivativeScore;
        }
        if (knowledgeAndExperienceTotalScore != null) {
            xml.knowledgeAndExperienceTotalScore = knowledgeAndExperienceTotalScore;
        }
        if (riskToleranceScore != null) {
            xml.riskToleranceScore = riskToleranceScore;
        }
        if (InvestmentStrategy != null) {
            xml.InvestmentStrategy = InvestmentStrategy;
        }
        if (RiskLevel != null) {
            xml.RiskLevel = RiskLevel;
        }
        if (RawInvestStrategy != null) {
            xml.RawInvestStrategy = RawInvestStrategy;
        }
        if (assetClassScore != null) {
            xml.assetClassScore = assetClassScore;
        }
        if (productFamilyScore != null) {
            xml.productFamilyScore = productFamilyScore;
        }
        if (PiAssessmentScore != null) {
            xml.PiAssessmentScore = PiAssessmentScore;
        }

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Suitability check before a fund purchase. exchange_code is fixed to FUND and buy_amount is
     * sent as amount.
     */
    public static boolean requestPreorderSuitabilityCheck(String buy_amount, String product_code, String result_only) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "preorder_suitability_check";
        xml.result_only = result_only;
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = "FUND";
        xml.amount = buy_amount;
        xml.product_code = product_code;

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Account documents of the session account.
     */
    public static boolean requestAccountDocument() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "get_account_document";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Holding of one product in the session account.
     */
    public static boolean requestStockHolding(String exchange_code, String product_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "get_stock_holding";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = exchange_code;
        xml.product_code = product_code;

        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Bond enquiry by account code. The next method asks by user code, and the one after lists
     * issuers.
     */
    public static boolean requestBondEnq() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "bond_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestUserBondEnq() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "user_bond_enq";
        xml.user_code = SessionManager.getInstance().getUserCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    public static boolean requestBondIssuerEnq() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "bond_issuer_enq";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Extends the session through sendOrQueue, with no fields beyond the type.
     */
    public static boolean requestExtendSession() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "extend_session";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Quote enquiry for one product, sent through sendOrQueue rather than queued.
     */
    public static boolean requestMgQuote(String exchange_code, String product_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "mg_quote_enq";
        xml.exchange_code = exchange_code;
        xml.product_code = product_code;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Product information for one product, queued.
     */
    public static boolean requestProductInfo(String exchange_code, String product_code) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "product_info_enq";
        xml.exchange_code = exchange_code;
        xml.product_code = product_code;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Pre-authentication for an account code passed in by the caller, through sendOrQueue.
     */
    public static boolean requestPreAuth(String client_acc_code_rcvd) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "pre_auth";
        xml.client_acc_code = client_acc_code_rcvd;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Asks for an OTP of the given type to be sent again, through sendOrQueue.
     */
    public static boolean requestResendOtp(String type, String client_acc_code_rcvd) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "resend_otp";
        xml.type = type;
        xml.client_acc_code = client_acc_code_rcvd;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * ignore_otp is added only for the exact value Y. The argument must not be null, because
     * equals is called on it.
     */
    public static boolean requestClientInfoAuth(String type, String client_acc_code, String name_lang, String client_name, String mobile, String ignore_otp) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        if (ignore_otp.equals("Y")) {
            xml.ignore_otp = ignore_otp;
        }
        xml.a_type = "client_info_auth";
        xml.type = type;
        xml.client_acc_code = client_acc_code;
        xml.name_lang = name_lang;
        xml.client_name = client_name;
        xml.mobile = mobile;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Currency display enquiry for the session account.
     */
    public static boolean requestShowCcy(String ccy) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "show_ccy_enq";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ccy = ccy;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Returns a new price login message, or null when it fails validation. Nothing is sent here.
     */
    public final PriceLoginRequestMessage getPriceLoginRequestMessage() {
        PriceLoginRequestMessage loginMessage = new PriceLoginRequestMessage();
        return loginMessage.isValid() ? loginMessage : null;
    }

    /**
     * Unsubscribes the given code string. With the price feed listener enabled, every listener
     * subscription is dropped through unsubscribeAll and codeString, useLE and delayed are not
     * used; otherwise the message goes through dispatchMessage. Returns true whenever the message
     * is valid.
     */
    private static boolean sendUnregister(String codeString, boolean useLE, boolean delayed) {
        PriceUnregisterRequestMessage unregisterMessage = new PriceUnregisterRequestMessage();
        unregisterMessage.setUseLE(useLE);
        unregisterMessage.setDelayed(delayed);
        unregisterMessage.setCodeString(codeString);
        if (unregisterMessage.isValid()) {
            if (ExtendedApplication.getInstance().priceFeedListenerEnabled) {
                PriceFeedListener.unsubscribeAll();
            } else {
                dispatchMessage(unregisterMessage);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a quote request for one product, coded as exchange:product, with the usage type and
     * the exchange's entitlement extra as user code. onSymbolsChecked calls it after a successful
     * usage check.
     */
    private static boolean sendRequest(String exchangeCode, String productCode, int usageType) {
        RequestMessage requestMessage = new RequestMessage();
        String codeString = String.format("%s:%s", exchangeCode, productCode);
        requestMessage.setUsageType(usageType);
        requestMessage.setCodeString(codeString);
        requestMessage.setUserCode(SessionManager.getInstance().getEntitlementExtra(exchangeCode));
        if (requestMessage.isValid()) {
            dispatchMessage(requestMessage);
            return true;
        }
        return false;
    }

    /**
     * Subscribes to quotes for a code string. With the listener enabled, the PriceFeedListener
     * instance for this code string and delayed flag gets PriceStreamingManager as its callback
     * before the message is queued. Otherwise the message goes through dispatchMessage. Returns
     * true for any valid message, whichever path it takes.
     */
    public static boolean registerPriceQuote(String codeString, boolean useLE, boolean delayed) {
        PriceRegisterRequestMessage registerMessage = new PriceRegisterRequestMessage();
        registerMessage.setUseLE(useLE);
        registerMessage.setDelayed(delayed);
        registerMessage.setCodeString(codeString);
        if (registerMessage.isValid()) {
            if (ExtendedApplication.getInstance().priceFeedListenerEnabled) {
                PriceFeedListener.getInstance(codeString, registerMessage.getDelayed()).setCallback(PriceStreamingManager.getInstance());
                PriceFeedListener.getInstance(codeString, registerMessage.getDelayed()).queueMessage(registerMessage);
            } else {
                dispatchMessage(registerMessage);
            }
            return true;
        }
        return false;
    }

    /**
     * Ranking subscription with the same routing as registerPriceQuote. useLE is not set here and
     * the ranking flag is.
     */
    public static boolean registerRankingQuote(String codeString, boolean delayed) {
        PriceRegisterRequestMessage registerMessage = new PriceRegisterRequestMessage();
        registerMessage.setDelayed(delayed);
        registerMessage.setRankingRequestMessage(true);
        registerMessage.setCodeString(codeString);
        if (registerMessage.isValid()) {
            if (ExtendedApplication.getInstance().priceFeedListenerEnabled) {
                PriceFeedListener.getInstance(codeString, registerMessage.getDelayed()).setCallback(PriceStreamingManager.getInstance());
                PriceFeedListener.getInstance(codeString, registerMessage.getDelayed()).queueMessage(registerMessage);
            } else {
                dispatchMessage(registerMessage);
            }
            return true;
        }
        return false;
    }

    /**
     * Registers a batch of products. A product is skipped when it is on HKEX while the Dzhi
     * session is logging in, when the price filter applies after search, or when it is an unmapped
     * China stock and CCOG prices are off. Remaining HKEX products are collected when HKEX
     * snapshot entitlement exists; all others go straight to registerProductQuote. The method
     * returns true in every case.
     */
    public final boolean registerExchangeProducts(ArrayList<ExchangeProduct> products, boolean useLE) {
        ArrayList<String> hkexProductCodes = new ArrayList<String>();
        boolean hkexSnapshotEntitled = SessionManager.getInstance().hasSnapshotEntitlement("HKEX");
        String l_exchange = "";
        new StringBuilder("logusage : queuePriceRegisterMessageForExchangeProduct").append(getClass().getSimpleName());

        for (int i = 0; i < products.size(); ++i) {
            ExchangeProduct product = products.get(i);
            // Assigned before the skip checks, so after the loop it holds the exchange of the last
            // product, even if that product was skipped. An empty list leaves it empty, and no
            // requestQuotes call follows.
            l_exchange = product.exchangeCode;
            if (DzhiSessionManager.getInstance().isLoggingIn() && product.exchangeCode.equals("HKEX")) {
                continue;
            }
            if (SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(product.exchangeCode)) {
                continue;
            }
            if (!SessionManager.getInstance().getUserSetting().CCOGPriceEnabled() && TradeUtils.getInstance().isUnmappedChinaStock(product.exchangeCode, product.productCode)) {
                continue;
            }
            if (hkexSnapshotEntitled && product.exchangeCode.equals("HKEX")) {
                hkexProductCodes.add(product.productCode);
            } else {
                registerProductQuote(product.exchangeCode, product.productCode, useLE);
            }
        }

        // usageType is 1 when useLE is set, otherwise 2. onSymbolsChecked later counts type 1 as
        // LE usage.
        int usageType = useLE ? 1 : 2;
        new StringBuilder("logUsage : ").append(hkexProductCodes.size());
        // With a Dzhi session token, the whole list goes to requestQuotes, not just the collected
        // HKEX codes, but only if the last product's exchange has snapshot entitlement. Without a
        // token, this object becomes the usage callback and the collected HKEX codes are checked;
        // their registration continues in onSymbolsChecked.
        if (DzhiSessionManager.getInstance().sessionToken != null) {
            if (!l_exchange.equals("") && SessionManager.getInstance().hasSnapshotEntitlement(l_exchange)) {
                PriceStreamingManager.getInstance().requestQuotes(products);
            }
        } else {
            QuoteMeterManager.getInstance().setUsageCallback(this);
            QuoteMeterManager.getInstance().checkUsage(usageType, hkexProductCodes);
        }
        return true;
    }

    /**
     * Variant of registerExchangeProducts with the same skip and collection rules. The flags only
     * choose what happens after the loop when a Dzhi session token exists.
     */
    public final boolean registerExchangeProductsWithFlags(ArrayList<ExchangeProduct> products, boolean useLE, boolean isOrderBook, boolean isFullTDQ) {
        ArrayList<String> hkexProductCodes = new ArrayList<String>();
        boolean hkexSnapshotEntitled = SessionManager.getInstance().hasSnapshotEntitlement("HKEX");
        new StringBuilder("logusage : queuePriceRegisterMessageForExchangeProduct").append(getClass().getSimpleName());
        for (int i = 0; i < products.size(); ++i) {
            ExchangeProduct product = products.get(i);
            if (DzhiSessionManager.getInstance().isLoggingIn() && product.exchangeCode.equals("HKEX")) {
                continue;
            }
            if (SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(product.exchangeCode)) {
                continue;
            }
            if (!SessionManager.getInstance().getUserSetting().CCOGPriceEnabled() && TradeUtils.getInstance().isUnmappedChinaStock(product.exchangeCode, product.productCode)) {
                continue;
            }
            if (hkexSnapshotEntitled && product.exchangeCode.equals("HKEX")) {
                hkexProductCodes.add(product.productCode);
            } else {
                registerProductQuote(product.exchangeCode, product.productCode, useLE);
            }
        }

        int usageType = useLE ? 1 : 2;
        new StringBuilder("logUsagewww : ").append(hkexProductCodes.size()).append(useLE).append(" ").append(isOrderBook).append(" ").append(isFullTDQ);
        // With a token, isOrderBook requests the whole list as a watchlist; otherwise isFullTDQ
        // registers each collected HKEX code as a delayed, non-LE quote; otherwise the whole list
        // goes to requestQuotes. isOrderBook takes precedence when both flags are set. Without a
        // token, the usage check runs as in registerExchangeProducts.
        if (DzhiSessionManager.getInstance().sessionToken != null) {
            if (isOrderBook) {
                new StringBuilder("logUsagewww 1 : ").append(hkexProductCodes.size());
                PriceStreamingManager.getInstance().requestWatchlist(products);
            } else if (isFullTDQ) {
                new StringBuilder("logUsagewww 2 : ").append(hkexProductCodes.size());
                for (int k = 0; k < hkexProductCodes.size(); k++) {
                    registerPriceQuote(String.format("%s:%s", "HKEX", hkexProductCodes.get(k)), false, true);
                }

            } else {
                new StringBuilder("logUsagewww 3 : ").append(hkexProductCodes.size());
                PriceStreamingManager.getInstance().requestQuotes(products);
            }
        } else {
            new StringBuilder("logUsagewww 4 : ").append(hkexProductCodes.size());
            QuoteMeterManager.getInstance().setUsageCallback(this);
            QuoteMeterManager.getInstance().checkUsage(usageType, hkexProductCodes);
        }
        return true;
    }

    /**
     * Registers one product and picks delayed or not from the entitlements. It returns true
     * without registering when quote access is off for the code, when a filter skips it, or when
     * only snapshot entitlement exists. Otherwise it returns registerPriceQuote's result.
     */
    public static boolean registerProductQuote(String l_exchange, String productCode, boolean isLE) {
        boolean isDelayed = false;
        new StringBuilder("isProductCodeQuoteAccessEnabled : queuePriceRegisterMessage ").append(l_exchange).append(" ").append(productCode);
        if (SessionManager.getInstance().isProductCodeQuoteAccessEnabled(l_exchange, productCode)) {
            new StringBuilder("isProductCodeQuoteAccessEnabled : queuePriceRegisterMessage11 ").append(l_exchange).append(" ").append(productCode);
            // While logging in, HKEX codes skip the entitlement checks and register as not delayed
            if (!DzhiSessionManager.getInstance().isLoggingIn() || !l_exchange.equals("HKEX")) {
                if (SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(l_exchange)) {
                    return true;
                }

                if (!SessionManager.getInstance().getUserSetting().CCOGPriceEnabled() && TradeUtils.getInstance().isUnmappedChinaStock(l_exchange, productCode)) {
                    return true;
                }

                // Example: with no realtime and no snapshot entitlement but a delayed one,
                // exchange:code is registered as delayed with isLE forced to false. With none of
                // the three, it is registered as not delayed, with the caller's isLE.
                if (!SessionManager.getInstance().hasRealtimeEntitlement(l_exchange)) {
                    if (SessionManager.getInstance().hasSnapshotEntitlement(l_exchange)) {
                        return true;
                    }
                    if (SessionManager.getInstance().hasDelayedEntitlement(l_exchange)) {
                        isDelayed = true;
                        isLE = false;
                    }
                }
            }

            return registerPriceQuote(String.format("%s:%s", l_exchange, productCode), isLE, isDelayed);
        }
        return true;
    }

    /**
     * Exchange code and product code pair, fixed at construction. The batch registration methods
     * read its fields directly.
     */
    public static final class ExchangeProduct {
        private String exchangeCode;
        private String productCode;

        public final String getExchangeCode() {
            return this.exchangeCode;
        }

        public final String getProductCode() {
            return this.productCode;
        }

        public ExchangeProduct(final String exchangeCode, final String productCode) {
            this.exchangeCode = exchangeCode;
            this.productCode = productCode;
        }
    }

    /**
     * Sends three unregister-all messages, for plain, LE and delayed subscriptions. With the price
     * feed listener enabled, each becomes unsubscribeAll, so that runs three times. Returns true
     * whatever the individual results.
     */
    public static boolean unregisterAllPrices() {
        sendUnregister("***ALL***", false, false);
        sendUnregister("***ALL***", true, false);
        sendUnregister("***ALL***", false, true);
        return true;
    }

    /**
     * Opens a session for this device with app_type 2, through sendOrQueue.
     */
    public static boolean requestInitSession() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "init_session";
        xml.device_id = DeviceInfo.getDeviceId();
        xml.app_type = "2";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * PIN login inside an existing session. The PIN arrives already encrypted and is passed
     * through unchanged, unlike addOrderWithPin, which encrypts its pin itself. The auth state is
     * reset to IDLE only for a valid request, as in clientAuthByPassword.
     */
    public static boolean clientAuthByPin(String login_id, String session_id, String encrypted_pin) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_auth";
        xml.type = "INTERNET";
        xml.login_id = login_id;
        xml.log_login = "N";
        xml.master_user = "Y";
        xml.require_price_entitlement = "Y";
        xml.site_device_id = DeviceInfo.createSiteDeviceId();
        xml.app_type = "2";
        xml.session_id = session_id;
        xml.encrypted_pin = encrypted_pin;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().setClientAuthState(SessionManager.AuthState.IDLE);
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Session-based exchange master enquiry with the same order type flags as
     * requestExchangeMaster.
     */
    public static boolean requestExchangeMasterBySession(String login_id, String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "exchange_master";
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.app_type = "2";
        xml.show_order_type = "Y";
        xml.show_default_order_type = "Y";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Price quote server enquiry for the session, with app_type 2.
     */
    public static boolean requestPqServer(String login_id, String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "pq_server_enq";
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.app_type = "2";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Disclaimer request for the session. Unlike the other session-based requests here, it sends
     * no app_type.
     */
    public static boolean requestDisclaimer(String login_id, String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "disclaimer";
        xml.login_id = login_id;
        xml.session_id = session_id;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Session-based order list with order_filter 4. On validation failure, registerOrderTrade is
     * tried with login_id used as the account code.
     */
    public static boolean requestClientOrderBySession(String login_id, String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_order";
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.app_type = "2";
        xml.order_filter = "4";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        registerOrderTrade(login_id);
        return false;
    }

    /**
     * Session-based outstanding orders, with the same filter and fallback as
     * requestClientOrderBySession.
     */
    public static boolean requestOsOrderBySession(String login_id, String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "os_order";
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.app_type = "2";
        xml.order_filter = "4";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        registerOrderTrade(login_id);
        return false;
    }

    /**
     * Session-based other-order list with order_filter 4, without the registerOrderTrade fallback.
     */
    public static boolean requestClientOrderOther(String login_id, String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_order_other";
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.app_type = "2";
        xml.order_filter = "4";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Still needs an account code in the session, although only login_id and session_id are sent.
     */
    public static boolean requestPortfolioBySession(String login_id, String session_id) {
        if (SessionManager.getInstance().getClientAccCode() == null) {
            return false;
        }
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "portfolio";
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.app_type = "2";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Quote by counter id with mode 2, through sendOrQueue.
     */
    public static boolean requestQuote(String counter_id, String login_id, String session_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "quote_enq";
        xml.counter_id = counter_id;
        xml.app_type = "2";
        xml.mode = "2";
        xml.login_id = login_id;
        xml.session_id = session_id;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().sendOrQueue(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Session-based cancel. It carries both order numbers and the counter id, in addition to the
     * account, IP and reference fields of cancelOrder.
     */
    public static boolean cancelOrderBySession(String order_no, String c_order_no, String login_id, String session_id, String counter_id) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "order_action:Cancel";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.ip_address = DeviceInfo.getIPAddress();
        xml.order_no = order_no;
        xml.c_order_no = c_order_no;
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.counter_id = counter_id;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Session-based order entry. It follows addOrder's rules for price, t1_session, expiry and the
     * optional fields, but sets no client_acc_code and no hold condition, and it encrypts the
     * plain pin with PasswordCipher before sending. A valid request becomes pendingOrderMessage,
     * as in addOrder.
     */
    public final boolean addOrderWithPin(String bs_flag, String exchange_code, String product_code, String order_type, String price, String qty, String order_validity,
                                         String trigger_price, String stop_price, String condition_code, String order_expiry_date, String isT1Order,
                                         String login_id, String session_id, String counter_id, String settle_ccy, String pin) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "order_action:Add";
        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.reference = SessionManager.getInstance().getUserCode();
        }
        xml.login_id = login_id;
        xml.session_id = session_id;
        xml.counter_id = counter_id;
        xml.settle_ccy = settle_ccy;
        xml.bs_flag = bs_flag;
        xml.exchange_code = exchange_code;
        xml.product_code = product_code;
        xml.order_type = order_type;
        xml.encrypted_pin = PasswordCipher.encrypt(pin);
        String loggedInUserCode = SessionManager.getInstance().getUserCode();
        if (loggedInUserCode != null && !loggedInUserCode.equals("")) {
            xml.create_user = loggedInUserCode;
        }
        if (TradeUtils.getInstance().isNotMarketOrder(order_type)) {
            if (price != null && price.length() > 0) {
                xml.price = price;
            }
        }
        xml.qty = qty;
        xml.order_validity = order_validity;
        if ("Y".equals(isT1Order)) {
            xml.t1_session = "Y";
        } else {
            xml.t1_session = "N";
        }
        if ((order_expiry_date != null) && (order_expiry_date.length() > 0)) {
            xml.order_expiry_date = order_expiry_date;
        }
        xml.input_channel = "I";
        xml.enable_price_warning = SessionManager.getInstance().getUserSetting().enablePriceWarning();
        xml.enable_approval_warning = SessionManager.getInstance().getUserSetting().enableApprovalWarning();
        xml.ip_address = DeviceInfo.getIPAddress();

        if ((condition_code != null) && (condition_code.length() > 0)) {
            xml.condition_code = condition_code;
        }

        if ((trigger_price != null) && (trigger_price.length() > 0)) {
            xml.trigger_price = trigger_price;
        }

        if ((stop_price != null) && (stop_price.length() > 0)) {
            xml.stop_price = stop_price;
        }

        if (xmlRequest.isValid()) {
            this.pendingOrderMessage = xmlRequest;
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Maximum withdrawable balance of the session account in one currency.
     */
    public static boolean requestMaximumWithdrawBalance(String ccy) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "maximum_withdraw_balance";
        xml.ccy = ccy;
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Logout for the session account with a fixed station value.
     */
    public static boolean requestClientLogout() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_logout";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.station = "TESTF";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Creates a price alert of the given type and price for one product.
     */
    public static boolean insertPriceAlert(String exchange_code, String product_code, String alert_type, String alert_price) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "insert_price_alert";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = exchange_code;
        xml.product_code = product_code;
        xml.alert_type = alert_type;
        xml.alert_price = alert_price;
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Resends the last stored order with enable_price_warning forced to N and, when
     * includeApprovalWarning is true, enable_approval_warning as well. The stored XmlRequest is
     * changed in place and queued again without being cleared, so each further call queues it
     * again. Returns false when no order is stored or it no longer validates.
     */
    public final boolean disableOrderWarnings(boolean includeApprovalWarning) {
        boolean sent = false;
        if (this.pendingOrderMessage != null) {
            this.pendingOrderMessage.getRequestMessage().enable_price_warning = "N";
            if (includeApprovalWarning) {
                this.pendingOrderMessage.getRequestMessage().enable_approval_warning = "N";
            }

            if (this.pendingOrderMessage.isValid()) {
                SessionManager.getInstance().queueMessage(this.pendingOrderMessage);
                sent = true;
            }
        }

        return sent;
    }

    /**
     * Registers for order and trade updates of an account, but only for user-level logins with a
     * stored auth response; other logins get false and nothing is sent. Any Throwable while
     * building or queueing is swallowed and leaves the result false.
     */
    public static boolean registerOrderTrade(String client_acc_code_rcvd) {
        boolean rv = false;

        if (SessionManager.getInstance().getClientAuthResponse() != null && SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            try {
                XmlRequest xmlRequest = new XmlRequest();
                XMLRequestMessage sendMsg = xmlRequest.getRequestMessage();
                sendMsg.a_type = "register_order_trade";
                sendMsg.client_acc_code = client_acc_code_rcvd;
                sendMsg.user_code = SessionManager.getInstance().getUserCode();
                if (xmlRequest.isValid()) {
                    SessionManager.getInstance().queueMessage(xmlRequest);
                    rv = true;
                }
            } catch (Throwable throwable) {
            }
        }
        return rv;
    }

    /**
     * Routes a price message to the primary stream, the alternate stream, or both. Heartbeats go
     * to the primary and, when alternate price support is on, to the alternate as well. Only
     * request, register and unregister messages go further; any other type is dropped. Any
     * Throwable is swallowed, so a failed dispatch produces no error.
     */
    private static void dispatchMessage(Message2 message) {
        try {
            if (message instanceof HeartbeatRequestMessage) {
                PriceStreamingManager.getInstance().queueMessage(message);
                if (SessionManager.getInstance().getUserSetting().AlternatePriceAPIInfoSupported()) {
                    AlternatePriceApi.getInstance().queueMessage(message);
                }
                return;
            }

            if (!(message instanceof RequestMessage) && !(message instanceof PriceRegisterRequestMessage) && !(message instanceof PriceUnregisterRequestMessage)) {
                return;
            }

            // The exchange key comes from the code prefix for request and unregister messages, and
            // from the topic name for register messages.
            String l_exchange = null;
            if (message instanceof RequestMessage) {
                l_exchange = ((RequestMessage) message).getCodePrefix();
            } else if (message instanceof PriceRegisterRequestMessage) {
                l_exchange = ((PriceRegisterRequestMessage) message).getTopicName();
            } else if (message instanceof PriceUnregisterRequestMessage) {
                l_exchange = ((PriceUnregisterRequestMessage) message).getCodePrefix();
            }


            // A message with a known exchange goes to exactly one stream, the alternate one when
            // it is supported for that exchange. With no exchange, the message goes to the primary
            // and, when alternate support is on, to the alternate as well.
            if (l_exchange != null) {
                if (SessionManager.getInstance().getUserSetting().AlternatePriceAPIInfoSupportedForExchange(l_exchange)) {
                    new StringBuilder("----- AlternatePriceStreamingManager l_exchange :  ").append(message).append(" ").append(l_exchange);
                    AlternatePriceApi.getInstance().queueMessage(message);
                } else {
                    new StringBuilder("----- PriceStreamingManager l_exchange :  ").append(message).append(" ").append(l_exchange);
                    PriceStreamingManager.getInstance().queueMessage(message);
                }
            } else {
                new StringBuilder("----- StreamingManager l_exchange :  ").append(message).append(" ").append(l_exchange);
                PriceStreamingManager.getInstance().queueMessage(message);
                if (SessionManager.getInstance().getUserSetting().AlternatePriceAPIInfoSupported()) {
                    AlternatePriceApi.getInstance().queueMessage(message);
                }
            }

        } catch (Throwable throwable) {
        }
    }

    /**
     * Balance of the session account.
     */
    public static boolean requestClientBalance() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_balance";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * keep_alive goes to the trading session queue, while requestClientSync below sends a
     * heartbeat to the price streams.
     */
    public static boolean requestKeepAlive() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage sendMsg = xmlRequest.getRequestMessage();
        sendMsg.a_type = "keep_alive";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Sends a heartbeat to the price streams through dispatchMessage, not to the trading session.
     */
    public static boolean requestClientSync() {
        HeartbeatRequestMessage hb = new HeartbeatRequestMessage();
        if (hb.isValid()) {
            dispatchMessage(hb);
            return true;
        }
        return false;
    }

    /**
     * Usage totals are not used by this class.
     */
    @Override
    public final void onUsageUpdated(final int used, final int limit, final int remaining) {
    }

    /**
     * Receives the result of the usage check started by the batch registration methods. Status S
     * counts as success. Each list is handled in its own try block, so a failure while registering
     * the delayed symbols does not stop the main symbols.
     */
    @Override
    public final void onSymbolsChecked(final String
                                               status, int usageType, ArrayList<String> symbols, ArrayList<String> delayedSymbols) {
        StringBuilder builder = new StringBuilder("logUsageSuccess start : ");
        String productDetailLike;
        productDetailLike = QuoteMeterManager.getInstance().joinSymbols(symbols);
        builder.append(productDetailLike);

        boolean isSuccess = status.equals("S");
        int i;
        String num;
        try {
            // Delayed symbols are registered as delayed quotes
            for (i = 0; i < delayedSymbols.size(); i++) {
                registerPriceQuote(String.format("%s:%s", "HKEX", CommonUtils.substringBeforeLast(delayedSymbols.get(i), ".")), false, true);
            }
        } catch (Throwable ignored) {
        }

        try {
            // Each symbol is trimmed with substringBeforeLast on a dot and then prefixed with
            // HKEX.
            for (i = 0; i < symbols.size(); ++i) {
                num = CommonUtils.substringBeforeLast(symbols.get(i), ".");
                productDetailLike = String.format("%s:%s", "HKEX", num);
                // On success, each symbol increases the LE or the other usage counter according to
                // the usage type and gets a usage-typed request. On failure, it falls back to a
                // delayed, non-LE quote registration, as for the delayed list.
                if (isSuccess) {
                    if (usageType == 1) {
                        ++QuoteMeterManager.getInstance().leUsageCount;
                    } else {
                        ++QuoteMeterManager.getInstance().otherUsageCount;
                    }

                    sendRequest("HKEX", num, usageType);
                } else {
                    registerPriceQuote(productDetailLike, false, true);
                }
            }
            StringBuilder endBuilder = (new StringBuilder("logUsageSuccess end : "));
            productDetailLike = QuoteMeterManager.getInstance().joinSymbols(symbols);
            endBuilder.append(productDetailLike);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Registers for push messages by user code for user-level logins, otherwise by account code.
     * It needs a stored auth response.
     */
    public static boolean registerPushXinge() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "register_push_xinge";
        if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.user_code = SessionManager.getInstance().getUserCode();
        } else {
            xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * Undoes the registration above, choosing user code or account code by the same rule.
     */
    public static boolean unregisterPushXinge() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "unregister_push_xinge";
        if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            xml.user_code = SessionManager.getInstance().getUserCode();
        } else {
            xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        }
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * BCAN status of the session account on HKEX.
     */
    public static boolean requestClientBcanStatus() {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_bcan_status";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = "HKEX";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }

    /**
     * The boolean is sent as Y or N.
     */
    public static boolean updateClientBcanStatus(boolean enableBCAN) {
        XmlRequest xmlRequest = new XmlRequest();
        XMLRequestMessage xml = xmlRequest.getRequestMessage();
        xml.a_type = "client_bcan_status_update";
        xml.client_acc_code = SessionManager.getInstance().getClientAccCode();
        xml.exchange_code = "HKEX";
        xml.bcan_enable = enableBCAN ? "Y" : "N";
        if (xmlRequest.isValid()) {
            SessionManager.getInstance().queueMessage(xmlRequest);
            return true;
        }
        return false;
    }
}
