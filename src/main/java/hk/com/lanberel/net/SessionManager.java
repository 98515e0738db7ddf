/*
 * Keeps one shared connection to the trade server and turns each incoming frame into a typed XML
 * model, so the rest of the app reads session data from here instead of from raw bytes.
 * onMessageReceived decrypts and un-gzips the frame, reads the first type attribute and hands it
 * to parseResponse. It then shows any error or prompt dialog, updates the cached session state
 * (auth result, user settings, currencies, exchange master, price entitlements, fund and bond
 * lists) and posts the model to a main-thread handler that calls up to four listeners. Outgoing
 * requests pass through queueMessage, which records the last request type. sendOrQueue holds
 * requests until a connection_session_setting arrives; only login-class requests are re-sent from
 * that hold. After an auth response, applyClientAuth stores the login and sends the chain of
 * follow-up enquiries through OrderSubmitter. resetState and disconnect clear this state together.
 */
package hk.com.lanberel.net;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.context.ContextFlags;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.ProductMasterCache;
import hk.com.lanberel.util.QuoteMeterManager;
import hk.com.lanberel.util.WatchlistManager;
import hk.com.lanberel.xml.model.AHMapping;
import hk.com.lanberel.xml.model.WatchlistModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.bank_master_enq_response;
import hk.com.lanberel.xml.model.bond_enq_response;
import hk.com.lanberel.xml.model.bond_enq_response_item;
import hk.com.lanberel.xml.model.bond_issuer_enq_response;
import hk.com.lanberel.xml.model.bond_issuer_enq_response_item;
import hk.com.lanberel.xml.model.bondtradedetails_enq_response;
import hk.com.lanberel.xml.model.cacc_edda_enq_response;
import hk.com.lanberel.xml.model.cacc_remark_enq_response;
import hk.com.lanberel.xml.model.cash_in_response;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.ccy_enq_response;
import hk.com.lanberel.xml.model.ccy_enq_response_currency;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.client_auth_response_msg;
import hk.com.lanberel.xml.model.client_auth_session_response;
import hk.com.lanberel.xml.model.client_balance_response;
import hk.com.lanberel.xml.model.client_bank_acc_enq_response;
import hk.com.lanberel.xml.model.client_bcan_status_response;
import hk.com.lanberel.xml.model.client_bcan_status_update_response;
import hk.com.lanberel.xml.model.client_info_auth_response;
import hk.com.lanberel.xml.model.client_ipo_enq_response;
import hk.com.lanberel.xml.model.client_trades_enq_response;
import hk.com.lanberel.xml.model.clientbondtrade_enq_response;
import hk.com.lanberel.xml.model.clientfeerate_enq_response;
import hk.com.lanberel.xml.model.clientfundholding_enq_response;
import hk.com.lanberel.xml.model.clientfundtrade_enq_response;
import hk.com.lanberel.xml.model.connection_session_setting_response;
import hk.com.lanberel.xml.model.cpf_form_response;
import hk.com.lanberel.xml.model.data_to_sign_response;
import hk.com.lanberel.xml.model.delete_price_alert_response;
import hk.com.lanberel.xml.model.device_check_register_response;
import hk.com.lanberel.xml.model.device_client_auth_response;
import hk.com.lanberel.xml.model.device_register_response;
import hk.com.lanberel.xml.model.device_unregister_response;
import hk.com.lanberel.xml.model.disclaimer_response;
import hk.com.lanberel.xml.model.duplicate_login_notification;
import hk.com.lanberel.xml.model.edda_fund_hist_enq_response;
import hk.com.lanberel.xml.model.eid_auth_response;
import hk.com.lanberel.xml.model.etnet_token_enq_response;
import hk.com.lanberel.xml.model.exchange_holiday_count_response;
import hk.com.lanberel.xml.model.exchange_master_response;
import hk.com.lanberel.xml.model.force_change_pwd_response;
import hk.com.lanberel.xml.model.fund_enq_response;
import hk.com.lanberel.xml.model.fund_enq_response_item;
import hk.com.lanberel.xml.model.fund_order_notification;
import hk.com.lanberel.xml.model.fundhouse_enq_response;
import hk.com.lanberel.xml.model.fundhouse_enq_response_item;
import hk.com.lanberel.xml.model.fundmartetdatainfo_enq_response;
import hk.com.lanberel.xml.model.fundtradedetails_enq_response;
import hk.com.lanberel.xml.model.gen_mobile_daily_statement_enq_response;
import hk.com.lanberel.xml.model.gen_mobile_monthly_statement_enq_response;
import hk.com.lanberel.xml.model.generate_bio_otp_response;
import hk.com.lanberel.xml.model.generate_e2e_session_response;
import hk.com.lanberel.xml.model.generate_user_bio_otp_response;
import hk.com.lanberel.xml.model.get_account_document_response;
import hk.com.lanberel.xml.model.get_completed_alert_response;
import hk.com.lanberel.xml.model.get_outstanding_alert_response;
import hk.com.lanberel.xml.model.get_stock_holding_response;
import hk.com.lanberel.xml.model.hkf_major_product_enq_response;
import hk.com.lanberel.xml.model.hkf_t1_session_enq_response;
import hk.com.lanberel.xml.model.init_session_response;
import hk.com.lanberel.xml.model.insert_price_alert_response;
import hk.com.lanberel.xml.model.ipo_master_enq_response;
import hk.com.lanberel.xml.model.keep_alive_response;
import hk.com.lanberel.xml.model.logout_log_enq_response;
import hk.com.lanberel.xml.model.managed_client_acc_enq_response;
import hk.com.lanberel.xml.model.market_data_login_notification;
import hk.com.lanberel.xml.model.maximum_withdraw_balance_response;
import hk.com.lanberel.xml.model.mg_quote_enq_response;
import hk.com.lanberel.xml.model.mobile_daily_statement_enq_response;
import hk.com.lanberel.xml.model.mobile_monthly_statement_enq_response;
import hk.com.lanberel.xml.model.option_master_enq_response;
import hk.com.lanberel.xml.model.option_master_underlyingm_enq_response;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_trade_notification_response;
import hk.com.lanberel.xml.model.order_trades_enq_response;
import hk.com.lanberel.xml.model.pg_list_response;
import hk.com.lanberel.xml.model.portfolio_phillip_response;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.pq_server_enq_response;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.preorder_suitability_check_response;
import hk.com.lanberel.xml.model.price_quote_info_enq_response;
import hk.com.lanberel.xml.model.product_info_enq_response;
import hk.com.lanberel.xml.model.product_io_response;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.quote_enq_response;
import hk.com.lanberel.xml.model.resend_otp_response;
import hk.com.lanberel.xml.model.reset_pwd_otp_response;
import hk.com.lanberel.xml.model.response;
import hk.com.lanberel.xml.model.show_ccy_enq_response;
import hk.com.lanberel.xml.model.token_vendor_key_enq_response;
import hk.com.lanberel.xml.model.upload_info_enq_response;
import hk.com.lanberel.xml.model.user_cme_info_enq_response;
import hk.com.lanberel.xml.model.user_setting_response;
import hk.com.lanberel.xml.model.verify_bio_otp_response;
import hk.com.lanberel.xml.model.verify_user_bio_otp_response;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * One static instance is built at class load, and getInstance returns it. Its fields hold both
 * transport state and the cached results of login-time enquiries. resetState clears most of them
 * in one place, but the connection setting, auth token, session id, expiry time and the fund and
 * bond lists live outside it.
 */
public final class SessionManager extends SocketConnection {
	
	/**
	 * Taken from the user_setting response. onConnected uses it to re-authenticate by session
	 * after a reconnect while isLoggedIn is still true. resetState does not clear it.
	 */
	private String sessionId;
	
	/**
	 * When non-null, every incoming frame is Blowfish-decrypted in onMessageReceived before it is
	 * parsed. getAuthToken turns null into an empty string for callers.
	 */
	protected String  authToken;
	
	/**
	 * The a_type of the most recent XmlRequest passed to queueMessage. It is read by
	 * shouldRegisterOrderTradeShowLoading and is null until the first request is queued.
	 */
	private String lastRequestType; 
	
	/*
	 * define constant of client auth state
	 */
	public static final class AuthState {
		/**
		 * Compared only in resetClientAuthState, where a connection error in the ACTIVE state
		 * switches the API server index.
		 */
		public static int IDLE = 1;
		public static int ACTIVE = 2;
	}
	
	// whether or not keep alive message should extend the session
	private boolean shouldExtendSession = false;
	
	// field to store list of fundhouse
	private List<fundhouse_enq_response_item> fundHouseList;
	
	// field to store list of fund
	private List<fund_enq_response_item> fundList = new ArrayList<fund_enq_response_item>();
	
	// field to store issuer list of bond
	private List<bond_issuer_enq_response_item> bondIssuerList;
	
	// field to store list of bond
	private List<bond_enq_response_item> bondList = new ArrayList<bond_enq_response_item>();
	
	private String lastClientAuthUsername = "";
	private String lastClientAuthPassword = "";
	/**
	 * Starts IDLE. resetClientAuthState sets it back to IDLE on a connection error when server
	 * switching is enabled.
	 */
	private int clientAuthState = AuthState.IDLE;

	/**
	 * Null means this connection has not yet received its session settings. sendOrQueue parks
	 * requests while it is null, the receive path fills it, and disconnect sets it back to null so
	 * every new connection must receive it again.
	 */
	private connection_session_setting_response connectionSessionSetting = null;
	/**
	 * Requests that waited for connection_session_setting, kept in arrival order. When that
	 * response arrives, the list is drained from the front: only the login-class types are sent,
	 * and the others are discarded. resetState and disconnect replace it with an empty list.
	 */
	private List<Message2> pendingRequests = null;


	/**
	 * Chooses what sendKeepAliveIfDue sends when the line is idle. True sends an extend-session
	 * request; false sends a plain keep-alive. resetState turns it off.
	 */
	public void setShouldExtendSession(boolean setting) {
		shouldExtendSession = setting;
	}

	// getter for fundhouse
	public List<fundhouse_enq_response_item> getFundHouseList() {
		// Null until a fundhouse response arrives, and null again if that response carries no
		// items.
		return fundHouseList;
	}
	
	// getter for fund list
	public List<fund_enq_response_item> getFundList() {
		// Returns the list the last fund response installed. A response with no items installs a
		// new empty list, so this is never null.
		return fundList;
	}
	
	// getter for bond issuer list
	public List<bond_issuer_enq_response_item> getBondIssuerList() {
		return bondIssuerList;
	}
	
	// getter for bond list
	public List<bond_enq_response_item> getBondList() {
		// Like getFundList: each bond response replaces the list, and an item-less response leaves
		// an empty list rather than null.
		return bondList;
	}
	
	
	/**
	 * Plain setter; resetClientAuthState reads the value to decide whether to switch API servers.
	 */
	public void setClientAuthState(int newState) {
		clientAuthState = newState;
	}
	
	public void setLastClientAuthUsername(String u) {
		// Also copies the name into loginId, so getLoginID reflects the last username given here
		// until resetState blanks it.
		lastClientAuthUsername = u;
		setLoginID(u);
	}
	
	public void setLastClientAuthPassword(String p) {
		lastClientAuthPassword = p;
	}
	
	
	/**
	 * Epoch milliseconds taken from the last keep_alive_response. Zero means no expiry has been
	 * received, and checkSessionTimeout ignores that value.
	 */
	public long getExpire_time() {
		return expireTime;
	}

	/*
	 * true when the expiry time of the last keep alive has passed; the user is then logged out
	 */
	public boolean checkSessionTimeout() {
		// Logs out only when all three hold: logged in, an expiry is known, and the clock is past
		// it. For example, if expire_time is 1000 ms ahead, the call returns false. Once that
		// moment passes, the same call logs out with the session-expired text and returns true.
		if (isLoggedIn() && expireTime > 0 && System.currentTimeMillis() > expireTime) {
			ExtendedApplication.getInstance().logout(ExtendedApplication.getAppContext().getString(R.string.sessionExpiredMessage));
			return true;
		}
		return false;
	}

	public connection_session_setting_response getConnectionSessionSetting() {
		return connectionSessionSetting;
	}
	
	
	public cacc_remark_enq_response getCaccRemarkEnqResponse() {
		// The latest remark enquiry result. Its price entitlements override those from the auth
		// response in buildPriceEntitlementMap, and resetState clears it.
		return caccRemarkEnq;
	}
	
	private cacc_remark_enq_response caccRemarkEnq = null;

	
	/*
	 * set product group
	 */
	public void setProductGroup(pg_list_response newItem) {
		productGroup = newItem;
	}
	
	/*
	 * get product group
	 */
	public pg_list_response getProductGroup() {
		return productGroup;
	}
	
	/*
	 * set tradable product group
	 */
	public void setTradableProductGroup(pg_list_response newItem) {
		tradableProductGroup = newItem;
	}
	
	/*
	 * get tradable product group
	 */
	public pg_list_response getTradableProductGroup() {
		return tradableProductGroup;
	}
	
	
	
	/*
	 * set bank master field
	 */
	public void setBankMaster(bank_master_enq_response newBankMaster) {
		bankMaster = newBankMaster;
	}
	
	/*
	 * get bank master field
	 */
	public bank_master_enq_response getBankMaster() {
		return bankMaster;
	}
	
	/*
	 * set client bank account field
	 */
	public void setClientBankAccount(client_bank_acc_enq_response newItem) {
		clientBankAccount = newItem;
	}
	
	/*
	 * get client bank account field
	 */
	public client_bank_acc_enq_response getClientBankAccount() {
		return clientBankAccount;
	}
	
	/*
	 * set edda bank accounts field
	 */
	public void setEDDABankAccounts(cacc_edda_enq_response newItem) {
		eddaBankAccounts = newItem;
	}
	
	/*
	 * get edda bank accounts field
	 */
	public cacc_edda_enq_response getEDDABankAccounts() {
		return eddaBankAccounts;
	}

	
	public boolean shouldWaitForCMEInfo() {
		return shouldWaitForCMEInfo;
	}
	
	public void setShouldWaitForCMEInfo(boolean v) {
		shouldWaitForCMEInfo  = v;
	}
	
	public boolean isInitCompleted() {
		return initCompleted;
	}
	
	public user_cme_info_enq_response getUserCMEInfo() {
		return userCmeInfo;
	}
	
	public exchange_master_response getExchangeMaster() {
		return exchangeMaster;
	}
	
	public exchange_holiday_count_response getExchangeHolidayCount() {
		return exchangeHolidayCount;
	}

	public disclaimer_response getPhillip_disclaimer() {
		return disclaimer;
	}

	public void setPhillip_disclaimer(disclaimer_response newItem) {
		disclaimer = newItem;
	}

	public pq_server_enq_response getPQServerEnq() {
		return pqServerEnq;
	}

	public void setAuthToken(String token) {
		authToken = token;
	}

	public String getAuthToken() {
		// Null is reported as an empty string, so callers can concatenate the token without a null
		// check. Null still means no decryption of incoming frames.
		if (authToken != null) {
			return authToken;
		} else {
			return "";
		}
	}

	public int getAvailExchange() {
		return availExchange;
	}

	public void setAvailExchange(int value) {
		availExchange = value;
	}

	private boolean shouldWaitForCMEInfo = false;
	
	/*
	 * account and login related fields
	 */
	private String clientAccCode = "";
	private String clientAccName = "";
	private String userCode = "";
	private String accountName = "";
	private String phillipLoginId = "";
	private String phillipSessionId = "";
	public exchange_master_response exchangeMaster;
	public user_cme_info_enq_response userCmeInfo;
	public disclaimer_response disclaimer;
	private long expireTime;
	

	/*
	 * get user code
	 */
	public String getUserCode() {
		return userCode;
	}

	/*
	 * get acc name
	 */
	public String getClientAccName() {
		return clientAccName;
	}

	
	/*
	 * get acc code
	 */
	public String getClientAccCode() {
		return clientAccCode;
	}
	
	
	/*
	 * get acc type
	 */
	public String getClientAccType() {
		// Read from the stored auth response; before login, or after resetState, the result is an
		// empty string.
		if (clientAuthResponse != null) {
			return clientAuthResponse.client_acc_type;
		}
		return "";
	}


	/*
	 * get account name
	 */
	public String getAccountName() {
		return accountName;
	}

	
	/*
	 * set acc code
	 */
	public void setClientAccCode(String code) {
		// Besides storing the code, this mirrors it into the auth response so both copies agree.
		// It registers order and trade notifications for the account only when the code is
		// non-empty, the user is logged in and the auth was a user-level auth. Any exception,
		// including one from the registration call, is printed and swallowed.
		try {
			clientAccCode = code;
			if (clientAuthResponse != null) {
				clientAuthResponse.client_acc_code = code;
			}
			if (clientAccCode != null && !clientAccCode.equals("") && isLoggedIn() && clientAuthResponse != null && clientAuthResponse.isUserAuth()) {
				OrderSubmitter.getInstance().registerOrderTrade(clientAccCode);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/*
	 * set force change
	 */
	public void setForceChange(String value) {
		try {
			// Edits the stored auth response in place; the prompt handling in onMessageReceived
			// passes "False" here once the force-change prompt has been shown. Without a stored
			// auth response nothing changes.
			if (clientAuthResponse != null) {
				clientAuthResponse.force_change_pwd = value;
			}
		} catch (Throwable err) {

			err.printStackTrace();
		}

	}

	/*
	 * get currency list
	 */
	public List<ccy_enq_response_currency> getCurrencyList() {
		// A null clientCCY makes the field access throw, and the catch returns a fresh empty list.
		// clientCCY is stored only when its currency list is non-null, so callers never see null
		// here.
		try {
			return clientCCY.currency;
		} catch (Throwable err) {
			return new ArrayList<ccy_enq_response_currency>();
		}
	}

	
	
	/**
	 * The number of exchange master entries whose disallow_order_input is not "Y". It is recounted
	 * on each exchange master response and pushed to MarketInfoManager.
	 */
	private int availExchange = 0;
	
	
	// define object of xml serializer
	private Serializer serializer = null;
	
	/**
	 * The activity used for progress and dialogs. While it is null, error dialogs and message
	 * prompts from responses are skipped, but state updates and listener dispatch still happen.
	 */
	private ExtendedActivity uiContext = null;

	public Context getUIContext() {
		return uiContext;
	}

	public ResponseListener getCallback() {
		return callback;
	}

	public ResponseListener getSecondCallback() {
		return secondCallback;
	}

	/**
	 * The caller owns which activity is current; this reference is replaced, never cleared, by
	 * this class.
	 */
	public void setUIContext(ExtendedActivity view) {
		uiContext = view;
	}

	public void setCallback(ResponseListener listener) {
		callback = listener;
	}
	
	public void setSecondCallback(ResponseListener listener) {
		secondCallback = listener;
	}
	
	
	public void setThirdCallback(ResponseListener listener) {
		thirdCallback = listener;
	}
	
	public void setLogoutCallback(ResponseListener listener) {
		logoutCallback = listener;
	}
	
	

	/**
	 * Receives each parsed response on the main thread together with the request and tag, and
	 * onError after a connection error. In this class the request is always null and the tag is
	 * always -1.
	 */
	private ResponseListener callback = null;

	/**
	 * The second, third and logout listeners get the same response with a null request and tag -1,
	 * in that fixed order after callback.
	 */
	private ResponseListener secondCallback = null;
	
	private ResponseListener thirdCallback = null;
	
	private ResponseListener logoutCallback = null;
	
	/**
	 * Built when the class loads. The constructor runs resetState, which touches the
	 * QuoteMeterManager and DzhiSessionManager singletons, so those must be loadable at that
	 * point.
	 */
	private static final SessionManager instance =  new SessionManager();
	
	/**
	 * Set only by applyClientAuth. Null before login and after resetState. While it is null,
	 * entitlement lookups fall back to their built-in defaults.
	 */
	private client_auth_response clientAuthResponse = null;
	
	private client_2nd_auth_response client2ndAuthResponse = null;

	private pre_auth_response preAuthResponse = null;
	
	private ccy_enq_response clientCCY = null;
	

	/**
	 * Called after a user_setting response so the price stream follows the server-chosen settings.
	 * Host, port and token come from the V2 fields when usePriceApiV2 is set, which the
	 * user_setting handler decides just before this call. The stream is disconnected and given the
	 * token before connect, so the new login uses the new token. A non-numeric port makes
	 * Integer.parseInt throw; the catch then leaves the stream disconnected or not reconnected.
	 * The alternate price feed is set up in its own try block, so it is still attempted after such
	 * a failure.
	 */
	public void applyStreamingSettings() {
		try {
			PriceStreamingManager.getInstance().setThreadSleepTime(userSetting.PriceThreadSleepTime());
			PriceStreamingManager.getInstance().setLevel1PriceSkipInteval(userSetting.Level1PriceSkipInteval());
			PriceStreamingManager.getInstance().setLevel2PriceSkipInteval(userSetting.Level2PriceSkipInteval());
			
			String price_api_host = userSetting.PriceAPIHost;
			int price_api_port = Integer.parseInt(userSetting.PriceAPIPort);
			String price_token = userSetting.PriceToken;
			if (ExtendedApplication.usePriceApiV2) {
				price_api_host = userSetting.PriceAPIHostV2;
				price_api_port = Integer.parseInt(userSetting.PriceAPIPortV2);
				price_token = userSetting.PriceTokenV2;
			}
			new StringBuilder("conststst StreamingManager ").append(price_api_host).append(" ").append(price_api_port).append(" ").append(price_token);
			PriceStreamingManager.getInstance().disconnect();
			PriceStreamingManager.getInstance().setPriceLoginToken(price_token);
			PriceStreamingManager.getInstance().connect(price_api_host, price_api_port);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Only runs when the user settings report alternate price support. It uses the same
			// disconnect, set-token, connect order as the main stream.
			if (instance.getUserSetting().AlternatePriceAPIInfoSupported()) {
				new StringBuilder("conststst StreamingManager ").append(userSetting.PriceAPIHost).append(" ").append(userSetting.PriceAPIPort);
				String host = userSetting.AlternatePriceAPIInfoHost();
				int port = Integer.parseInt(userSetting.AlternatePriceAPIInfoPort());
				String token = userSetting.AlternatePriceAPIInfoToken();
				AlternatePriceApi.getInstance().disconnect();
				AlternatePriceApi.getInstance().setPriceLoginToken(token);
				AlternatePriceApi.getInstance().connect(host, port);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * resetState sets this to a new empty response rather than null, so getUserSetting callers can
	 * always call its methods. A user_setting response replaces it, and applyClientAuth refuses to
	 * run only if it is null.
	 */
	private user_setting_response userSetting = null;
	
	private pg_list_response productGroup = null;
	
	private pg_list_response tradableProductGroup = null;
	
	
	private bank_master_enq_response bankMaster = null;
	
	private client_bank_acc_enq_response clientBankAccount = null;
	
	
	private cacc_edda_enq_response eddaBankAccounts = null;
	
	/*
	 * last shown order notification text
	 */
	private String lastNotification = "";
	
	private String statusText = "";

	/*
	 * whether init is completed
	 */
	private boolean initCompleted = false;

	
	/*
	 * build price entitlement map keyed by exchange
	 * steps:
	 * 1. split entitlement string by comma
	 * 2. split each entry by vertical bar
	 * 3. put entries with at least 5 parts to map
	 */
	private HashMap<String, String[]> buildPriceEntitlementMap() {
		// Throws a NullPointerException when no auth response is stored; every caller catches it
		// and uses its fallback. Each entry becomes an array whose index 1 is read as R, S or D
		// and whose index 3 is read as extra data. For example, "HKEX|R|a|b|c,SHA|D" maps only
		// HKEX, because "SHA|D" splits into just two parts. A later duplicate key replaces an
		// earlier one.
		HashMap<String, String[]> map = new HashMap<String, String[]>();
		if (clientAuthResponse.price_entitlement != null) {
			
			// split array by comma
			String[] arrPriceEntitlement = clientAuthResponse.price_entitlement.split(",");
			
			// for each element
			for (int i = 0; i < arrPriceEntitlement.length; i++) {
				
				// split by vertical
				String[] parts = arrPriceEntitlement[i].split("\\|");
				if (parts.length >= 5) {
					map.put(parts[0], parts);
				}
			}
		}
		
		cacc_remark_enq_response remark = this.caccRemarkEnq;
		// Remark entitlements are merged after the auth-string entries, so a remark entry for the
		// same exchange wins.
		if (remark != null) {
			map.putAll(remark.getPriceEntitlement());
		}
		return map;
	}
	
	/**
	 * Converts the numeric exchange id to its name and returns whether that exchange has a
	 * realtime entitlement; nothing here handles a connection.
	 */
	public boolean handleConnectionError(int exchangeCode) {
		// check entitlement with exchange name
		return hasRealtimeEntitlement(TradeUtils.getInstance().exchangeNameForId(exchangeCode));
	}
	
	/*
	 * method to check whether has snapshot entitlement by exchange code
	 */
	public boolean hasSnapshotEntitlementByCode(int exchangeCode) {

		// check entitlement with exchange name
		return hasSnapshotEntitlement(TradeUtils.getInstance().exchangeNameForId(exchangeCode));
	}
	
	/*
	 * method to check whether has realtime price entitlement
	 */
	public boolean hasRealtimeEntitlement(String exchange) {
		try {
			// A missing exchange leaves parts null, and a short array makes index 1 throw; both
			// cases reach the fallback below. The map is rebuilt on every call, so entitlement
			// changes take effect immediately.
			HashMap<String, String[]> map = buildPriceEntitlementMap();
			String[] parts = map.get(exchange);
			return parts[1].equals("R");
		} catch (Throwable err) {
			err.printStackTrace();
			// The fallback table: HKEX is not realtime, while SHA and SZA are. In securities mode,
			// the per-exchange market-data setting decides when it is enabled for that exchange;
			// otherwise the app-wide default applies. Any other mode is treated as realtime. For
			// example, with no auth response stored, "SHA" returns true and "HKEX" returns false.
			if (exchange.equals("HKEX")) {
				return false;
			} else if (exchange.equals("SHA")) {
				return true;
			} else if (exchange.equals("SZA")) {
				return true;
			} else if (instance.getUserSetting().isSecuritiesMode()) {
				if (getUserSetting().LanberelReutersMarketDataEnabled()) {

					if (getUserSetting().LanberelReutersMarketDataEnabledForExchange(exchange)) {
						return getUserSetting().LanberelReutersEntitlementForExchange(exchange).equals("R");
					}
				}
				return ExtendedApplication.getInstance().defaultRealtimeEntitlement;
			} else {
				return true;
			}
		}
	}
	
	/*
	 * method to check whether has snapshot price entitlement
	 */
	public boolean hasSnapshotEntitlement(String exchange) {
		// The stored entitlement must read exactly "S". If it cannot be read, only the
		// per-exchange user setting can grant snapshot access; otherwise the answer is false,
		// including when reading that setting throws.
		try {
			HashMap<String, String[]> map = buildPriceEntitlementMap();
			String[] parts = map.get(exchange);
			return parts[1].equals("S");
		} catch (Throwable err) {
			err.printStackTrace();
			try {
				if (getUserSetting().LanberelReutersMarketDataEnabled()) {

					if (getUserSetting().LanberelReutersMarketDataEnabledForExchange(exchange)) {
						return getUserSetting().LanberelReutersEntitlementForExchange(exchange).equals("S");
					}
				}
			} catch (Throwable err1) {
				err1.printStackTrace();
			}
			return false;
		}
	}

	/*
	 * method to check whether has delayed price entitlement
	 */
	public boolean hasDelayedEntitlement(String exchange) {

		// The fallback is the opposite of hasRealtimeEntitlement for the fixed exchanges: HKEX is
		// delayed, while SHA and SZA are not. In securities mode, exchanges default to delayed
		// unless the per-exchange setting says otherwise. This fallback never reads the app-wide
		// realtime default.
		try {
			HashMap<String, String[]> map = buildPriceEntitlementMap();
			String[] parts = map.get(exchange);
			return parts[1].equals("D");

		} catch (Throwable err) {
			if (exchange.equals("HKEX")) {
				return true;
			} else if (exchange.equals("SHA")) {
				return false;
			} else if (exchange.equals("SZA")) {
				return false;
			} else if (instance.getUserSetting().isSecuritiesMode()) {
				if (getUserSetting().LanberelReutersMarketDataEnabled()) {

					if (getUserSetting().LanberelReutersMarketDataEnabledForExchange(exchange)) {
						return getUserSetting().LanberelReutersEntitlementForExchange(exchange).equals("D");
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

	public String getEntitlementExtra(String exchange) {
		// Returns the fourth field of the exchange's entitlement entry. A missing entry, a short
		// entry or no auth response all yield an empty string.
		try {
			HashMap<String, String[]> map = buildPriceEntitlementMap();
			String[] parts = map.get(exchange);
			return parts[3];
		} catch (Throwable err) {
			return "";
		}
	}

	public client_2nd_auth_response getClient2ndAuthResponse() {
		return client2ndAuthResponse;
	}

	/*
	 * get client auth response data
	 */
	public client_auth_response getClientAuthResponse() {
		return clientAuthResponse;
	}

	/*
	 * get client CCY list
	 */
	public ccy_enq_response getClientCCY() {
		return clientCCY;
	}

	/*
	 * get phillip login id
	 */
	public String get__phillip_login_id() {
		return phillipLoginId;
	}

	/*
	 * set phillip login id
	 */
	public void set__phillip_login_id(String login_id) {
		phillipLoginId = login_id;
	}

	/*
	 * get phillip session id
	 */
	public String get__phillip_session_id() {
		return phillipSessionId;
	}

	/*
	 * set phillip session id
	 */
	public void set__phillip_session_id(String session_id) {
		phillipSessionId = session_id;
	}

	private void updateLicenseType() {
		// HKEX realtime access selects license type 1; anything else, snapshot included, selects
		// 0. It runs after auth and after each entitlement change so MarketInfoManager stays in
		// step.
		if (hasRealtimeEntitlement("HKEX")) {
			MarketInfoManager.getInstance().setLicenseType(1);
			return;
		}
		hasSnapshotEntitlement("HKEX");
		MarketInfoManager.getInstance().setLicenseType(0);
	}

	

	/*
	 * send new request to server, or queue it until the connection session setting arrives
	 */
	public boolean sendOrQueue(Message2 request) {
		// Always returns false. With session settings present, the request is queued straight
		// away. Without them, a keep-alive is requested and the request waits in pendingRequests.
		// For example, a client_auth sent before the setting arrives is later re-sent with a fresh
		// site device id, while a request of any type outside the login list is dropped from the
		// wait list.
		try {
			if (connectionSessionSetting != null) {
				queueMessage(request);
			} else {
				OrderSubmitter.getInstance().requestKeepAlive();
				pendingRequests.add(request);
			}
		} catch (Throwable err) {
			err.printStackTrace();
		}

		return false;
	}

	/*
	 * clear the price entitlement and request it again
	 */
	public void resetPriceEntitlement() {
		// Clears the raw entitlement first, so lookups fall back to remark data or defaults until
		// the new remark enquiry is answered and stored by the receive path.
		updatePriceEntitlement(null);
		OrderSubmitter.getInstance().requestCaccRemark();
	}

	public void updatePriceEntitlement(String priceEntitlement) {
		// Replaces the raw comma-separated string and recomputes the license type from it. With no
		// auth response stored, the exception is swallowed and nothing changes.
		try {
			new StringBuilder("updatePriceEntitlement 1 : ").append(clientAuthResponse.price_entitlement);
			clientAuthResponse.price_entitlement = priceEntitlement;
			updateLicenseType();
			new StringBuilder("updatePriceEntitlement 2 : ").append(clientAuthResponse.price_entitlement);
		} catch (Throwable err) {}
	}

	
	/* flag to indicate whether or not should
	 * display loading
	 */
	public boolean shouldRegisterOrderTradeShowLoading() {
		// Loading stays hidden only when the last queued request was one of the three setup types;
		// any other type, including an unknown one, returns true.
		boolean result = true;
		new StringBuilder("------------------- shouldRegisterOrderTradeShowLoading : ").append(lastRequestType);
		if(lastRequestType.equals("connection_session_setting")) {
			result = false;
		}else if (lastRequestType.equals("user_setting")) {
			result = false;
		}else if (lastRequestType.equals("register_order_trade")) {
			result = false;
		}
		return result;
	}
	
	
	/*
	 * constructor
	 */
	public SessionManager() {
		// Sets the default trade server, then 20 for NO_RESPONSE_MAX and automaticTimeout, which
		// are used by the superclass. setServerAddress can replace the server later.
		tradeDomain = "pns2.broker.example";
		tradePort = 28120;
		serializer = new Persister();
		NO_RESPONSE_MAX = 20;
		automaticTimeout = 20;
		pendingRequests = new ArrayList<Message2>();
		connectionSessionSetting = null;
		resetState();
	}
	
	
	/*
	 * clear all fields and data
	 */
	private void resetState() {
		// Wipes login and enquiry state so isLoggedIn becomes false and lookups use defaults. It
		// leaves the connection setting, auth token, session id, expiry time, fund and bond lists,
		// disclaimer and e-DDA accounts untouched. Any parked requests are discarded.
		pendingRequests = new ArrayList<Message2>();
		setBankMaster(null);
		setClientBankAccount(null);
		initCompleted = false;
		setShouldWaitForCMEInfo(false);
		QuoteMeterManager.getInstance().reset();
		DzhiSessionManager.getInstance().reset();
		clientAccCode = "";
		clientAccName = "";
		userCode = "";
		accountName = "";
		phillipLoginId = "";
		phillipSessionId = "";
		clientCCY = null;
		userCmeInfo = null;
		exchangeMaster = null;
		pqServerEnq = null;
		exchangeHolidayCount = null;
		// An empty settings object, not null, so code that reads user settings before the server
		// sends them gets defaults instead of a NullPointerException.
		userSetting = new user_setting_response();
		clientAuthResponse = null;
		client2ndAuthResponse = null;
		productGroup = null;
		tradableProductGroup = null;
		caccRemarkEnq = null;
		shouldExtendSession = false;
		loginId = "";
		bcanStatusResponse = null;
	}
	
	
	/*
	 * login name
	 */
	private String loginId = "";

	/*
	 * return login name
	 */
	public String getLoginID(){
		return loginId;
	}
	
	/*
	 * set loginId
	 */
	public void setLoginID(String id) {
		loginId = id; 
	}
	
	
	/*
	 * method to handle disconnection
	 */
	public void onDisconnect() {
		// State is cleared before the socket closes, so isLoggedIn is already false during the
		// disconnect. Closing also drops parked requests and the session setting. The price stream
		// is closed as well.
		resetState();
		instance.disconnect();
		PriceStreamingManager.getInstance().disconnect();
	}

	private client_bcan_status_response bcanStatusResponse;
	
	
	@Override
	void sendKeepAliveIfDue() {
		/*
		 * send trade keep alive message
		 */
		if (ExtendedApplication.isKeepAliveEnabled) {
			try {
				new StringBuilder("keep_alive_enabled 2 tryToSendTradeKeepAliveMessage : ").append(this.isLoggedIn());
				if (this.isLoggedIn()) {
					new StringBuilder("keep_alive_enabled 2-1 tryToSendTradeKeepAliveMessage : ").append(this.isLoggedIn());
					long currentTime = System.currentTimeMillis();
					long timeSinceLastUpStreamRequest = currentTime - this.getLastUpStreamTime();
					long timeSinceLastDownStreamRequest = currentTime - this.getLastDownStreamTime();
					new StringBuilder("keep_alive_enabled 2-3 tryToSendTradeKeepAliveMessage : ").append(this.getLastUpStreamTime());
					new StringBuilder("keep_alive_enabled 2-4 tryToSendTradeKeepAliveMessage : ").append(this.getLastDownStreamTime());
					new StringBuilder("keep_alive_enabled 2-5 tryToSendTradeKeepAliveMessage : ").append(ExtendedApplication.keepAliveUpstreamIdleMs);
					new StringBuilder("keep_alive_enabled 2-6 tryToSendTradeKeepAliveMessage : ").append(ExtendedApplication.keepAliveDownstreamIdleMs);
					if (timeSinceLastUpStreamRequest < ExtendedApplication.keepAliveUpstreamIdleMs) {
						return;
					}
					if (timeSinceLastDownStreamRequest < ExtendedApplication.keepAliveDownstreamIdleMs) {
						return;
					}
					// isLoggedIn was already checked above, so the flag alone chooses between
					// extending the session and a plain keep-alive.
					if (this.shouldExtendSession && isLoggedIn()) {
						OrderSubmitter.getInstance().requestExtendSession();
					} else {
						OrderSubmitter.getInstance().requestKeepAlive();
					}
					new StringBuilder("keep_alive_enabled 2 tryToSendTradeKeepAliveMessage_1 : ").append(currentTime).append(" ").append(timeSinceLastUpStreamRequest).append(" ").append(timeSinceLastDownStreamRequest).append(" ").append(ExtendedApplication.keepAliveUpstreamIdleMs).append(" ").append(ExtendedApplication.keepAliveDownstreamIdleMs);
				}
			} catch (Throwable err) {
				err.printStackTrace();
			}
		}
	}

	/*
	 * override connect to set flag of SSL support
	 */
	@Override
	public boolean connect() {
		// In activity-context mode SSL is always turned on; otherwise the app-level setting
		// decides. This must be set before super.connect opens the socket.
		if (ContextFlags.useActivityContext) {
			setShouldSSLSupported(true);
		} else {
			setShouldSSLSupported(ExtendedApplication.getInstance().isSslEnabled);
		}
		return super.connect();
	}

	/*
	 * return the instance of session manager
	 */
	public static SessionManager getInstance() {
		return instance;
	}

	/*
	 * the trade server this session connects to
	 */
	public void setServerAddress(String host, int port) {
		// Only stores the address through setTradeServer; it does not reconnect.
		setTradeServer(host, port);
	}


	/*
	 * deserialize a response body according to its type attribute
	 */
	private XMLApiResponseMessage parseResponse(String type, ByteArrayInputStream stream) throws Exception {
		// Maps the header type to a model class by exact match, and the first matching branch
		// wins. Alert types are matched by suffix, and a few branches rewrite the model's type so
		// later code treats variants alike. Unknown types are read as the generic response.
		// Persister read failures propagate to the caller.
		XMLApiResponseMessage _response;
		if (type.equals("os_order_response")) {
			_response = serializer.read(order_response.class, stream);
		} else if (type.equals("user_setting")) {
			_response = serializer.read(user_setting_response.class, stream);
		} else if (type.equals("connection_session_setting")) {
			_response = serializer.read(connection_session_setting_response.class, stream);
		} else if (type.equals("client_order_response")) {
			_response = serializer.read(order_response.class, stream);
		} else if (type.equals("client_trades_enq_response")) {
			_response = serializer.read(client_trades_enq_response.class, stream);
		} else if (type.equals("os_order_response")) {
			_response = serializer.read(order_response.class, stream);
		} else if (type.equals("client_order_other_response")) {
			_response = serializer.read(order_response.class, stream);
		} else if (type.equals("response") || type.equals("force_logout_notification")) {
			_response = serializer.read(response.class, stream);
		} else if (type.equals("ccy_enq_response")) {
			_response = serializer.read(ccy_enq_response.class, stream);
		} else if (type.equals("user_cme_info_enq_response")) {
			_response = serializer.read(user_cme_info_enq_response.class, stream);
		} else if (type.equals("exchange_master_response")) {
			_response = serializer.read(exchange_master_response.class, stream);
		} else if (type.equals("pq_server_enq_response")) {
			_response = serializer.read(pq_server_enq_response.class, stream);
		} else if (type.equals("order_notification") || type.equals("trade_notification")) {
			_response = serializer.read(order_trade_notification_response.class, stream);
		} else if (type.equals("keep_alive_response")) {
			_response = serializer.read(keep_alive_response.class, stream);
			// The expiry is recorded here during parsing, before any status checks, and a
			// refreshExpireTime broadcast lets screens redraw their timers. checkSessionTimeout
			// compares this value with the clock.
			expireTime = ((keep_alive_response) _response).expire_time;
			new StringBuilder("handleResponse: robincheck: ").append(expireTime);
			MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.createIntent("refreshExpireTime"));
		} else if (type.equals("client_auth_response")) {
			_response = serializer.read(client_auth_response.class, stream);
			((client_auth_response) _response).setIsUserAuth(false);
		} else if (type.equals("user_auth_response")) {
			// A user-level auth is read with the client auth model, flagged as user auth, and
			// renamed to client_auth_response. onMessageReceived then runs the same login path for
			// both kinds.
			_response = serializer.read(client_auth_response.class, stream);
			client_auth_response authResponse = (client_auth_response) _response;
			authResponse.setIsUserAuth(true);
			authResponse.type = "client_auth_response";
			new StringBuilder("client_auth_response 1 mobile : ").append(authResponse.mobile);
			new StringBuilder("client_auth_response 2 email : ").append(authResponse.email);
			new StringBuilder("client_auth_response 1 user_code : ").append(authResponse.user_code);
			new StringBuilder("client_auth_response 2 two_factor_mode : ").append(authResponse.two_factor_mode);
		} else if (type.equals("client_2nd_auth_response") || type.equals("verify_reset_pwd_otp_response")) {
			_response = serializer.read(client_2nd_auth_response.class, stream);
		} else if (type.equals("user_2nd_auth_response")) {
			_response = serializer.read(client_2nd_auth_response.class, stream);
			// This needs a stored auth response from the earlier user auth; without one the
			// NullPointerException leaves the frame unparsed. The second-factor fields are merged
			// into the stored response and applied without sending requests. The merged data is
			// copied back, and the response is renamed so it is handled as a
			// client_2nd_auth_response.
			client_auth_response authResponse = clientAuthResponse;
			client_2nd_auth_response secondAuthResponse = (client_2nd_auth_response) _response;
			authResponse.copyFrom(secondAuthResponse);
			applyClientAuth(clientAuthResponse, false);
			secondAuthResponse.copyFrom(clientAuthResponse);
			secondAuthResponse.type = "client_2nd_auth_response";
		} else if (type.equals("product_master_response")) {
			_response = serializer.read(product_master_response.class, stream);
		} else if (type.equals("product_master_search_response")) {
			_response = serializer.read(product_master_response.class, stream);
		} else if (type.equals("portfolio_response")) {
			// The same wire type maps to two model classes; the app-level API flag decides which
			// one parses the portfolio.
			if (ExtendedApplication.usePhillipApi) {
				_response = serializer.read(portfolio_phillip_response.class, stream);
			} else {
				_response = serializer.read(portfolio_response.class, stream);
			}
		} else if (type.equals("duplicate_login_notification") || type.equals("duplicate_user_login_notification")) {
			_response = serializer.read(duplicate_login_notification.class, stream);
		} else if (type.equals("bank_master_response")) {
			_response = serializer.read(bank_master_enq_response.class, stream);
		} else if (type.equals("client_bank_acc_response")) {
			_response = serializer.read(client_bank_acc_enq_response.class, stream);
		} else if (type.equals("cacc_edda_enq_response")) {
			_response = serializer.read(cacc_edda_enq_response.class, stream);
		} else if (type.equals("ipo_master_response")) {
			_response = serializer.read(ipo_master_enq_response.class, stream);
		} else if (type.equals("ipo_enq_response")) {
			_response = serializer.read(client_ipo_enq_response.class, stream);
		} else if (type.equals("edda_fund_hist_enq_response")) {
			_response = serializer.read(edda_fund_hist_enq_response.class, stream);
		} else if (type.equals("cash_io_response")) {
			_response = serializer.read(cash_io_enq_response.class, stream);
		} else if (type.equals("cash_in_response")) {
			_response = serializer.read(cash_in_response.class, stream);
		} else if (type.equals("client_bcan_status_response")) {
			_response = serializer.read(client_bcan_status_response.class, stream);
		} else if (type.equals("client_bcan_status_update_response")) {
			_response = serializer.read(client_bcan_status_update_response.class, stream);
		} else if (type.equals("force_change_pwd_response")) {
			_response = serializer.read(force_change_pwd_response.class, stream);
		} else if (type.equals("product_io_response")) {
			_response = serializer.read(product_io_response.class, stream);
		} else if (type.equals("pg_list_response")) {
			_response = serializer.read(pg_list_response.class, stream);
		} else if (type.equals("pg_list_tradable_response") || type.equals("user_pg_list_tradable_response")) {
			_response = serializer.read(pg_list_response.class, stream);
		} else if (type.equals("device_register_response")) {
			_response = serializer.read(device_register_response.class, stream);
		} else if (type.equals("device_unregister_response")) {
			_response = serializer.read(device_unregister_response.class, stream);
		} else if (type.equals("device_check_register_response")) {
			_response = serializer.read(device_check_register_response.class, stream);
		} else if (type.equals("device_client_auth_response")) {
			_response = serializer.read(device_client_auth_response.class, stream);
		} else if (type.equals("product_enq_response")) {
			_response = serializer.read(product_lite_response.class, stream);
		} else if (type.equals("product_expiry_enq_response")) {
			_response = serializer.read(product_lite_response.class, stream);
		} else if (type.equals("market_data_login_notification")) {
			_response = serializer.read(market_data_login_notification.class, stream);
		} else if (type.equals("client_auth_session_response")) {
			_response = serializer.read(client_auth_session_response.class, stream);
		} else if (type.equals("price_quote_info_enq_response") || type.equals("user_price_quote_info_enq_response")) {
			_response = serializer.read(price_quote_info_enq_response.class, stream);
		} else if (type.equals("product_info_enq_response")) {
			_response = serializer.read(product_info_enq_response.class, stream);
		} else if (type.equals("cacc_remark_enq_response") || type.equals("user_cacc_remark_enq_response")) {
			_response = serializer.read(cacc_remark_enq_response.class, stream);
		} else if (type.equals("fundhouse_enq_response")) {
			_response = serializer.read(fundhouse_enq_response.class, stream);
		} else if (type.equals("fund_enq_response") || type.equals("user_fund_enq_response")) {
			_response = serializer.read(fund_enq_response.class, stream);
		} else if (type.equals("bond_issuer_enq_response")) {
			_response = serializer.read(bond_issuer_enq_response.class, stream);
		} else if (type.equals("cpf_form_response")) {
			_response = serializer.read(cpf_form_response.class, stream);
		} else if (type.equals("preorder_suitability_check_response")) {
			_response = serializer.read(preorder_suitability_check_response.class, stream);
		} else if (type.equals("getAccountDocumentResponseMessage")) {
			_response = serializer.read(get_account_document_response.class, stream);
			// This message has no type attribute and is detected by name in onMessageReceived, so
			// the type is set here for the later branches and listeners.
			_response.type = "getAccountDocumentResponseMessage";
		} else if (type.equals("clientfeerate_enq_response")) {
			_response = serializer.read(clientfeerate_enq_response.class, stream);
		} else if (type.equals("clientfundtrade_enq_response")) {
			_response = serializer.read(clientfundtrade_enq_response.class, stream);
		} else if (type.equals("clientfundholding_enq_response")) {
			_response = serializer.read(clientfundholding_enq_response.class, stream);
		} else if (type.equals("fundtradedetails_enq_response")) {
			_response = serializer.read(fundtradedetails_enq_response.class, stream);
		} else if (type.equals("fundmartetdatainfo_enq_response")) {
			_response = serializer.read(fundmartetdatainfo_enq_response.class, stream);
		} else if (type.equals("managed_client_acc_enq_response")) {
			_response = serializer.read(managed_client_acc_enq_response.class, stream);
		} else if (type.equals("order_trades_enq_response")) {
			_response = serializer.read(order_trades_enq_response.class, stream);
		} else if (type.equals("option_master_underlyingm_enq_response")) {
			_response = serializer.read(option_master_underlyingm_enq_response.class, stream);
		} else if (type.equals("option_master_enq_response")) {
			_response = serializer.read(option_master_enq_response.class, stream);
		} else if (type.equals("generate_e2e_session_response")) {
			_response = serializer.read(generate_e2e_session_response.class, stream);
		} else if (type.equals("clientbondtrade_enq_response")) {
			_response = serializer.read(clientbondtrade_enq_response.class, stream);
		} else if (type.equals("bondtradedetails_enq_response")) {
			_response = serializer.read(bondtradedetails_enq_response.class, stream);
		} else if (type.equals("bond_issuer_enq_response")) {
			_response = serializer.read(bond_issuer_enq_response.class, stream);
		} else if (type.equals("bond_enq_response") || type.equals("user_bond_enq_response")) {
			_response = serializer.read(bond_enq_response.class, stream);
		} else if (type.equals("data_to_sign_response")) {
			_response = serializer.read(data_to_sign_response.class, stream);
		} else if (type.equals("mobile_daily_statement_enq_response")) {
			_response = serializer.read(mobile_daily_statement_enq_response.class, stream);
		} else if (type.equals("gen_mobile_daily_statement_enq_response")) {
			_response = serializer.read(gen_mobile_daily_statement_enq_response.class, stream);
		} else if (type.equals("mobile_monthly_statement_enq_response")) {
			_response = serializer.read(mobile_monthly_statement_enq_response.class, stream);
		} else if (type.equals("gen_mobile_monthly_statement_enq_response")) {
			_response = serializer.read(gen_mobile_monthly_statement_enq_response.class, stream);
		} else if (type.equals("eid_auth_response")) {
			_response = serializer.read(eid_auth_response.class, stream);
		} else if (type.equals("etnet_token_enq_response")) {
			_response = serializer.read(etnet_token_enq_response.class, stream);
		} else if (type.equals("pre_auth_response")) {
			_response = serializer.read(pre_auth_response.class, stream);
		} else if (type.equals("upload_info_enq_response")) {
			_response = serializer.read(upload_info_enq_response.class, stream);
		} else if (type.equals("resend_otp_response")) {
			_response = serializer.read(resend_otp_response.class, stream);
		} else if (type.equals("reset_pwd_otp_response")) {
			_response = serializer.read(reset_pwd_otp_response.class, stream);
		} else if (type.equals("client_info_auth_response")) {
			_response = serializer.read(client_info_auth_response.class, stream);
		} else if (type.equals("logout_log_enq_response")) {
			_response = serializer.read(logout_log_enq_response.class, stream);
		} else if (type.equals("generate_bio_otp_response")) {
			_response = serializer.read(generate_bio_otp_response.class, stream);
		} else if (type.equals("verify_bio_otp_response")) {
			_response = serializer.read(verify_bio_otp_response.class, stream);
		} else if (type.equals("generate_user_bio_otp_response")) {
			_response = serializer.read(generate_user_bio_otp_response.class, stream);
		} else if (type.equals("verify_user_bio_otp_response")) {
			_response = serializer.read(verify_user_bio_otp_response.class, stream);
		} else if (type.endsWith("insert_price_alert_response")) {
			_response = serializer.read(insert_price_alert_response.class, stream);
			((insert_price_alert_response) _response).type = "insert_price_alert_response";
		} else if (type.endsWith("delete_price_alert_response")) {
			_response = serializer.read(delete_price_alert_response.class, stream);
			((delete_price_alert_response) _response).type = "delete_price_alert_response";
		} else if (type.endsWith("get_outstanding_alert_response")) {
			_response = serializer.read(get_outstanding_alert_response.class, stream);
			((get_outstanding_alert_response) _response).type = "get_outstanding_alert_response";
		} else if (type.endsWith("get_completed_alert_response")) {
			_response = serializer.read(get_completed_alert_response.class, stream);
			((get_completed_alert_response) _response).type = "get_completed_alert_response";
		} else if (type.equals("client_logout_response")) {
			_response = serializer.read(logout_log_enq_response.class, stream);
		} else if (type.equals("exchange_holiday_count_response")) {
			_response = serializer.read(exchange_holiday_count_response.class, stream);
		} else if (type.equals("mg_quote_enq_response")) {
			_response = serializer.read(mg_quote_enq_response.class, stream);
		} else if (type.equals("quote_enq_response")) {
			_response = serializer.read(quote_enq_response.class, stream);
		} else if (type.equals("show_ccy_enq_response")) {
			_response = serializer.read(show_ccy_enq_response.class, stream);
		} else if (type.equals("maximum_withdraw_balance_response")) {
			_response = serializer.read(maximum_withdraw_balance_response.class, stream);
		} else if (type.equals("init_session_response")) {
			_response = serializer.read(init_session_response.class, stream);
		} else if (type.equals("disclaimer_response")) {
			_response = serializer.read(disclaimer_response.class, stream);
		} else if (type.equals("managed_client_acc_enq_response")) {
			_response = serializer.read(managed_client_acc_enq_response.class, stream);
		} else if (type.equals("get_stock_holding_response")) {
			_response = serializer.read(get_stock_holding_response.class, stream);
		} else if (type.equals("fund_order_notification")) {
			_response = serializer.read(fund_order_notification.class, stream);
		} else if (type.equals("client_balance_response")) {
			_response = serializer.read(client_balance_response.class, stream);
		} else if (type.equals("token_vendor_key_enq_response")) {
			_response = serializer.read(token_vendor_key_enq_response.class, stream);
		} else if (type.equals("maximum_withdraw_balance_response")) {
			_response = serializer.read(maximum_withdraw_balance_response.class, stream);
		} else if (type.equals("hkf_t1_session_enq_response")) {
			_response = serializer.read(hkf_t1_session_enq_response.class, stream);
		} else if (type.equals("hkf_major_product_enq_response")) {
			_response = serializer.read(hkf_major_product_enq_response.class, stream);
		} else {
			// Any unlisted type is still parsed as a generic response, so status and error
			// handling below applies to it too.
			_response = serializer.read(response.class, stream);
		}
		return _response;
	}

	
	/*
	 * implement onMessageReceived
	 */
	@Override
	protected Placeholder onMessageReceived(byte[] data, int startIndex, int endIndex) {
		// The superclass passes the frame as a start index and a value used here as the length.
		// After decryption or gunzip, the replacement buffer starts at offset 0 with its own
		// length.
		byte[] _byte_received = data;
		int offset = startIndex;
		int length = endIndex;
		
		try {
			new StringBuilder("encryption : _byte_received ").append(data.length).append(" ").append(startIndex).append(" ").append(endIndex);

			if (this.authToken != null) {
				// Frames are decrypted whenever an auth token is set. If decryption returns null,
				// the original buffer and range are kept and parsed as they came.
				_byte_received = CommonUtils.decryptBlowfish(data, startIndex, endIndex);
				if (_byte_received != null) {
					length = _byte_received.length;
					offset = 0;
				} 
			}
		
			// decompress gzipped payloads
			if (ExtendedApplication.gunzipResponses && CommonUtils.isGzipped(_byte_received)) {
				int _dataSavedBefore = _byte_received.length;
				_byte_received = CommonUtils.gunzip(_byte_received);
				if (_byte_received != null) {
					double _dataCompressionRate = 100.0 - (double) _dataSavedBefore / _byte_received.length * 100.0;
					if (_dataCompressionRate > 0.0) {
						String.format("compressionSupported %d %d  : data saved %.2f %% ", _dataSavedBefore, _byte_received.length, _dataCompressionRate);
					} else {
						String.format("compressionSupported %d %d  : data can not saved %.2f %% ", _dataSavedBefore, _byte_received.length, _dataCompressionRate);
					}
					length = _byte_received.length;
					offset = 0;
				} 
			}
			
			String _headerString;
			// Only the first 1024 bytes are decoded to find the type, so the type attribute must
			// appear within them.
			if (length > 1024) {
				_headerString = new String(_byte_received, 0, 1024, "UTF-8");
			} else {
				_headerString = new String(_byte_received, 0, length, "UTF-8");
			}

			new StringBuilder("_headerString _responseType : ").append(_byte_received.length).append(" : ").append(length).append(" : ").append(_headerString);
			
			// read the value of the first type="..." attribute
			String _responseType = null;
			// Takes the first type attribute only. The +6 skips the six characters of type="
			// itself. For example, <response type="keep_alive_response" ...> yields
			// keep_alive_response. A missing closing quote leaves the type null.
			int typeStartIdx = _headerString.indexOf("type=\"");
			if (typeStartIdx != -1) {
				int valueStartIdx = typeStartIdx + 6;
				int valueEndIdx = _headerString.indexOf("\"", valueStartIdx);
				if (valueEndIdx != -1) {
					new StringBuilder("getResponseTypeString : ").append(typeStartIdx).append(" ").append(valueEndIdx).append(" ").append(_headerString.substring(valueStartIdx, valueEndIdx));
					_responseType = _headerString.substring(valueStartIdx, valueEndIdx);
				}
			}
            
			new StringBuilder("XMLApiResponseMessage _headerString _responseType : ").append(_byte_received.length).append(" : ").append(length).append(" : ").append(_responseType);
			// Frames without a type are handed to the superclass unparsed, except the account
			// document response, which is recognised by name.
			if (_responseType == null) {
				if (_headerString.contains("getAccountDocumentResponseMessage")) {
					_responseType = "getAccountDocumentResponseMessage";
				}else {
					return super.onMessageReceived(_byte_received, offset, length);
				}
			}
			
			// Progress is hidden for every response except the setup ones (connection setting,
			// user setting, order-trade registration) and, in fund order mode, fund add actions.
			// Those can arrive while another screen is still loading.
			if (uiContext != null) {
				if (!_responseType.equals("connection_session_setting") && !_responseType.equals("user_setting")) {
					if (!_responseType.equals("register_order_trade_response")) {
						if (!_responseType.startsWith("fund_order_action:Add") || !ExtendedApplication.fundOrderMode) {
							this.uiContext.hideProgress();
						}	
					}
				}
			}
			
			ByteArrayInputStream _inputStream = new ByteArrayInputStream(_byte_received, offset, length);
			XMLApiResponseMessage _response = null;
			try {
				// If parsing throws, _response stays null and _responseType keeps the header
				// value. The blocks below that dereference it then fall into their catch blocks,
				// and listeners may receive a null response. On success the type comes from the
				// model, so renamed types take effect here.
				_response = parseResponse(_responseType, _inputStream);
				_responseType = _response.type;
				_response.validate();
			} catch (Throwable err) {
				err.printStackTrace();
			}
			
			try {
				// When the error text merely repeats errorBasicStockInfo, it is dropped so no
				// error dialog is shown for it.
				if (_response.error != null && _response.errorBasicStockInfo != null) {
					if (_response.errorBasicStockInfo.equals(_response.error)) {
						_response.error = null;
					}
				}
				// Compared constant-first so a null error_code does not throw. The broadcast tells
				// other screens that a session is needed.
				if ("SESSION_REQUIRED".equals(_response.error_code)) {
					MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.createIntent("calllWillAppear", "calllWillAppear", ""));
				}

			} catch (Throwable err1) {
			}
		
			try {
				new StringBuilder("handleResponse:").append(_response.getClass());
				// Status 1 is the error path with dialogs. Statuses 0, 10002 and 10003 take the
				// message-prompt path. Of all other values, only 11000 does anything. A null or
				// non-numeric status throws, and the catch skips every dialog.
				int statusCode = Integer.parseInt(_response.status);
				if (statusCode == 1) {
					if (_response.error != null && _response.error.length() > 0) {
						if (uiContext != null) {
							// The suppress tag lets the server return an error without a dialog;
							// state updates and listener dispatch still happen.
							if (_response.msg_tag == null || !_response.msg_tag.equals("suppress_gts_msg_prompt")) {
								// These two error texts return null right away, so no state is
								// updated, no listener is called and the superclass never sees the
								// frame.
								if (_response.error.contains("Invalid OAPI Session")) {
									return null;
								} else {
									if (_response.error.contains("transaction aborted")) {
										return null;
									} else {
										/*
										 * replace the phillip message to alternative message
										 */
										if (_response.error.equals(ExtendedApplication.getAppContext().getResources().getString(R.string.originalErrorMessage))) {
											_response.error = ExtendedApplication.getAppContext().getResources().getString(R.string.alternativeErrorMessage);
										}
										// A null errorCode throws here, and the outer catch then
										// skips the dialog. For a price-spread error, confirming
										// calls disableOrderWarnings(false), and the hint is
										// appended only when the app flag is set.
										if (_response.errorCode.contains("Error.PriceSpread")) {
											String msg = _response.error;
											if (ExtendedApplication.showPriceSpreadHint) {
												msg += "\n\n";
												msg += ExtendedApplication.getAppContext().getResources().getString(R.string.priceSpreadNote);
											}
											AppUtils.getInstance().showConfirmDialog(uiContext, msg, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,	int which) {
													OrderSubmitter.getInstance().disableOrderWarnings(false);
												}
											});
										} else if (_response.errorCode.contains("Msg.TradingLimitWarning")) {
											// A trading-limit warning is also a confirm dialog,
											// but its OK passes true to disableOrderWarnings.
											AppUtils.getInstance().showConfirmDialog(uiContext, _response.error, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,	int which) {
													OrderSubmitter.getInstance().disableOrderWarnings(true);
												}
											}); 
										} else if (_response.errorCode.contains("ErrorInject") && ExtendedApplication.fundOrderMode) {
											AppUtils.getInstance().showMessage(uiContext, ExtendedApplication.getAppContext().getString(R.string.errorInjectMessage));
										} else if (_response.errorCode.contains("ExceedFundRiskLevel2") && ExtendedApplication.checkFundRiskLevel) {
											AppUtils.getInstance().showMessage(uiContext, ExtendedApplication.getAppContext().getString(R.string.exceedFundRiskLevelMessage));
										} else {
											new StringBuilder("_response.error ").append(_response.error);
											AppUtils.getInstance().showMessage(uiContext, _response.error);
										}
									}
								}
							}
						}
					}
				} else if (statusCode != 0 && statusCode != 1 && statusCode != 10002 && statusCode != 10003) {
					// Status 11000 shows message_prompt in a confirm dialog. On OK, target_url
					// opens in a browser through the current activity.
					if (statusCode == 11000) {
						// open the target url in the browser
						String alertMessage = _response.message_prompt;
						final String targetUrl = _response.target_url;
						AppUtils.getInstance().showConfirmDialog(ExtendedApplication.getActivityOf((Fragment) null), alertMessage, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent newIntent = new Intent(Intent.ACTION_VIEW);
								newIntent.setData(Uri.parse(targetUrl));
								ExtendedApplication.getActivityOf((Fragment) null).startActivity(newIntent);
							}
						});
					}
				} else {

					// The quote-request acknowledgement returns null, which skips state updates,
					// listeners and the superclass for that frame.
					if (_response.message_prompt != null && _response.message_prompt.contains("quoteRequest had been received successfully")) {	
						return null;
					}
					if (_response.message_prompt != null && _response.message_prompt.length() > 0) {
						if (uiContext != null) {
							if (_response.msg_tag == null || !_response.msg_tag.equals("suppress_gts_msg_prompt")) {
								// Only runs outside fund order mode and for types other than
								// cpf_form_response. useForceReset is 1 only for the force-change
								// prompt; the stored force-change flag is then reset to "False" so
								// the prompt is not repeated.
								if (!_responseType.equals("cpf_form_response")) {
									if (ExtendedApplication.fundOrderMode) {
										_responseType.startsWith("fund_order_action");
									} else {
										int useForceReset;
										if (_response.message_prompt.equals(uiContext.getResources().getString(R.string.resetPasswordPrompt))) {
											// The reset-password prompt records the current time
											// as the last reset time before the message is shown.
											AppSettings.getInstance();
											AppSettings.setLastResetPasswordTime(new Date().getTime());
											useForceReset = 0;
										} else if (_response.message_prompt.equals(uiContext.getResources().getString(R.string.forceChangePasswordPrompt))) {
											/*
											 * reset force change
											 */
											instance.setForceChange("False");
											useForceReset = 1;
										} else {
											useForceReset = 0;
										}
										AppUtils.getInstance().showMessageWithBroadcast(this.uiContext, _response.message_prompt, useForceReset);
									}
								}
							}
						}
						
						// Statuses 10002 and 10003 log the user out, using the prompt as the
						// reason. This happens only when the prompt is non-empty.
						if (statusCode == 10002 || statusCode == 10003) {
							ExtendedApplication.getInstance().logout(_response.message_prompt);
						}
					}
				}
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
			
			/*
			 * check duplicated login
			 */
			if (ExtendedApplication.getInstance().duplicateLoginCheckEnabled && _responseType.equals("duplicate_login_notification")) {
				duplicate_login_notification notify = (duplicate_login_notification) _response;
				ExtendedApplication.getInstance();
				if (ExtendedApplication.fundOrderMode) {
					if (notify.client_acc_id != null && notify.client_acc_id.equals(userCode)) {
						String msg = String.format(ExtendedApplication.getAppContext().getResources().getString(R.string.duplicateLoginMessage), "");
						ExtendedApplication.getInstance().logout(msg);
						return null;
					}
				} else if (notify.client_acc_id != null && notify.client_acc_id.equals(clientAccCode)) {
					ExtendedApplication.sessionValid = false;
					String msg = String.format(ExtendedApplication.getAppContext().getResources().getString(R.string.duplicateLoginMessage), clientAccName);
					ExtendedApplication.getInstance().logout(msg);
					return null;
				}
			} else if (ExtendedApplication.getInstance().duplicateLoginCheckEnabled && _responseType.equals("duplicate_user_login_notification")) {
				duplicate_login_notification notify = (duplicate_login_notification) _response;
				// User-level duplicates compare against userCode and name it in the message. In
				// both cases returning null skips all later handling of the frame.
				if (notify.user_code != null && notify.user_code.equals(userCode)) {
					ExtendedApplication.sessionValid = false;
					String msg = String.format(ExtendedApplication.getAppContext().getResources().getString(R.string.duplicateLoginMessage), userCode);
					ExtendedApplication.getInstance().logout(msg);
					return null;
				}
			}

			/*
			 * error code -42 forces a logout
			 */
			try {
				// Error code -42 logs out at once. The server's error text is used when present,
				// else the duplicate-login template. A null or non-numeric code throws, and the
				// catch ignores it.
				if (Integer.parseInt(_response.errorCode) == -42) {
					String msg = String.format(ExtendedApplication.getAppContext().getResources().getString(R.string.duplicateLoginMessage), clientAccName);
					if (_response.error != null) {
						msg = _response.error;
					}
					
					ExtendedApplication.getInstance().logout(msg);
					return null;
				}
			} catch (Throwable e) {
			}
			
			/*
			 * if client auth response can not be processed, return immediately
			 */
			if (_responseType.equals("client_auth_response")) {
				// In activity-context mode the auth is applied first without sending requests; a
				// false result (no user settings) passes the raw frame to the superclass without
				// dispatch.
				if (ContextFlags.useActivityContext) {
					if (!applyClientAuth((client_auth_response) _response, false)) {
						return super.onMessageReceived(_byte_received, offset, length);
					}
				}
				
				// if use api login
				if (ExtendedApplication.usePhillipApi) {
					// When the app-level API flag is set, an auth without account_name shows a
					// generic error and is not dispatched.
					if (((client_auth_response) _response).account_name == null) {
						AppUtils.getInstance().showMessageRes(uiContext, R.string.alternativeErrorMessage);
						return super.onMessageReceived(_byte_received, offset, length);
					}
				}
				
				// Fund order mode copies the client account code into both codes before applying
				// the auth with requests.
				if (ExtendedApplication.fundOrderMode) {
					clientAccCode = ((client_auth_response) _response).client_acc_code;
					userCode = ((client_auth_response) _response).client_acc_code;
					if (!applyClientAuth((client_auth_response) _response, true)) {
						return super.onMessageReceived(_byte_received, offset, length);
					}
				} else {
					// Only "Y" sets managedClientsSkipped; null or any other value clears it, so a
					// stale true from an earlier login never survives.
					if (((client_auth_response) _response).managed_clients_skipped != null) {
						if (((client_auth_response) _response).managed_clients_skipped.equals("Y")) {
							ExtendedApplication.managedClientsSkipped = true;
						} else {
							ExtendedApplication.managedClientsSkipped = false;
						}
					} else {
						ExtendedApplication.managedClientsSkipped = false;
					}

					// Outside activity-context mode the auth is applied with requests here. In
					// activity-context mode it was already applied without requests above, so no
					// follow-up chain starts from this path.
					if (!ContextFlags.useActivityContext && !applyClientAuth((client_auth_response) _response, true)) {
						return super.onMessageReceived(_byte_received, offset, length);
					}
				}
			}
			
			if (_responseType.equals("client_2nd_auth_response")) {
				// Every second-factor result is kept for getClient2ndAuthResponse, and the
				// managed-client flag is set the same way as for the first auth.
				client2ndAuthResponse = (client_2nd_auth_response) _response;
				
				if (((client_2nd_auth_response) _response).managed_clients_skipped != null) {
					if (((client_2nd_auth_response) _response).managed_clients_skipped.equals("Y")) {
						ExtendedApplication.managedClientsSkipped = true;
					} else {
						ExtendedApplication.managedClientsSkipped = false;
					}
				} else {
					ExtendedApplication.managedClientsSkipped = false;
				}
				if (ExtendedApplication.fundOrderMode) {
					// pick the primary account as client account code
				    client_auth_response_msg tempNode = client2ndAuthResponse.response_msg.get(0);
		            if (tempNode != null) {
		                if (tempNode.detail != null) {	
		                		for (int i=0; i< tempNode.detail.get(0).account.get(0).account_no.size(); i++) {
		                			if (tempNode.detail.get(0).account.get(0).account_no.get(i).a_PRIMARY != null) {
		                				if (tempNode.detail.get(0).account.get(0).account_no.get(i).a_PRIMARY.equals("TRUE")) {
		                					clientAccCode = tempNode.detail.get(0).account.get(0).account_no.get(i).value;
		                				}
		                			}
		                		}
		                }
		            }
		            
		            // In fund order mode a second-factor response completes init whether or not a
		            // primary account was found.
		            initCompleted = true;
				}
			}
			
			if (_responseType.equals("connection_session_setting")) {
				// Stored before the key check. On a mismatch, onConnectionError disconnects, which
				// clears it again.
				connectionSessionSetting = (connection_session_setting_response) _response;
				/*
				 * stop if pub key not match
				 */
				if (!DeviceInfo.matchesStoredServerKey(connectionSessionSetting.PubKey)) {
					
					if (uiContext != null) {
						AppUtils.getInstance().showMessageRes(uiContext, R.string.publicKeyMismatchMessage);
					}
					this.onConnectionError(4);
					return null;			
				}				
				
				/*
				 * send pending message
				 */
				while(pendingRequests.size() > 0) {
					XmlRequest requestData = (XmlRequest) pendingRequests.get(0);
					
					if (requestData.getRequestMessage().a_type.equals("device_client_auth") 
							|| requestData.getRequestMessage().a_type.equals("client_auth") 
							|| requestData.getRequestMessage().a_type.equals("device_check_register") 
							|| requestData.getRequestMessage().a_type.equals("data_to_sign")
							|| requestData.getRequestMessage().a_type.equals("eid_auth")
							|| requestData.getRequestMessage().a_type.equals("etnet_token_enq")
							|| requestData.getRequestMessage().a_type.equals("pre_auth")
							|| requestData.getRequestMessage().a_type.equals("resend_otp")
							|| requestData.getRequestMessage().a_type.equals("client_info_auth")
							|| requestData.getRequestMessage().a_type.equals("generate_e2e_session")
							|| requestData.getRequestMessage().a_type.equals("init_session")
					) {						
						requestData.getRequestMessage().site_device_id = DeviceInfo.createSiteDeviceId();
						requestData.isValid();
						queueMessage(requestData);
					} // end if
					
					pendingRequests.remove(0);

				} // end while

			} // end if
			
			if (_responseType.equals("user_setting")) {
				// Besides the settings themselves, this stores the session id used to
				// re-authenticate after a reconnect.
				userSetting = (user_setting_response) _response;
				sessionId = userSetting.SessionID;
				
				new StringBuilder("user_setting ForcePriceStreamingManagerUseV2Format 1 : ").append(ExtendedApplication.usePriceApiV2);
				
				// One server flag turns the V2 format, V2 price API, updated news API and V2
				// services on or off together. The app-level flags are set before
				// applyStreamingSettings reads them.
				if (userSetting.ForceUseV2Format()) {
					ExtendedApplication.useV2Format = true;
					ExtendedApplication.usePriceApiV2 = true;
					ExtendedApplication.updatedNewsApi = true;
					ExtendedApplication.useV2Services = true;
					com.wellebex.app.CommonApplication.init(ExtendedApplication.getInstance());
				} else {
					ExtendedApplication.useV2Format = false;
					ExtendedApplication.usePriceApiV2 = false;
					ExtendedApplication.updatedNewsApi = false;
					ExtendedApplication.useV2Services = false;
				}
				
				MarketInfoManager.getInstance().setUpdatedNewsAPI(ExtendedApplication.updatedNewsApi);
				
				MarketInfoManager.getInstance().setForcePriceStreamingManagerUseV2Format(ExtendedApplication.usePriceApiV2);
				new StringBuilder("user_setting ForcePriceStreamingManagerUseV2Format 2 : ").append(ExtendedApplication.usePriceApiV2);
				MarketInfoManager.getInstance().setFd2Token(userSetting.LanberelFDServiceV2Token());
				
				applyStreamingSettings();

				try {
					MarketInfoManager.getInstance().setIndexesTable(userSetting.getIndexesTable());
					
					// The server interval is in seconds and is turned into milliseconds with a 10
					// s floor. For example, "5" gives 5000 and is raised to 10000, while "30"
					// gives 30000. A null or non-numeric value throws, the catch sets 10000, and
					// the setters after this line are skipped for that response.
					int indexbarRefreshTime = Integer.parseInt(userSetting.indexbar_refresh_time_interval) * 1000;
					int indexbarInterval = indexbarRefreshTime < 10 * 1000 ? 10 * 1000 : indexbarRefreshTime;
					MarketInfoManager.getInstance().setIndexbarQuoteRequestInterval(indexbarInterval);
					MarketInfoManager.getInstance().setAutoCompleteSearch(userSetting.AutoCompleteSearchEnabled());
					
					if (userSetting.is_hk_indexes_realtime != null) {
						MarketInfoManager.getInstance().setHKIndexesRealTime("Y".equals(userSetting.is_hk_indexes_realtime));
					}
					if (userSetting.is_china_indexes_realtime != null) {
						MarketInfoManager.getInstance().setChinaIndexesRealTime("Y".equals(userSetting.is_china_indexes_realtime));
					}
					if (userSetting.is_world_indexes_realtime != null) {
						MarketInfoManager.getInstance().setWorldIndexesRealTime("Y".equals(userSetting.is_world_indexes_realtime));
					}
					if (userSetting.HKEXShowBrokerPlate != null) {
						MarketInfoManager.getInstance().setHKEXShowBrokerPlate("Y".equals(userSetting.HKEXShowBrokerPlate));
					}
					MarketInfoManager.getInstance().setHKIndexesCode(userSetting.getHKIndexesCode());
					MarketInfoManager.getInstance().setChinaIndexesCode(userSetting.getChinaIndexesCode());
					MarketInfoManager.getInstance().setWorldIndexCode(userSetting.getWorldIndexCode());
					MarketInfoManager.getInstance().setStreamingEnabled(userSetting.IsFullVersion());
					MarketInfoManager.getInstance().dataLoaded = userSetting.IsCNNewsSupported();
					MarketInfoManager.getInstance().marketInfoUrl = userSetting.AYJSONModelRequestBaseURLCfg();
					MarketInfoManager.getInstance().fdServiceToken = userSetting.LanberelFDServiceV2Token();
				} catch (Exception e) {
					MarketInfoManager.getInstance().setIndexbarQuoteRequestInterval(10 * 1000);
				}
			}
			else if (_responseType.equals("ccy_enq_response")) {
				// An empty enquiry does not overwrite earlier currencies, but init is still marked
				// complete, because this response ends the login sequence outside fund order mode.
				if (((ccy_enq_response) _response).currency != null) {
					clientCCY = (ccy_enq_response) _response;
				}
				initCompleted = true;
			} // end if
			else if (_responseType.equals("user_cme_info_enq_response")) {				
				// Receiving the CME info clears the wait flag that applyClientAuth may have set.
				userCmeInfo = (user_cme_info_enq_response) _response;
				setShouldWaitForCMEInfo(false);
			} else if (_responseType.equals("exchange_master_response")) {
				try {
					new StringBuilder("didLoginInitCompleted : ").append(callback);
				} catch (Throwable err1) {
					err1.printStackTrace();
				}
				this.exchangeMaster = (exchange_master_response) _response;
				availExchange = 0;
				
				// Counts exchanges that accept order input, treating a missing flag as allowed.
				// For example, flags null, "N" and "Y" give 2.
				for (int i = 0; i < exchangeMaster.getExchange().size(); i++) {
					String disallow_order_input = exchangeMaster.exchange.get(i).disallow_order_input;
					if (disallow_order_input == null || !disallow_order_input.equals("Y")) {
						availExchange++;
					}
				}
				MarketInfoManager.getInstance().setAvailExchange(availExchange);

			} else if (_responseType.equals("pq_server_enq_response")) {
				try {
					new StringBuilder("didLoginInitCompleted : ").append(callback);
				} catch (Throwable err1) {
					err1.printStackTrace();
				}
				this.pqServerEnq = (pq_server_enq_response) _response;

			} else if (_responseType.equals("order_notification") || _responseType.equals("trade_notification")) {
				order_trade_notification_response notify = (order_trade_notification_response) _response;
				
				String exchange_code = notify.exchange_code;
				String product_code = notify.product_code;
				String outstand_qty = notify.outstand_qty;
				String exec_qty = notify.exec_qty;
				String exec_price = notify.exec_price;
				String input_channel = notify.input_channel;
				
				// A rejected cancel-replace shows the reject reason. Otherwise notifications are
				// shown unless the app is limited to internet orders and the input channel is not
				// "I".
				if (notify.last_order_action_code.equals("RejectCR")) {
					AppUtils.getInstance().showMessage(uiContext, notify.reject_reason);
				} else if (!ExtendedApplication.notifyInternetOrdersOnly || "I".equals(input_channel)) {
					String order_status = notify.order_status;
					String x_status = TradeUtils.getInstance().getOrderStatusText(order_status, false);
					String msg = String.format(ExtendedApplication.getAppContext().getString(R.string.orderNotificationFormat), exchange_code, product_code, x_status, exec_qty, outstand_qty, exec_price);
					
					// The toast and system notification appear only when local notifications are
					// on and the text differs from lastNotification. The order number is used as
					// the notification id, so a non-numeric value throws after the toast and is
					// caught.
					if (instance.getUserSetting().EnableLocalNotification()) {
						try {
							if (!lastNotification.equals(msg)) {
								
								MarketInfoUtils.showToast(msg);
								
								AppUtils.getInstance().showNotification(ExtendedApplication.getAppContext().getString(R.string.orderNotificationTitle), msg, ExtendedApplication.getActivityOf((Fragment) null), Integer.parseInt(notify.order_no));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} else if (_responseType.equals("client_bcan_status_response")) {
				this.setClientBcanStatusResponse((client_bcan_status_response) _response);
			} else if (_responseType.equals("bank_master_response")) { //	bank_master_enq_response
				this.setBankMaster((bank_master_enq_response) _response);	
			} else if (_responseType.equals("client_bank_acc_response")) { //	client_bank_acc_enq_response
				this.setClientBankAccount((client_bank_acc_enq_response) _response);
			} else if (_responseType.equals("cacc_edda_enq_response")) {
				this.setEDDABankAccounts((cacc_edda_enq_response) _response);	
			} else if (_responseType.equals("pg_list_response")) {
				setProductGroup((pg_list_response) _response);
			} else if (_responseType.equals("pg_list_tradable_response") || _responseType.equals("user_pg_list_tradable_response")) {
				setTradableProductGroup((pg_list_response) _response);
			} else if (_responseType.equals("product_expiry_enq_response")) {
				try {
					// Expired products are removed from the watchlist first, and failures there
					// are ignored. The product master cache is cleared only when
					// updateProductMasterTime reports a change.
					WatchlistManager.getInstance().removeProducts((product_lite_response) _response);
				} catch (Throwable err) {
				}
				AppSettings.getInstance();
				if (AppSettings.updateProductMasterTime(((product_lite_response) _response).last_process_product_master_time)) {
					ProductMasterCache.getInstance().clearProductMasterCache();
				}
			} else if (_responseType.equals("market_data_login_notification")) {
				market_data_login_notification notify = (market_data_login_notification) _response;
				// A market-data login notice is accepted only for this client account with user
				// type "C"; DzhiSessionManager then decides whether the session is newer.
				if (notify.cacc_user_code != null 
						&& notify.cacc_user_code.length() > 0
						&& notify.cacc_user_code.equals(clientAccCode)
						&& "C".equals(notify.cacc_user_type)
				) {
					DzhiSessionManager.getInstance().acceptSessionIfNewer(notify.session_id);
				}
			} else if (_responseType.equals("client_auth_session_response")) {
				DzhiSessionManager.getInstance().login();
			} else if (_responseType.equals("cacc_remark_enq_response") || _responseType.equals("user_cacc_remark_enq_response")) {
				// Storing the remark changes price entitlements at once, because
				// buildPriceEntitlementMap merges it on every lookup.
				caccRemarkEnq = (cacc_remark_enq_response) _response;

				// When the per-exchange market-data setting is enabled, each of the six exchange
				// codes is cleared and then appended to the search price filter. The remark then
				// processes that setting.
				if (instance.getUserSetting().LanberelReutersMarketDataEnabled()) {
					new StringBuilder("AfterSearchExchangePriceFilter 4 : ").append(instance.getUserSetting().AfterSearchExchangePriceFilter);
					
					instance.getUserSetting().clearAfterSearchExchangePriceFilter("CAN");
					instance.getUserSetting().clearAfterSearchExchangePriceFilter("SG");
					instance.getUserSetting().clearAfterSearchExchangePriceFilter("SGX");
					instance.getUserSetting().clearAfterSearchExchangePriceFilter("UK");
					instance.getUserSetting().clearAfterSearchExchangePriceFilter("US");
					instance.getUserSetting().clearAfterSearchExchangePriceFilter("JP");
					instance.getUserSetting().appendAfterSearchExchangePriceFilter("CAN");
					instance.getUserSetting().appendAfterSearchExchangePriceFilter("SG");
					instance.getUserSetting().appendAfterSearchExchangePriceFilter("SGX");
					instance.getUserSetting().appendAfterSearchExchangePriceFilter("UK");
					instance.getUserSetting().appendAfterSearchExchangePriceFilter("US");
					instance.getUserSetting().appendAfterSearchExchangePriceFilter("JP");
					caccRemarkEnq.processLanberelReutersMarketDataEnabled();
					new StringBuilder("AfterSearchExchangePriceFilter 5 : ").append(instance.getUserSetting().AfterSearchExchangePriceFilter);
				}
			} else if (_responseType.equals("price_quote_info_enq_response") || _responseType.equals("user_price_quote_info_enq_response")) { // price_quote_info_enq_response
				// The quote info is stored before DzhiSessionManager logs in, so the login uses
				// the new values.
				price_quote_info_enq_response priceQuoteInfo = (price_quote_info_enq_response)_response;
				DzhiSessionManager.getInstance().setDZHIPriceQuoteInfoFromArray(priceQuoteInfo);
				DzhiSessionManager.getInstance().login();
			} else if (_responseType.equals("fundhouse_enq_response")) {
				// initialize list of fundhouse item
				fundHouseList = ((fundhouse_enq_response) _response).item;
				
				if (fundHouseList != null) {
					new StringBuilder("--------------fund : fundhouse_enq_response ended : ").append(fundHouseList.size());
				}
				
			} else if (_responseType.equals("fund_enq_response") || _responseType.equals("user_fund_enq_response")) {
				fund_enq_response fund_info = (fund_enq_response) _response;
				
				// A missing item list becomes an empty list, so getFundList never returns null
				// after a fund response.
				if (fund_info.item != null) {
					fundList = fund_info.item;
				} else {
					fundList = new ArrayList<fund_enq_response_item>();
				}

				if (fundList != null) {
					new StringBuilder("--------------fund : fund_enq_response ended : ").append(fundList.size());
				}

			} else if (_responseType.equals("clientfeerate_enq_response")) {
				clientfeerate_enq_response feerate = (clientfeerate_enq_response) _response;
				feerate.print();
			} else if (_responseType.equals("clientfundtrade_enq_response") || _responseType.equals("clientfundholding_enq_response") || _responseType.equals("fundtradedetails_enq_response")
					|| _responseType.equals("clientbondtrade_enq_response") || _responseType.equals("cpf_form_response")
					|| _responseType.equals("preorder_suitability_check_response")
					|| _responseType.contains("getAccountDocumentResponseMessage")
					|| _responseType.equals("bondtradedetails_enq_response")) {
				// do nothing
			} else if (_responseType.equals("bond_issuer_enq_response")) {
				// initialize list of bond issuer item
				bondIssuerList = ((bond_issuer_enq_response) _response).item;
				
				if (bondIssuerList != null) {
					new StringBuilder("--------------bond : bond_issuer_enq_response ended : ").append(bondIssuerList.size());
				}

			} else if (_responseType.equals("bond_enq_response") || _responseType.equals("user_bond_enq_response")) {
				bond_enq_response bond_info = (bond_enq_response) _response;
				
				if (bond_info.item != null) {
					bondList = bond_info.item;
				} else {
					bondList = new ArrayList<bond_enq_response_item>();
				}

				if (bondList != null) {
					new StringBuilder("--------------bond : bond_enq_response ended : ").append(bondList.size());
				}

			} else if (_responseType.equals("exchange_holiday_count_response")) {
				this.exchangeHolidayCount = (exchange_holiday_count_response) _response;
			}

			// Every response that reaches this point is posted to the main looper as message 1000,
			// with a null request and tag -1. Listeners therefore run on the UI thread whatever
			// thread received the frame.
			HashMap<String, XMLApiResponseMessage> items = new HashMap<String, XMLApiResponseMessage>();
			Message message = new Message();
			message.arg1 = -1;
			items.put("request", null);
			items.put("response", _response);
			message.obj = items;
			message.what = 1000;
			handler.sendMessage(message);
			_inputStream.close();
		} catch (Throwable err) {
			new StringBuilder("e = ").append(err.toString());
			err.printStackTrace();
		} // end try catch
		
		// The superclass always gets the decrypted and un-gzipped bytes, with offset and length
		// pointing into that buffer, not the original frame.
		return super.onMessageReceived(_byte_received, offset, length);
	}

	/**
	 * Bound to the main looper. What 1000 delivers a response and 1001 reports a connection error.
	 * Listeners run in a fixed order: callback, second, third, logout. The first three are each
	 * wrapped so one failure does not stop the rest; a logout listener failure is caught by the
	 * outer catch.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000) {
					int tag = msg.arg1;
					XmlRequest request = (XmlRequest) ((HashMap) msg.obj).get("request");
					XMLApiResponseMessage _responseType = (XMLApiResponseMessage) ((HashMap) msg.obj).get("response");
					new StringBuilder("XMLApiResponseMessage _responseType1-2-2-1 : ").append(callback);
					try {
						if (callback != null) {
							callback.onResponse(request, _responseType, tag);
						}
					} catch (Throwable err1) {
						err1.printStackTrace();
					}
					new StringBuilder("XMLApiResponseMessage _responseType1-2-2-2 : ").append(secondCallback);
					try {
						if (secondCallback != null) {
							secondCallback.onResponse(null, _responseType, -1);
						}
					} catch (Throwable err1) {}
					
					new StringBuilder("XMLApiResponseMessage _responseType1-2-2-3 : ").append(thirdCallback);
					try {
						if (thirdCallback != null) {
							thirdCallback.onResponse(null, _responseType, -1);
						}
					} catch (Throwable err1) {}
					
					if (logoutCallback != null) {
						logoutCallback.onResponse(null, _responseType, -1);
					}
					return;
				}
				if (msg.what == 1001) {
					
					try {
						if (!ContextFlags.useActivityContext) {
							// Outside activity-context mode, the auth state is reset before
							// listeners hear of the error, so any server switch is done before
							// they react.
							resetClientAuthState(SessionManager.this);
						}
						if (callback != null) {
							callback.onError();
						}
					} catch (Throwable err1) {
					}
					
					try {
						if (secondCallback != null) {
							secondCallback.onError();
						}
					} catch (Throwable err2) {
					}		
					
					try {
						if (thirdCallback != null) {
							thirdCallback.onError();
						}
					} catch (Throwable err2) {
					}									
	
					if (logoutCallback != null) {
						logoutCallback.onError();
					}
				} // end if
			} catch (Throwable err) {
				err.printStackTrace();
			}
		} // end handle message
		
	};

	
	/*
	 * private method to reset client auth state
	 */
	private static void resetClientAuthState(SessionManager sessionManager) {
		// With server switching enabled, an error while ACTIVE flips apiServerIndex between "0"
		// and "1"; for example, "0" becomes "1". Any other value also becomes "0". The state
		// always returns to IDLE, so a second error before a new login does not flip it back.
		if (ExtendedApplication.getInstance().apiServerSwitchEnabled) {
			if (sessionManager.clientAuthState == SessionManager.AuthState.ACTIVE) {
				ExtendedApplication.getInstance().apiServerIndex = ExtendedApplication.getInstance().apiServerIndex.equals("0") ? "1" : "0";
			}
			sessionManager.setClientAuthState(SessionManager.AuthState.IDLE);
		}
	}
	
	
	/*
	 * implement onConnectionError
	 */
	@Override
	protected Placeholder onConnectionError(int error) {
		// Marks the market-data session expired and closes this connection first; closing clears
		// parked requests and the session setting. The error code goes to the handler in arg2, and
		// the app's connection-lost handling runs last.
		DzhiSessionManager.getInstance().markSessionExpired();
		
		this.disconnect();
		
		ExtendedActivity activity = this.uiContext;
		if (activity != null) {
			activity.hideProgress();
			AppUtils.getInstance().showMessageRes(this.uiContext, R.string.connectionErrorMessage);
		} // end if
		
		
		Message message = new Message();
		message.arg1 = -1;
		message.arg2 = error;
		message.obj = null;
		message.what = 1001;
		handler.sendMessage(message);		
		
		ExtendedApplication.getInstance().handleConnectionLost();
		return null;
	}

	
	/*
	 * implement onConnected
	 */
	@Override
	protected void onConnected() {
		new StringBuilder("handleOutputSteramReadyToWrite start disconnection 1 : ").append(this.isLoggedIn());
		new StringBuilder("handleOutputSteramReadyToWrite start disconnection 1 : ").append(this.sessionId);
			
		// After a reconnect, a still-logged-in user is re-authenticated with the stored session id
		// instead of credentials. A missing id sends nothing.
		if (this.isLoggedIn() && this.sessionId != null) {
			OrderSubmitter.getInstance().clientAuthBySession(this.sessionId);
		}
	}

	
	
	/*
	 * implement disconnect
	 */
	@Override
	public boolean disconnect() {
		// Parked requests and the session setting belong to one connection, so both are dropped
		// before the socket closes.
		pendingRequests = new ArrayList<Message2>();
		connectionSessionSetting = null;
		return super.disconnect();
	}
	
	/*
	 * check where user has logged in
	 */
	public boolean isLoggedIn() {
		// Logged in means either a non-empty client account code or a non-empty account name from
		// the account-name login path. Both are blank after resetState.
		boolean hasClientCode = false;
		boolean hasPhillipAccountName = false;
		try {
			hasClientCode = clientAccCode != null && !clientAccCode.equals("") ? true : false;
			hasPhillipAccountName = accountName != null && !accountName.equals("") ? true : false;
		} catch (Throwable err) {
			return false;
		}
		return hasClientCode || hasPhillipAccountName ? true : false;
	}
	
	
	/*
	 * return base currency
	 */
	public String getBaseCCY() {
		// Defaults to "HKD" when no currencies are loaded or none is marked as base. Otherwise the
		// first currency with base_ccy "Y" and a non-null code wins.
		String baseCCY = "HKD";
		List<ccy_enq_response_currency> rateList = getCurrencyList();
		if (rateList != null) {
			for (ccy_enq_response_currency item : rateList) {
				if ("Y".equals(item.base_ccy) && item.ccy != null) {
					baseCCY = item.ccy;
					break;
				}
			}
		}
		return baseCCY;
	}
	
	/*
	 * get rate with passing CCY
	 */
	public double getCcyRate(String ccy) {
		// Returns the rate of the first matching currency, for example 7.8 for a rate of "7.8". An
		// unknown currency, a null argument or an unparsable rate all give 1.0.
		double ccyRate = 1.0;
		try {			
			List<ccy_enq_response_currency> rateList = getCurrencyList();
			if (rateList != null) {
				
				for (ccy_enq_response_currency item : rateList) {
					if (ccy != null && ccy.equals(item.ccy)) {
						ccyRate = Double.parseDouble(item.rate);
						break;
					}
				}
			}
		} catch(Throwable err) {}

		return ccyRate;
		
	}
	
	
	/*
	 * get currency list in array format 
	 */
	public String[] getCurrencyTitleArray() {
		// Currencies with a null code are skipped, and an empty array is returned when none are
		// loaded.
		ArrayList<String> results = new ArrayList<String>();
		try {
			List<ccy_enq_response_currency> rateList = getCurrencyList();
		
			if (rateList != null) {
				for (ccy_enq_response_currency item : rateList) {
					if (item.ccy != null) {
						results.add(item.ccy);
					}
				}
			}
		} catch(Throwable err) {

		}
		return results.toArray(new String[results.size()]);
	}

	/*
	 * CME group exchanges need user_cme_info_enq to see if user
	 * has CME entitlement, all others are enabled
	 */
	public static boolean isProductCodeQuoteAccessEnabled(String exchangeCode, String productCode) {
		// Only the four listed exchange codes need the CME info; every other exchange returns
		// true. A null exchange code throws inside the try, is treated as not in the group and so
		// returns true. Missing CME info for a group exchange returns false.
		boolean isCmeGroup = false;
		try {
			isCmeGroup = exchangeCode.equals("CME")
						|| exchangeCode.equals("CBOT")
						|| exchangeCode.equals("NYMEX")
						|| exchangeCode.equals("COMEX");
		} catch (Throwable err1) {
		}
		if (!isCmeGroup) {
			new StringBuilder("isProductCodeQuoteAccessEnabled : isProductCodeQuoteAccessEnabledForExchange ex : ").append(exchangeCode).append(" ").append(productCode);
			return true;
		}
		try {
			new StringBuilder("isProductCodeQuoteAccessEnabled : isProductCodeQuoteAccessEnabledForExchange <> || ").append(exchangeCode).append(" ").append(productCode).append(" ").append(instance.getUserCMEInfo());
			return instance.getUserCMEInfo().isProductCodeQuoteAccessEnabled(exchangeCode, productCode);
		} catch (Throwable err) {
			return false;
		}
	}

	/*
	 * user setting
	 */
	public user_setting_response getUserSetting() {
		// Never null after resetState or construction; it holds empty defaults until the server
		// sends real settings.
		return userSetting;
	}

	/*
	 * store the auth result and, when sendRequests is set, send the follow-up login requests
	 */
	private boolean applyClientAuth(client_auth_response authResponse, boolean sendRequests) {
		// Returns false only when no user settings exist; every other path returns true. The main
		// block runs for a client-level auth with an account code, or for any user-level auth.
		// With sendRequests false, state is still stored, but most requests are held back.
		if (userSetting == null) {
			return false;
		}
		new StringBuilder("client_auth_response mobile : ").append(authResponse.mobile);
		new StringBuilder("client_auth_response email : ").append(authResponse.email);
		if (authResponse.client_acc_code != null || authResponse.isUserAuth()) {
			clientAccCode = authResponse.client_acc_code;
			if (authResponse.client_acc_name != null) {
				clientAccName = authResponse.client_acc_name;
			} else {
				clientAccName = authResponse.client_acc_code;
			}
			clientAuthResponse = authResponse;
			// A user-level login takes userCode from user_code and the account from
			// defaultClientAccountCode, then shows user_code as the account name. A client-level
			// login uses master_user and the response's own account code and name.
			// setClientAccCode may also register order notifications.
			if (clientAuthResponse.isUserAuth()) {
				if (clientAuthResponse.user_code != null) {
					userCode = clientAuthResponse.user_code;
				}
				setClientAccCode(clientAuthResponse.defaultClientAccountCode());
				clientAccName = clientAuthResponse.user_code;
			} else {
				if (clientAuthResponse.master_user != null) {
					userCode = clientAuthResponse.master_user;
				}
				setClientAccCode(authResponse.client_acc_code);
				clientAccName = authResponse.client_acc_name;
			}
			// In derivatives mode a non-empty master_user triggers the CME info request. Otherwise
			// the wait flag is cleared so nothing waits for info that will not be requested.
			if (userSetting.isDerivativesMode()) {
				if (authResponse.master_user != null && !authResponse.master_user.equals("")) {
					if (sendRequests) {
						OrderSubmitter.getInstance().requestCmeInfo();
					}
				} else if (sendRequests) {
					setShouldWaitForCMEInfo(false);
				}
			} else if (sendRequests) {
				setShouldWaitForCMEInfo(false);
			}
			if (sendRequests) {
				// Init is marked incomplete while the follow-up requests are outstanding; the ccy
				// response sets it back to true.
				initCompleted = false;
			}
			// In securities mode, with activity context or securities info enabled, the bank
			// master and the matching remark enquiry are requested. The user-level and
			// client-level enquiries differ.
			if ((ContextFlags.useActivityContext || ExtendedApplication.getInstance().securitiesInfoEnabled) && instance.getUserSetting().isSecuritiesMode()) {
				if (sendRequests) {
					OrderSubmitter.getInstance().requestBankMaster();
				}
				if (authResponse.isUserAuth()) {
					if (sendRequests) {
						OrderSubmitter.getInstance().requestUserCaccRemark();
					}
				} else if (sendRequests) {
					OrderSubmitter.getInstance().requestCaccRemark();
				}
			}
			ExtendedApplication.getInstance();
			// With the fund module on, fund houses are always requested, and the fund and bond
			// lists use the user-level or client-level enquiry to match the auth kind.
			if (ExtendedApplication.fundModuleEnabled) {
				if (sendRequests) {
					OrderSubmitter.getInstance().requestFundhouse();
				}
				if (authResponse.isUserAuth()) {
					if (sendRequests) {
						OrderSubmitter.getInstance().requestUserFundEnq();
					}
					if (sendRequests) {
						OrderSubmitter.getInstance().requestUserBondEnq();
					}
				} else {
					if (sendRequests) {
						OrderSubmitter.getInstance().requestFundEnq();
					}
					if (sendRequests) {
						OrderSubmitter.getInstance().requestBondEnq();
					}
				}
			}
			if (instance.getUserSetting().DZHSSOEnabled()) {
				if (authResponse.isUserAuth()) {
					if (sendRequests) {
						OrderSubmitter.getInstance().requestPriceQuoteInfoUser();
					}
				} else if (sendRequests) {
					OrderSubmitter.getInstance().requestPriceQuoteInfo();
				}
			}
			// The currency enquiry is always part of the chain, because its response is what sets
			// initCompleted again.
			if (sendRequests) {
				OrderSubmitter.getInstance().requestCcyEnquiry();
			}
			if (sendRequests && ExtendedApplication.optionalAccountInfoEnabled) {
				OrderSubmitter.getInstance().requestClientBankAcc();
			}
			if (sendRequests && ExtendedApplication.supplementaryInfoEnabled) {
				OrderSubmitter.getInstance().requestCaccEddaEnq();
			}
			if (sendRequests) {
				OrderSubmitter.getInstance().requestExchangeMaster("I");
			}
			// The push token is registered only when present and only when requests are allowed; a
			// null token is logged as a warning.
			if (isLoggedIn()) {
				try {
					String fcmToken = AppSettings.getInstance().getFcmToken();
					if (fcmToken != null) {
						if (sendRequests) {
							OrderSubmitter.getInstance().requestPushDeviceRegister(fcmToken);
						}
					} else {
						Log.w("TradeStreamingManager", "fcmToken is null");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// Derivatives mode checks the watchlist for expired products and requests both product
			// group lists. Other modes load the A/H mapping and the quote meter usage instead.
			if (userSetting.isDerivativesMode()) {
				WatchlistModel watchList = WatchlistManager.getInstance().getWatchList();
				if (sendRequests) {
					OrderSubmitter.getInstance().requestWatchlistExpiry(watchList.item);
				}
				if (sendRequests) {
					OrderSubmitter.getInstance().requestPgList();
				}
				if (authResponse.isUserAuth()) {
					if (sendRequests) {
						OrderSubmitter.getInstance().requestUserPgListTradable();
					}
				} else if (sendRequests) {
					OrderSubmitter.getInstance().requestPgListTradable();
				}
			} else {
				if (sendRequests) {
					AHMapping.getInstance().downloadHKSHProduct();
				}
				if (sendRequests) {
					QuoteMeterManager.getInstance().checkUsageIfEnabled();
				}
			}
			int holidayOffset = instance.getUserSetting().OrderExpiryDateOffsetIncHoliday();
			// A positive holiday offset asks how many exchange holidays fall within it; zero or
			// negative skips the request.
			if (holidayOffset > 0 && sendRequests) {
				OrderSubmitter.getInstance().requestExchangeHolidayCount(holidayOffset);
			}
			if (sendRequests) {
				OrderSubmitter.getInstance().registerOrderTrade("I");
			}
			if (isLoggedIn()) {
				userSetting.getPortfolioAutoRefreshTimeInterval();
			}
			// Runs even without sending requests, so the license type always matches the
			// entitlement just stored.
			updateLicenseType();
		}
		// The account-name login path runs whatever sendRequests says: it sends the session-based
		// exchange master and PQ server enquiries and marks init complete at once.
		if (authResponse.account_name != null) {
			accountName = authResponse.account_name;
			OrderSubmitter.getInstance().requestExchangeMasterBySession(get__phillip_login_id(), get__phillip_session_id());
			OrderSubmitter.getInstance().requestPqServer(get__phillip_login_id(), get__phillip_session_id());
			initCompleted = true;
		}
		// Also independent of sendRequests, so the status enquiry is sent whenever the setting is
		// on, even on the state-only pass.
		if (instance.getUserSetting().enableHKIDR()) {
			OrderSubmitter.getInstance().requestClientBcanStatus();
		}
		return true;
	}

	/*
	 * remember the type of the last queued request
	 */
	@Override
	public void queueMessage(Message2 request) {
		try {
			new StringBuilder("------------------- queueMessage : ").append(request.getClass());
			// Only XmlRequest instances update lastRequestType. Other types throw on the cast, are
			// ignored, and are still queued.
			lastRequestType = ((XmlRequest) request).getRequestMessage().a_type;
		} catch (Throwable err) {}
		super.queueMessage(request);
	}

	/*
	 * true unless code appears among the configured codes other than ownCode
	 */
	public static boolean isOutsideOtherCodes(String ownCode, String code) {
		// Copies the configured codes and removes the first occurrence of ownCode, then reports
		// whether code is any remaining one. For example, with codes A, B, C and own A: code B
		// gives false, code A gives true and code D gives true.
		ArrayList<String> otherCodes = new ArrayList<String>(Arrays.asList(ExtendedApplication.reservedCodes));
		otherCodes.remove(ownCode);
		boolean result = true;
		for (String otherCode : otherCodes) {
			if (otherCode.equals(code)) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Filled by exchange_holiday_count_response and cleared by resetState.
	 */
	public exchange_holiday_count_response exchangeHolidayCount;
	
	/**
	 * Filled by pq_server_enq_response and cleared by resetState.
	 */
	public pq_server_enq_response pqServerEnq;
	
	public client_bcan_status_response getClientBcanStatusResponse() {
		return bcanStatusResponse;
	}

	/**
	 * Set by the receive path when a client_bcan_status_response arrives, and cleared by
	 * resetState.
	 */
	public void setClientBcanStatusResponse(client_bcan_status_response responseData) {
		bcanStatusResponse = responseData;
	}
	
}
