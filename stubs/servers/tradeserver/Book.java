package tradeserver;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import priceserver.PriceServer;

/**
 * The server's books: accounts with their cash, holdings, orders, trades, cash movements, funds,
 * IPO applications and price alerts, plus the sessions of the connected apps. Every answer is
 * computed from these and every request that changes something changes them.
 *
 * Accounts: C1001 / pass1234 (one factor; its login also manages C1004 / pass3456), C1002 /
 * pass5678 (SMS one-time password, read with TradeServer.lastSentCode), C1003 / pass9012 (must
 * change the password at first login).
 */
final class Book {

	static String priceHost = "127.0.0.1";
	static int pricePort = 0;
	static String priceToken = "price-token";
	static String pqServerUrl = "http://127.0.0.1:0/pmp";
	static final Map<String, String> extraUserSettings = new LinkedHashMap<String, String>();
	static long sessionTimeoutMs = 15 * 60 * 1000L;

	/** The prompts the app compares with its own texts (strings resetPasswordPrompt, ...). */
	static final String RESET_PROMPT = "Your password has been reset. Please check your email.";
	static final String EXPIRED_PROMPT = "Your session has expired. Please log in again.";
	static final String BASE_CCY = "HKD";

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** By "EXCHANGE:CODE"; an HKEX code is also found in the 5-digit form the app pads it to ("00700"). */
	final Map<String, Product> products = new LinkedHashMap<String, Product>() {
		@Override
		public Product get(Object key) {
			Product p = super.get(key);
			if (p == null && key instanceof String && ((String) key).startsWith("HKEX:")) {
				p = super.get("HKEX:" + ((String) key).substring(5).replaceFirst("^0+(?=.)", ""));
			}
			return p;
		}
	};
	final Map<String, Double> rates = new LinkedHashMap<String, Double>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final List<Fund> funds = new ArrayList<Fund>();
	final List<Ipo> ipos = new ArrayList<Ipo>();
	final Map<String, String> outbox = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	/** One key pair per JVM: the app keeps the first public key it sees (DeviceInfo.matchesStoredServerKey). */
	private static KeyPair keys;
	private int nextOrderNo = 500001;
	private int nextTradeId = 800001;
	private int nextTranId = 300001;
	private int nextAlertId = 1;

	Book() {
		synchronized (Book.class) {
			if (keys == null) {
				try {
					KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
					generator.initialize(2048);
					keys = generator.generateKeyPair();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		rates.put("HKD", 1.0);
		rates.put("USD", 7.8);
		rates.put("CNY", 1.08);

		// the price server's instruments, at its base prices until pointed at the price server (Product.last)
		product("HKEX", "700", "Harbour Tech Holdings", 100, 320.00, "HKD");
		product("HKEX", "5", "Lion Rock Bank", 400, 62.50, "HKD");
		product("HKEX", "388", "Victoria Exchange Group", 100, 290.00, "HKD");
		product("HKEX", "2800", "Pearl River Tracker Fund", 500, 18.20, "HKD");
		product("US", "HBRT", "Harbour Robotics Inc", 1, 45.50, "USD");

		funds.add(new Fund("F0001", "GLOBAL EQUITY FUND A", "FH01", "Asia Fund House", "USD", 12.50, "4", "1.5", "0"));
		funds.add(new Fund("F0002", "HK BOND FUND", "FH02", "Harbour Investments", "HKD", 10.20, "2", "1", "0.5"));
		// its subscription opened yesterday on the hour and closes in three days, margin applications a day earlier
		long hour = 3600000L, opened = now() / hour * hour - 24 * hour;
		ipos.add(new Ipo("IPO1", "HKEX", "09999", "NEW LISTING CO", 5.80, 500, opened, opened + 96 * hour, opened + 72 * hour));
		// the new listing already trades in the grey market (GreyMarketFragment's page offers it)
		product("HKEX", "9999", "NEW LISTING CO", 500, 5.80, "HKD");
		// index futures on the futures exchange (the derivative screens' product tree)
		future("VHI2503", "VICTORIA HARBOUR INDEX FUT MAR25", "2025-03", 18200.0);
		future("VHI2506", "VICTORIA HARBOUR INDEX FUT JUN25", "2025-06", 18260.0);

		Account a = account("C1001", "pass1234", "CHAN TAI MAN", "N");
		a.cash.put("HKD", 1000000.0);
		a.cash.put("USD", 20000.0);
		a.holdings.put("HKEX:700", new Holding("HKEX:700", 1000, 300.0));
		a.holdings.put("HKEX:5", new Holding("HKEX:5", 2000, 58.0));
		a.banks.add(new Bank("004", "Harbour Bank", "004-123-456789-001", "HKD"));
		a.fundUnits.put("F0002", 1000.0);

		Account b = account("C1002", "pass5678", "LEE MEI LING", "S");
		b.cash.put("HKD", 500000.0);
		b.banks.add(new Bank("024", "Kowloon Bank", "024-987-654321-883", "HKD"));

		Account c = account("C1003", "pass9012", "WONG KA HO", "N");
		c.cash.put("HKD", 80000.0);
		c.forceChange = true;

		// C1001's login also manages this second account
		Account d = account("C1004", "pass3456", "CHAN TAI MAN (JOINT)", "N");
		d.cash.put("HKD", 250000.0);
		d.holdings.put("HKEX:2800", new Holding("HKEX:2800", 5000, 17.6));
		a.managed.add(a.code);
		a.managed.add(d.code);
		// a user (agent) login that manages both: it logs in with user_auth_response
		Account u = account("U1001", "pass1234", "CHAN TAI MAN (USER)", "N");
		u.user = true;
		u.managed.add(a.code);
		u.managed.add(d.code);
		// a derivatives account whose master user has yet to accept CME agreement 4A (7 is accepted)
		Account f = account("C1005", "pass7890", "HO SIU FUNG", "N");
		f.cash.put("HKD", 100000.0);
		f.masterUser = "M1005";
		f.agreement4A = "N";
	}

	private Product product(String exchange, String code, String name, int lot, double price, String ccy) {
		Product p = new Product(exchange, code, name, lot, price, ccy);
		products.put(exchange + ":" + code, p);
		return p;
	}

	private void future(String code, String name, String month, double price) {
		Product p = product("HKF", code, name, 1, price, "HKD");
		p.group = "VHI";
		p.type = "FUT";
		p.subType = "F";
		p.month = month;
	}

	private Account account(String code, String password, String name, String twoFactor) {
		Account a = new Account(code, password, name, twoFactor);
		a.email = code.toLowerCase(Locale.ENGLISH) + "@mail.example";
		a.mobile = "9" + code.substring(1) + "000";
		accounts.put(code, a);
		return a;
	}

	synchronized String lastSentCode(String accountCode) {
		return outbox.get(accountCode);
	}

	// ------------------------------------------------------------------ connection

	/** On a new connection: its session, then the session settings and the user settings. */
	void greet(TradeServer.Connection connection) {
		Session session;
		synchronized (this) {
			session = new Session(token(24));
			sessions.put(session.id, session);
		}
		connection.session = session;
		connection.send(new Wire.Answer("connection_session_setting", null).el("status", "0")
				.el("SiteID", "TESTF").el("PubKey", publicKeyText()).toString());
		connection.send(userSetting(session).toString());
	}

	private Wire.Answer userSetting(Session session) {
		Map<String, String> settings = new LinkedHashMap<String, String>();
		settings.put("SessionID", session.id);
		settings.put("APPMode", "Securities");
		settings.put("PriceAPIHost", priceHost);
		settings.put("PriceAPIPort", String.valueOf(pricePort));
		settings.put("PriceToken", priceToken);
		settings.put("WebAPIDataServerDomain", "http://" + priceHost + ":" + pricePort);
		settings.put("OrderJournalFromDay", "-604800");
		settings.put("EnablePriceWarning", "Y");
		settings.put("EnableApprovalWarning", "Y");
		settings.put("EnableLocalNotification", "Y");
		settings.put("indexbar_refresh_time_interval", "10");
		// the quote page's broker plate (broker queues and last trades) for real-time HKEX quotes
		settings.put("HKEXShowBrokerPlate", "Y");
		if (session.accountCode != null) {
			// the push service's name of the logged-in account
			settings.put("PushAccountPrefix", session.accountCode);
			if (accounts.get(session.accountCode).masterUser != null) {
				settings.put("APPMode", "Derivatives");
			}
		}
		synchronized (extraUserSettings) {
			settings.putAll(extraUserSettings);
		}
		Wire.Answer answer = new Wire.Answer("user_setting", null).el("status", "0");
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			answer.el(setting.getKey(), setting.getValue());
		}
		return answer;
	}

	void handle(TradeServer.Connection connection, String xml) throws Exception {
		Wire.Request request = Wire.parse(xml);
		List<Push> pushes = new ArrayList<Push>();
		Wire.Answer answer;
		synchronized (this) {
			answer = dispatch(connection, request, pushes);
		}
		if (answer != null) {
			connection.send(answer.toString());
		}
		for (Push push : pushes) {
			TradeServer.push(push.account, push.session, push.xml, push.except);
		}
	}

	private Wire.Answer dispatch(TradeServer.Connection connection, Wire.Request r, List<Push> pushes) throws Exception {
		Session s = connection.session;
		String type = r.type;
		switch (type) {
			case "keep_alive":
				return keepAlive(s, r);
			case "extend_session":
				if (s.accountCode != null && !expired(s)) {
					s.lastActive = now();
				}
				return keepAlive(s, r);
			case "login":
				return ok(r);
			case "client_auth":
				return clientAuth(connection, r, pushes);
			case "client_2nd_auth":
			case "verify_reset_pwd_otp":
				return secondAuth(s, r);
			case "init_session":
				s.randomNo = digits(8);
				return ok(r).el("session_id", s.id).el("public_key", publicKeyText()).el("random_no", s.randomNo);
			case "generate_e2e_session":
				s.randomNo = digits(8);
				return ok(r).el("ay_e2e_session_id", s.id)
						.el("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
			case "pre_auth":
				s.randomNo = digits(8);
				return ok(r).el("e2ee_sid", s.id).el("public_key", publicKeyText()).el("random_code", s.randomNo);
			case "resend_otp":
				return resendOtp(s, r);
			case "reset_pwd":
				return resetPassword(r);
			case "verify_reset_token":
				return verifyResetToken(r);
			case "client_info_auth":
				return clientInfoAuth(s, r);
			case "ccy_enq":
				return currencies(r);
			case "show_ccy_enq":
				return ok(r).el("ccy", r.str("ccy"));
			case "exchange_master":
				return exchangeMaster(r);
			case "exchange_holiday_count":
				return holidayCount(r);
			case "pq_server_enq":
				return ok(r).open("pq_server").el("exchange_code", "HKEX").el("primary_url", pqServerUrl)
						.el("primary_delay_url", pqServerUrl).el("alt_urls", pqServerUrl).el("alt_delay_urls", pqServerUrl)
						.close("pq_server");
			case "product_master":
			case "product_master_search":
				return productMaster(r);
			case "product_enq":
			case "product_expiry_enq":
				return productLite(r);
			case "product_info_enq":
				return productInfo(r);
			case "mg_quote_enq":
				return quote(r);
			case "quote_enq":
				return counterQuote(r);
			case "pg_list":
			case "pg_list_tradable":
			case "user_pg_list_tradable":
				return productGroups(r);
			case "bank_master":
				return bankMaster(r);
			case "fundhouse_enq":
				return fundHouses(r);
			case "fund_enq":
			case "user_fund_enq":
				return fundList(r);
			case "bond_enq":
			case "user_bond_enq":
			case "bond_issuer_enq":
				return ok(r);
			case "ipo_master":
				return ipoMaster(r);
			case "disclaimer":
				return ok(r).el("params", "<html><body><p>Trading in securities carries risk. Prices may go down as well as up."
						+ " By continuing you confirm that you have read and accept the terms of the trading service.</p></body></html>");
			case "hkf_t1_session_enq":
				return ok(r).el("exchange_code", r.str("exchange_code")).el("t1_session", "N");
			case "upload_info_enq":
				return ok(r).el("generate_seq", String.valueOf(nextTranId++)).el("token_info", s.id)
						.el("file_upload_service_end_point", "http://127.0.0.1/upload")
						.el("file_upload_src_app", "MTS").el("file_upload_target_app", "CASH");
			default:
				break;
		}

		// everything below needs a logged-in, not expired session
		if (s.accountCode == null) {
			return error(r, "Please log in first.", "Error.LoginRequired").el("error_code", "SESSION_REQUIRED");
		}
		if (expired(s)) {
			return expire(connection, r);
		}
		s.lastActive = now();
		Account account = accounts.get(s.accountCode);
		if (s.secondFactorPending && !type.equals("client_logout")) {
			return error(r, "Please complete the second authentication first.", "Error.SecondAuthRequired");
		}
		String requested = r.str("client_acc_code").toUpperCase(Locale.ENGLISH);
		if (!requested.isEmpty() && !requested.equals(account.code)) {
			if (!account.managed.contains(requested)) {
				return error(r, "You are not authorized to access this account.", "Error.NotAuthorized");
			}
			account = accounts.get(requested);
		}

		switch (type) {
			case "client_logout":
				s.accountCode = null;
				s.secondFactorPending = false;
				account.lastLogout = now();
				return ok(r).el("client_acc_code", account.code);
			case "chg_pwd":
				return changePassword(s, account, r);
			case "chg_2nd_pwd":
				if (r.str("new_pwd").isEmpty()) {
					return error(r, "Please enter the new second password.", "Error.EmptyField");
				}
				account.secondPassword = r.str("new_pwd");
				return ok(r).el("message_prompt", "Your second password has been changed.");
			case "user_cme_info_enq":
				return ok(r).el("agreement_4a", account.agreement4A).el("agreement_7", "Y").el("quote_access", "CME:*,CBOT:*,NYMEX:*,COMEX:*");
			case "user_cme_agreement_update":
				account.cmeAgreementUpdates.add(r.str("agreement_code"));
				if (r.str("agreement_code").equals("4A")) {
					account.agreement4A = "Y";
				}
				return ok(r);
			case "cacc_remark_enq":
			case "user_cacc_remark_enq":
				return ok(r);
			case "price_quote_info_enq":
			case "user_price_quote_info_enq":
				return ok(r);
			case "register_order_trade":
				account.registered = true;
				return ok(r).el("client_acc_code", account.code);
			case "push_device_register":
			case "register_push_xinge":
				account.pushToken = r.str("push_token").isEmpty() ? r.str("t_push_token") : r.str("push_token");
				return ok(r);
			case "unregister_push_xinge":
				account.pushToken = null;
				return ok(r);
			case "portfolio":
				return portfolio(account, r);
			case "client_balance":
				return ok(r).el("cash_withdraw", money(withdrawable(account, BASE_CCY)));
			case "maximum_withdraw_balance":
				return ok(r).el("ccy", ccyOr(r)).el("amount", money(withdrawable(account, ccyOr(r))));
			case "order_action:Add":
				return addOrder(account, r, pushes);
			case "order_action:Cancel":
				return cancelOrder(account, r, pushes);
			case "order_action:Update":
				return updateOrder(account, r, pushes);
			case "order_action:ReleaseHold":
				return releaseOrder(account, r, pushes);
			case "mobile_order_action:CancelAllCacc":
				return cancelAll(account, r, pushes);
			case "client_order":
			case "os_order":
			case "client_order_other":
				return orders(account, r);
			case "order_trades_enq":
				return orderTrades(account, r);
			case "client_trades_enq":
				return clientTrades(account, r);
			case "cash_in":
				return cashIn(account, r);
			case "cash_out":
				return cashOut(account, r);
			case "cash_io":
			case "edda_fund_hist_enq":
				return cashHistory(account, r);
			case "product_io":
				return ok(r);
			case "client_bank_acc":
				return clientBanks(account, r);
			case "cacc_edda_enq":
				return eddaBanks(account, r);
			case "ipo_enq":
				return ipoApplications(account, r);
			case "ipo_add":
				return ipoAdd(account, r);
			case "ipo_cancel":
				return ipoCancel(account, r);
			case "clientfundholding_enq":
				return fundHoldings(account, r);
			case "clientfundtrade_enq":
				return fundTrades(account, r);
			case "fundtradedetails_enq":
				return fundTradeDetails(account, r);
			case "fundmartetdatainfo_enq":
				return ok(r).el("product_id", r.str("product_id")).el("citi_code", "CITI" + r.str("product_id"));
			case "clientfeerate_enq":
				return feeRates(account, r);
			case "get_stock_holding":
				return stockHolding(account, r);
			case "fund_order_action:Add":
				return fundOrder(account, r);
			case "fund_order_action:Cancel":
			case "fund_order_action:Update":
				return fundCancel(account, r);
			case "preorder_suitability_check":
				return suitability(account, r);
			case "cpf_form":
				account.riskLevel = r.str("RiskLevel").isEmpty() ? account.riskLevel : r.str("RiskLevel");
				return ok(r);
			case "get_account_document":
				return new Wire.Answer("getAccountDocumentResponseMessage").el("status", "0").open("messageContent").open("documents")
						.el("docNumber", "RPQ-" + account.code).el("docExpiredDate", "2030-12-31T00:00:00").el("docReceivedInd", "1")
						.close("documents").close("messageContent");
			case "mobile_daily_statement_enq":
			case "mobile_monthly_statement_enq":
				return statements(account, r);
			case "gen_mobile_daily_statement_enq":
			case "gen_mobile_monthly_statement_enq":
				return statementFile(account, r);
			case "insert_price_alert":
				return insertAlert(account, r);
			case "delete_price_alert":
				return ok(r);
			case "get_outstanding_alert":
			case "get_completed_alert":
				return ok(r);
			case "client_bcan_status":
				return ok(r).el("bcan_enable", account.bcan);
			case "client_bcan_status_update":
				account.bcan = "Y".equals(r.str("bcan_enable")) ? "Y" : "N";
				return ok(r).el("bcan_enable", account.bcan);
			case "managed_client_acc_enq":
				return ok(r).open("client_accs").open("cacc").el("client_acc_code", account.code).el("name_eng", account.name)
						.close("cacc").close("client_accs");
			default:
				return error(r, "Unsupported request: " + type, "Error.Unsupported");
		}
	}

	// ------------------------------------------------------------------ answers

	private static Wire.Answer ok(Wire.Request r) {
		return new Wire.Answer(responseType(r.type), r.msgnum).el("status", "0");
	}

	private static Wire.Answer error(Wire.Request r, String message, String code) {
		return new Wire.Answer(responseType(r.type), r.msgnum).el("status", "1").el("error", message).el("errorCode", code);
	}

	/** The answer of X is X_response, with the few names the app reads under another name. */
	static String responseType(String requestType) {
		switch (requestType) {
			case "bank_master":
				return "bank_master_response";
			case "client_bank_acc":
				return "client_bank_acc_response";
			case "ipo_master":
				return "ipo_master_response";
			case "cash_io":
				return "cash_io_response";
			case "product_enq":
				return "product_enq_response";
			case "disclaimer":
				return "disclaimer_response";
			default:
				return requestType + "_response";
		}
	}

	private boolean expired(Session s) {
		return now() - s.lastActive > sessionTimeoutMs;
	}

	private Wire.Answer expire(TradeServer.Connection connection, Wire.Request r) {
		Session s = connection.session;
		s.accountCode = null;
		s.secondFactorPending = false;
		return new Wire.Answer(responseType(r.type), r.msgnum).el("status", "10002").el("message_prompt", EXPIRED_PROMPT)
				.el("error_code", "SESSION_EXPIRED");
	}

	private Wire.Answer keepAlive(Session s, Wire.Request r) {
		if (s.accountCode != null && expired(s)) {
			s.accountCode = null;
			s.secondFactorPending = false;
			return new Wire.Answer("keep_alive_response", r.msgnum).el("status", "10002").el("message_prompt", EXPIRED_PROMPT)
					.el("expire_time", "0");
		}
		long expire = s.accountCode == null ? 0 : s.lastActive + sessionTimeoutMs;
		return new Wire.Answer("keep_alive_response", r.msgnum).el("status", "0").el("expire_time", String.valueOf(expire));
	}

	// ------------------------------------------------------------------ login

	private Wire.Answer clientAuth(TradeServer.Connection connection, Wire.Request r, List<Push> pushes) throws Exception {
		Session s = connection.session;
		String password;
		String code;
		if (!r.str("encrypted_pin").isEmpty()) {
			code = r.str("login_id").toUpperCase(Locale.ENGLISH);
			Session issued = sessions.get(r.str("session_id"));
			password = issued == null ? null : decryptSecret(r.str("encrypted_pin"), issued.randomNo);
			if (password == null) {
				return authError(r, "The login session is invalid. Please try again.", "Error.InvalidSession");
			}
		} else if (!r.str("account_key").isEmpty()) {
			code = r.str("client_acc_code").toUpperCase(Locale.ENGLISH);
			password = decryptRaw(r.str("account_key"));
			if (password == null) {
				return authError(r, "The login session is invalid. Please try again.", "Error.InvalidSession");
			}
		} else if (!r.str("session_id").isEmpty() && r.get("pwd") == null) {
			// resuming a session after a reconnection
			Session old = sessions.get(r.str("session_id"));
			if (old == null || old.accountCode == null || expired(old) || old.secondFactorPending) {
				return new Wire.Answer("client_auth_response", r.msgnum).el("status", "1")
						.el("error", EXPIRED_PROMPT).el("errorCode", "Error.SessionExpired").el("error_code", "SESSION_REQUIRED");
			}
			// the login moves to this connection's session, whose id the app now holds
			s.accountCode = old.accountCode;
			s.accessible.addAll(old.accessible);
			s.lastActive = now();
			old.accountCode = null;
			sessions.remove(old.id);
			connection.send(userSetting(s).toString());
			return authAnswer(r, accounts.get(s.accountCode), s);
		} else {
			code = r.str("client_acc_code").toUpperCase(Locale.ENGLISH);
			password = r.str("pwd");
		}
		if (code.isEmpty() || password.isEmpty()) {
			return authError(r, "Please enter your login ID and password.", "Error.EmptyField");
		}
		Account account = accounts.get(code);
		if (account == null || !account.password.equals(password)) {
			return authError(r, "Invalid login ID or password.", "Error.InvalidLogin");
		}
		for (Session other : sessions.values()) {
			if (other != s && code.equals(other.accountCode)) {
				// the account was open elsewhere: that app is told and its session ends
				other.accountCode = null;
				Push push = new Push(code, new Wire.Answer("duplicate_login_notification", null).el("status", "0")
						.el("client_acc_id", code).toString(), connection);
				push.session = other;
				pushes.add(push);
			}
		}
		s.accountCode = account.code;
		s.lastActive = now();
		s.secondFactorPending = !"N".equals(account.twoFactor);
		s.accessible.clear();
		s.accessible.add(account.code);
		s.accessible.addAll(account.managed);
		if (s.secondFactorPending) {
			s.randomCode = letters(4);
			s.otp = digits(6);
			outbox.put(account.code, s.otp);
		}
		// the user settings again, now with the account's own
		connection.send(userSetting(s).toString());
		Wire.Answer answer = authAnswer(r, account, s);
		account.lastLogin = now();
		return answer;
	}

	private Wire.Answer authError(Wire.Request r, String message, String code) {
		return new Wire.Answer("client_auth_response", r.msgnum).el("status", "1").el("error", message).el("errorCode", code)
				.el("msg_tag", r.get("msg_tag"));
	}

	private Wire.Answer authAnswer(Wire.Request r, Account account, Session s) {
		Wire.Answer a = new Wire.Answer(account.user ? "user_auth_response" : "client_auth_response", r.msgnum).el("status", "0")
				.el("user_code", account.user ? account.code : null)
				.el("client_acc_code", account.code)
				.el("client_acc_name", account.name)
				// the init-session login (login_id, encrypted_pin) also names the account
				.el("account_name", r.str("login_id").isEmpty() ? null : account.name)
				.el("client_acc_type", "C")
				.el("enable_internet_trading", "Y")
				.el("enable_mobile_trading", "Y")
				.el("force_change_pwd", account.forceChange ? "True" : "False")
				.el("alert_change_pwd", "False")
				.el("pwd_expiry_date", "2030-12-31")
				.el("last_login_time", account.lastLogin == 0 ? null : time(account.lastLogin))
				.el("last_logout_time", account.lastLogout == 0 ? null : time(account.lastLogout))
				.el("price_entitlement", "HKEX|R|0|" + account.code + "|0,US|D|0||0")
				.el("two_factor_mode", account.twoFactor)
				.el("msg_tag", r.get("msg_tag"))
				.el("email", account.email)
				.el("mobile", account.mobile)
				.el("client_session_id", s.id)
				.el("master_user", account.masterUser);
		if (s.secondFactorPending) {
			// the second password's digits 1 and 3 and the last one (the SMS code is asked besides)
			a.el("random_code", s.randomCode).el("second_pwd_hints", "P1P3L1");
		}
		if (!account.managed.isEmpty()) {
			a.el("default_acc", account.user ? account.managed.get(0) : account.code).open("managed_clients");
			for (String code : account.managed) {
				Account managed = accounts.get(code);
				a.open("client").el("client_acc_code", managed.code).el("client_acc_name", managed.name)
						.el("client_acc_type", "C").close("client");
			}
			a.close("managed_clients");
		}
		return a;
	}

	private Wire.Answer secondAuth(Session s, Wire.Request r) {
		String code = r.str("client_acc_code").toUpperCase(Locale.ENGLISH);
		String token = r.str("token");
		if (token.isEmpty()) {
			return error(r, "Please enter the one-time password.", "Error.EmptyField");
		}
		if (r.type.equals("verify_reset_pwd_otp")) {
			Account account = accounts.get(code);
			if (account == null || s.otp == null || !token.equals(s.randomCode + s.otp)) {
				return error(r, "The one-time password is incorrect.", "Error.InvalidOtp");
			}
			s.resetAccount = account.code;
			return ok(r).el("client_acc_code", account.code);
		}
		if (s.accountCode == null || !s.secondFactorPending || !s.accountCode.equals(code)) {
			return error(r, "Please log in first.", "Error.LoginRequired");
		}
		if (!token.equals(s.randomCode + s.otp)) {
			return error(r, "The one-time password is incorrect.", "Error.InvalidOtp");
		}
		Account account = accounts.get(code);
		if (!r.str("reset_pwd").isEmpty()) {
			account.password = r.str("reset_pwd");
		}
		s.secondFactorPending = false;
		s.otp = null;
		return ok(r).el("client_acc_code", account.code).el("client_acc_name", account.name)
				.el("two_factor_mode", account.twoFactor).el("client_session_id", s.id);
	}

	private Wire.Answer resendOtp(Session s, Wire.Request r) {
		String code = s.accountCode != null ? s.accountCode : r.str("client_acc_code").toUpperCase(Locale.ENGLISH);
		Account account = accounts.get(code);
		if (account == null) {
			return error(r, "Unknown account.", "Error.InvalidLogin");
		}
		s.randomCode = letters(4);
		s.otp = digits(6);
		outbox.put(account.code, s.otp);
		return ok(r).el("random_code", s.randomCode);
	}

	private Wire.Answer clientInfoAuth(Session s, Wire.Request r) {
		Account account = accounts.get(r.str("client_acc_code").toUpperCase(Locale.ENGLISH));
		if (account == null || !account.mobile.equals(r.str("mobile"))) {
			return error(r, "The account details do not match our records.", "Error.InvalidInfo");
		}
		s.randomCode = letters(4);
		s.otp = digits(6);
		outbox.put(account.code, s.otp);
		return ok(r).el("random_code", s.randomCode);
	}

	private Wire.Answer resetPassword(Wire.Request r) {
		if (r.str("login_id").isEmpty() || (r.str("email").isEmpty() && r.str("mobile").isEmpty())) {
			return error(r, "Please enter your login ID and email.", "Error.EmptyField");
		}
		Account account = accounts.get(r.str("login_id").toUpperCase(Locale.ENGLISH));
		boolean matches = account != null && (account.email.equalsIgnoreCase(r.str("email")) || account.mobile.equals(r.str("mobile")));
		if (!matches) {
			return error(r, "The login ID and email do not match our records.", "Error.InvalidInfo");
		}
		account.password = "T" + digits(7);
		account.forceChange = true;
		outbox.put(account.code, account.password);
		return ok(r).el("message_prompt", RESET_PROMPT);
	}

	private Wire.Answer verifyResetToken(Wire.Request r) {
		Account account = accounts.get(r.str("login_id").toUpperCase(Locale.ENGLISH));
		if (account == null || !r.str("token").equals(outbox.get(account.code))) {
			return error(r, "The verification code is incorrect.", "Error.InvalidOtp");
		}
		return ok(r);
	}

	private Wire.Answer changePassword(Session s, Account account, Wire.Request r) throws Exception {
		String oldPwd = secret(s, r.str("old_pwd"));
		String newPwd = secret(s, r.str("new_pwd"));
		if (oldPwd.isEmpty() || newPwd.isEmpty()) {
			return error(r, "Please enter the old and the new password.", "Error.EmptyField");
		}
		if (!account.password.equals(oldPwd)) {
			return error(r, "The old password is incorrect.", "Error.InvalidPassword");
		}
		if (oldPwd.equals(newPwd)) {
			return error(r, "The new password must differ from the old one.", "Error.SamePassword");
		}
		account.password = newPwd;
		account.forceChange = false;
		return ok(r).el("message_prompt", "Your password has been changed.");
	}

	/** A password field: plain, or encrypted with the session's key and random number. */
	private String secret(Session s, String value) {
		if (s.randomNo != null && value.length() > 40) {
			String plain = decryptSecret(value, s.randomNo);
			if (plain != null) {
				return plain;
			}
		}
		return value;
	}

	/** RSA (PKCS#1) of random number + secret, Base64: returns the secret, or null. */
	private String decryptSecret(String value, String randomNo) {
		String text = decryptRaw(value);
		if (text == null || randomNo == null || !text.startsWith(randomNo)) {
			return null;
		}
		return text.substring(randomNo.length());
	}

	private String decryptRaw(String value) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keys.getPrivate());
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** The public key as the E2EE library reads it: modulus in hex, comma, exponent in hex. */
	private String publicKeyText() {
		RSAPublicKey key = (RSAPublicKey) keys.getPublic();
		return key.getModulus().toString(16) + "," + key.getPublicExponent().toString(16);
	}

	// ------------------------------------------------------------------ reference data

	private Wire.Answer currencies(Wire.Request r) {
		Wire.Answer a = ok(r);
		for (Map.Entry<String, Double> rate : rates.entrySet()) {
			a.open("currency").el("ccy", rate.getKey()).el("rate", String.valueOf(rate.getValue()))
					.el("base_ccy", BASE_CCY.equals(rate.getKey()) ? "Y" : "N").close("currency");
		}
		return a;
	}

	private Wire.Answer exchangeMaster(Wire.Request r) {
		Wire.Answer a = ok(r);
		exchange(a, "HKEX", new String[]{"E", "L", "A"});
		exchange(a, "US", new String[]{"L", "M"});
		exchange(a, "HKF", new String[]{"L", "M"});
		return a;
	}

	private void exchange(Wire.Answer a, String exchange, String[] orderTypes) {
		a.open("exchange").el("exchange_code", exchange).el("disallow_order_input", "N").open("ordertypes");
		for (int i = 0; i < orderTypes.length; i++) {
			a.open("order_type").el("ordertype", orderTypes[i]).el("internet_enabled", "Y")
					.el("default_order_type", i == 0 ? "Y" : "N").close("order_type");
		}
		a.close("ordertypes").close("exchange");
	}

	private Wire.Answer holidayCount(Wire.Request r) {
		int offset = 0;
		try {
			offset = Integer.parseInt(r.str("day_offset"));
		} catch (NumberFormatException e) {
			return error(r, "Invalid day offset.", "Error.InvalidField");
		}
		// weekends within the offset count as holidays
		int holidays = 0;
		java.util.Calendar day = java.util.Calendar.getInstance();
		for (int i = 0; i < offset; i++) {
			day.add(java.util.Calendar.DAY_OF_MONTH, 1);
			int dow = day.get(java.util.Calendar.DAY_OF_WEEK);
			if (dow == java.util.Calendar.SATURDAY || dow == java.util.Calendar.SUNDAY) {
				holidays++;
			}
		}
		Wire.Answer a = ok(r).el("day_offset", String.valueOf(offset));
		for (String exchange : new String[]{"HKEX", "US"}) {
			a.open("exchange").el("exchange_code", exchange).el("holiday_count", String.valueOf(holidays)).close("exchange");
		}
		return a;
	}

	private List<Product> matching(Wire.Request r) {
		String exchange = r.str("exchange_code");
		String keyword = r.str("keyword").isEmpty() ? r.str("search_keyword") : r.str("keyword");
		List<Product> result = new ArrayList<Product>();
		if (!r.str("product_ids").isEmpty() || r.type.equals("product_expiry_enq")) {
			// product_expiry_enq: the listed products that are no longer traded
			for (String id : r.str("product_ids").split(",")) {
				if (!id.isEmpty() && !products.containsKey(id.trim())) {
					String[] parts = id.trim().split(":");
					result.add(new Product(parts[0], parts.length > 1 ? parts[1] : "", "", 0, 0, ""));
				}
			}
			return result;
		}
		for (Product p : products.values()) {
			if (!exchange.isEmpty() && !exchange.equals(p.exchange)) {
				continue;
			}
			if (!keyword.isEmpty() && !p.code.contains(keyword.toUpperCase(Locale.ENGLISH))
					&& !p.name.toUpperCase(Locale.ENGLISH).contains(keyword.toUpperCase(Locale.ENGLISH))) {
				continue;
			}
			result.add(p);
		}
		return result;
	}

	private Wire.Answer productMaster(Wire.Request r) {
		Wire.Answer a = ok(r).open("products");
		for (Product p : matching(r)) {
			a.open("product").el("exchange_code", p.exchange).el("product_code", p.code).el("name", p.name)
					.el("eng_name", p.name).el("product_group", p.group).el("product_type", p.type)
					.el("product_sub_type", p.subType).el("contract_month", p.month)
					.el("contract_size", String.valueOf(p.lot)).close("product");
		}
		return a.close("products");
	}

	private Wire.Answer productLite(Wire.Request r) {
		Wire.Answer a = ok(r).el("exchange_code", r.get("exchange_code")).el("search_keyword", r.get("search_keyword"))
				.el("last_process_product_master_time", "20240101000000");
		for (Product p : matching(r)) {
			a.open("product").el("exchange_code", p.exchange).el("product_code", p.code).el("name", p.name)
					.el("counter_id", p.exchange + "." + p.code).el("lot_size", p.lot == 0 ? null : String.valueOf(p.lot)).close("product");
		}
		return a;
	}

	private Wire.Answer productInfo(Wire.Request r) {
		Product p = products.get(r.str("exchange_code") + ":" + r.str("product_code"));
		if (p == null) {
			return error(r, "Product not found.", "Error.ProductNotFound");
		}
		return ok(r).el("exchange_code", p.exchange).el("product_code", p.code);
	}

	private Wire.Answer quote(Wire.Request r) {
		Product p = products.get(r.str("exchange_code") + ":" + r.str("product_code"));
		if (p == null) {
			return error(r, "Product not found.", "Error.ProductNotFound");
		}
		double last = p.last();
		return ok(r).el("exchange_code", p.exchange).el("product_code", p.code).el("name", p.name)
				.el("nominal", price(last)).el("prev_close", price(last)).el("lot_size", String.valueOf(p.lot));
	}

	/** A quote by counter id ("EXCHANGE.CODE", as product_enq gives it). */
	private Wire.Answer counterQuote(Wire.Request r) {
		Product p = products.get(r.str("counter_id").replaceFirst("\\.", ":"));
		if (p == null) {
			return error(r, "Product not found.", "Error.ProductNotFound");
		}
		String topic = p.exchange + "." + p.code;
		return ok(r).open("trade_info").el("exchange", p.exchange).el("symbol", p.code).el("counter_id", topic)
				.el("lot_size", String.valueOf(p.lot)).el("last_done", price(p.last())).el("delay_indicator", "N")
				.open("settle_ccys").open("settle_ccy").el("ccy", p.ccy).close("settle_ccy").close("settle_ccys")
				.close("trade_info")
				.open("counter_info").el("counter_name", p.name).el("pmp_topic", topic).close("counter_info")
				.open("market_depth").el("pmp_topic", topic + ".DEPTH").close("market_depth");
	}

	/** Every exchange's products are tradable ("(all)"); each product group is named after its products. */
	private Wire.Answer productGroups(Wire.Request r) {
		Wire.Answer a = ok(r);
		List<String> seen = new ArrayList<String>();
		for (Product p : products.values()) {
			for (String pg : new String[]{"(all)", p.group}) {
				if (!seen.contains(p.exchange + ":" + pg) && (pg.equals("(all)") || !pg.equals("EQ"))) {
					seen.add(p.exchange + ":" + pg);
					a.open("pg").el("exchange_code", p.exchange).el("pg_code", pg)
							.el("eng_name", pg.equals("(all)") ? "All products" : p.name.replaceFirst(" FUT .*", "")).close("pg");
				}
			}
		}
		return a;
	}

	private Wire.Answer bankMaster(Wire.Request r) {
		return ok(r).open("bank").el("bank_code", "004").el("bank_name", "Harbour Bank").el("bank_acc", "004-500-111111-001").el("ccy", "HKD").close("bank")
				.open("bank").el("bank_code", "004").el("bank_name", "Harbour Bank").el("bank_acc", "004-500-111111-838").el("ccy", "USD").close("bank");
	}

	private Wire.Answer fundHouses(Wire.Request r) {
		Wire.Answer a = ok(r);
		List<String> seen = new ArrayList<String>();
		for (Fund f : funds) {
			if (!seen.contains(f.houseId)) {
				seen.add(f.houseId);
				a.open("item").el("fund_house_id", f.houseId).el("fund_house_name", f.houseName).close("item");
			}
		}
		return a;
	}

	private Wire.Answer fundList(Wire.Request r) {
		Wire.Answer a = ok(r);
		for (Fund f : funds) {
			a.open("item").el("product_code", f.code).el("product_name", f.name).el("fund_house_id", f.houseId)
					.el("ccy", f.ccy).el("dividend_class", "C").el("fund_inv_risk_level", f.riskLevel)
					.el("min_sub_amount", "1000").el("min_sub_initamount", "10000").close("item");
		}
		return a;
	}

	private Wire.Answer ipoMaster(Wire.Request r) {
		Wire.Answer a = ok(r);
		for (Ipo ipo : ipos) {
			a.open("ipo").el("id", ipo.id).el("name", ipo.name).el("eipo", "Y").el("exchange_code", ipo.exchange)
					.el("product_code", ipo.code).el("ccy", "HKD").el("allot_price", price(ipo.price)).el("allow_web_cancel", "Y")
					.el("max_margin_ratio", "90").el("interest_rate", "3.5").el("interest_day", "7").el("charge", String.valueOf(IPO_CHARGE))
					.el("start_time", time(ipo.start)).el("close_time", time(ipo.close)).el("margin_close_time", time(ipo.marginClose)).close("ipo");
			for (int lots = 1; lots <= 4; lots++) {
				int qty = lots * ipo.lot;
				a.open("ipo_qty").el("id", ipo.id).el("qty", String.valueOf(qty)).el("amount", money(qty * ipo.price * 1.010077))
						.close("ipo_qty");
			}
		}
		return a;
	}

	// ------------------------------------------------------------------ orders

	private Wire.Answer addOrder(Account account, Wire.Request r, List<Push> pushes) {
		String bs = r.str("bs_flag");
		String exchange = r.str("exchange_code");
		String code = r.str("product_code");
		String orderType = r.str("order_type");
		if (bs.isEmpty() || exchange.isEmpty() || code.isEmpty() || orderType.isEmpty() || r.str("qty").isEmpty()) {
			return error(r, "Please fill in the order details.", "Error.EmptyField");
		}
		if (!bs.equals("B") && !bs.equals("S")) {
			return error(r, "Invalid buy/sell flag.", "Error.InvalidField");
		}
		Product p = products.get(exchange + ":" + code);
		if (p == null) {
			return error(r, "Product " + exchange + " " + code + " not found.", "Error.ProductNotFound");
		}
		double qty;
		try {
			qty = Double.parseDouble(r.str("qty"));
		} catch (NumberFormatException e) {
			return error(r, "Invalid quantity.", "Error.InvalidQty");
		}
		if (qty <= 0 || qty != Math.floor(qty)) {
			return error(r, "Invalid quantity.", "Error.InvalidQty");
		}
		if (((long) qty) % p.lot != 0) {
			return error(r, "The quantity must be a multiple of the lot size " + p.lot + ".", "Error.InvalidLotSize");
		}
		boolean market = orderType.equals("M") || orderType.equals("A") || orderType.equals("MO");
		double price;
		double last = p.last();
		if (market) {
			price = last;
		} else {
			try {
				price = Double.parseDouble(r.str("price"));
			} catch (NumberFormatException e) {
				return error(r, "Please enter the price.", "Error.InvalidPrice");
			}
			if (price <= 0) {
				return error(r, "Invalid price.", "Error.InvalidPrice");
			}
			if ("Y".equals(r.str("enable_price_warning")) && Math.abs(price - last) / last > 0.10) {
				return error(r, "The order price is more than 10% away from the last price " + price(last)
						+ ". Do you want to continue?", "Error.PriceSpread");
			}
		}
		double amount = qty * price;
		double charge = charge(amount);
		if (bs.equals("B")) {
			double available = availableCash(account, p.ccy);
			if (amount + charge > available) {
				return error(r, "Insufficient funds: " + money(available) + " " + p.ccy + " available.", "Error.InsufficientFund");
			}
			if ("Y".equals(r.str("enable_approval_warning")) && amount * rate(p.ccy) > account.tradingLimit) {
				return error(r, "The order amount exceeds your trading limit and needs approval. Do you want to continue?",
						"Msg.TradingLimitWarning");
			}
		} else {
			Holding h = account.holdings.get(p.key());
			double sellable = h == null ? 0 : h.qty - reservedSell(account, p.key());
			if (qty > sellable) {
				return error(r, "Insufficient holding: " + quantity(sellable) + " shares available.", "Error.InsufficientHolding");
			}
		}
		Order o = new Order(String.valueOf(nextOrderNo++), account.code, p, bs, orderType, price, qty);
		o.validity = r.str("order_validity").isEmpty() ? "DAY" : r.str("order_validity");
		o.expiryDate = r.get("order_expiry_date");
		o.channel = r.str("input_channel").isEmpty() ? "I" : r.str("input_channel");
		o.hold = "HOLD".equals(r.str("hold_release_condition"));
		o.status = o.hold ? "Q" : amount * rate(p.ccy) > account.tradingLimit ? "WA" : "NEW";
		o.lastAction = "Add";
		account.orders.add(o);
		if (o.status.equals("NEW")) {
			match(account, o);
		}
		pushes.add(notification(o, "order_notification"));
		if (o.execQty > 0) {
			pushes.add(notification(o, "trade_notification"));
		}
		return orderAnswer(r, o);
	}

	/** What the order ticket shows after an order action. */
	private Wire.Answer orderAnswer(Wire.Request r, Order o) {
		String result;
		switch (o.status) {
			case "FEX":
				result = "filled at " + price(o.execAmt / o.execQty);
				break;
			case "CAN":
				result = "cancelled";
				break;
			case "WA":
				result = "waiting for approval";
				break;
			case "Q":
				result = "on hold";
				break;
			default:
				result = "received";
		}
		return ok(r).el("order_no", o.no).el("order_status", o.status).el("information", "order_no=" + o.no)
				.el("message_prompt", "Order " + o.no + " " + result + ".");
	}

	/** Fills at the last price when the limit allows it: buy at or above, sell at or below. */
	private void match(Account account, Order o) {
		Product p = o.product;
		boolean market = o.type.equals("M") || o.type.equals("A") || o.type.equals("MO");
		double last = p.last();
		boolean fills = market || (o.bs.equals("B") ? o.price >= last : o.price <= last);
		if (!fills) {
			return;
		}
		double qty = o.qty - o.execQty;
		double amount = qty * last;
		double charge = charge(amount);
		Trade t = new Trade(String.valueOf(nextTradeId++), qty, last, charge);
		o.trades.add(t);
		o.execAmt += amount;
		o.execQty += qty;
		o.status = "FEX";
		o.updated = now();
		double cash = account.cash.containsKey(p.ccy) ? account.cash.get(p.ccy) : 0;
		Holding h = account.holdings.get(p.key());
		if (o.bs.equals("B")) {
			account.cash.put(p.ccy, cash - amount - charge);
			if (h == null) {
				h = new Holding(p.key(), 0, 0);
				account.holdings.put(p.key(), h);
			}
			h.avgCost = (h.avgCost * h.qty + amount) / (h.qty + qty);
			h.qty += qty;
		} else {
			account.cash.put(p.ccy, cash + amount - charge);
			h.qty -= qty;
			if (h.qty <= 0) {
				account.holdings.remove(p.key());
			}
		}
	}

	private Order findOrder(Account account, String orderNo) {
		for (Order o : account.orders) {
			if (o.no.equals(orderNo)) {
				return o;
			}
		}
		return null;
	}

	private static boolean outstanding(Order o) {
		return o.status.equals("NEW") || o.status.equals("PEX") || o.status.equals("WA") || o.status.equals("Q");
	}

	private Wire.Answer cancelOrder(Account account, Wire.Request r, List<Push> pushes) {
		if (r.str("order_no").isEmpty()) {
			return error(r, "Please choose an order.", "Error.EmptyField");
		}
		Order o = findOrder(account, r.str("order_no"));
		if (o == null) {
			return error(r, "Order " + r.str("order_no") + " not found.", "Error.OrderNotFound");
		}
		if (!outstanding(o)) {
			return error(r, "Order " + o.no + " can no longer be cancelled.", "Error.OrderNotOutstanding");
		}
		o.status = "CAN";
		o.lastAction = "Cancel";
		o.updated = now();
		pushes.add(notification(o, "order_notification"));
		return orderAnswer(r, o);
	}

	private Wire.Answer cancelAll(Account account, Wire.Request r, List<Push> pushes) {
		int count = 0;
		for (Order o : account.orders) {
			if (outstanding(o)) {
				o.status = "CAN";
				o.lastAction = "Cancel";
				o.updated = now();
				pushes.add(notification(o, "order_notification"));
				count++;
			}
		}
		return ok(r).el("message_prompt", count + " order(s) cancelled.");
	}

	private Wire.Answer updateOrder(Account account, Wire.Request r, List<Push> pushes) {
		Order o = findOrder(account, r.str("order_no"));
		if (o == null) {
			return error(r, "Order " + r.str("order_no") + " not found.", "Error.OrderNotFound");
		}
		if (!outstanding(o)) {
			return error(r, "Order " + o.no + " can no longer be amended.", "Error.OrderNotOutstanding");
		}
		double price = o.price;
		double qty = o.qty;
		try {
			if (!r.str("price").isEmpty()) {
				price = Double.parseDouble(r.str("price"));
			}
			if (!r.str("qty").isEmpty()) {
				qty = Double.parseDouble(r.str("qty"));
			}
		} catch (NumberFormatException e) {
			return error(r, "Invalid price or quantity.", "Error.InvalidField");
		}
		if (qty <= o.execQty || price <= 0 || ((long) qty) % o.product.lot != 0) {
			return error(r, "Invalid price or quantity.", "Error.InvalidField");
		}
		double last = o.product.last();
		if ("Y".equals(r.str("enable_price_warning")) && Math.abs(price - last) / last > 0.10) {
			return error(r, "The order price is more than 10% away from the last price " + price(last)
					+ ". Do you want to continue?", "Error.PriceSpread");
		}
		if (o.bs.equals("B")) {
			double extra = (qty - o.execQty) * price - (o.qty - o.execQty) * o.price;
			if (extra > 0 && extra + charge(qty * price) > availableCash(account, o.product.ccy)) {
				return error(r, "Insufficient funds.", "Error.InsufficientFund");
			}
		}
		o.price = price;
		o.qty = qty;
		o.lastAction = "Update";
		o.updated = now();
		if (o.status.equals("NEW")) {
			match(account, o);
		}
		pushes.add(notification(o, "order_notification"));
		return orderAnswer(r, o);
	}

	private Wire.Answer releaseOrder(Account account, Wire.Request r, List<Push> pushes) {
		Order o = findOrder(account, r.str("order_no"));
		if (o == null || !o.status.equals("Q")) {
			return error(r, "There is no held order " + r.str("order_no") + ".", "Error.OrderNotFound");
		}
		o.status = "NEW";
		o.hold = false;
		o.lastAction = "ReleaseHold";
		match(account, o);
		pushes.add(notification(o, "order_notification"));
		return orderAnswer(r, o);
	}

	private Push notification(Order o, String type) {
		Wire.Answer a = new Wire.Answer(type, null).el("status", "0");
		orderFields(a, o);
		return new Push(o.account, a.toString(), null);
	}

	private void orderFields(Wire.Answer a, Order o) {
		a.el("order_no", o.no).el("client_acc_code", o.account).el("exchange_code", o.product.exchange)
				.el("product_code", o.product.code).el("product_name", o.product.name).el("name", o.product.name)
				.el("bs_flag", o.bs).el("order_type", o.type).el("price", price(o.price)).el("qty", quantity(o.qty))
				.el("exec_qty", quantity(o.execQty)).el("outstand_qty", quantity(outstanding(o) ? o.qty - o.execQty : 0))
				.el("exec_price", o.execQty > 0 ? price(o.execAmt / o.execQty) : "0").el("exec_amt", money(o.execAmt))
				.el("order_status", o.status).el("order_validity", o.validity).el("order_expiry_date", o.expiryDate)
				.el("ccy", o.product.ccy).el("settle_ccy", o.product.ccy).el("input_channel", o.channel).el("channel", o.channel)
				.el("last_order_action_code", o.lastAction).el("lot_size", String.valueOf(o.product.lot))
				.el("create_time", time(o.created)).el("updated_time", time(o.updated))
				.el("last_timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date(o.updated)))
				.el("hold_release_condition", o.hold ? "HOLD" : null);
	}

	private Wire.Answer orders(Account account, Wire.Request r) {
		Wire.Answer a = ok(r);
		boolean onlyOutstanding = r.type.equals("os_order");
		for (Order o : account.orders) {
			if (onlyOutstanding && !outstanding(o)) {
				continue;
			}
			a.open("order");
			orderFields(a, o);
			a.open("trades");
			for (Trade t : o.trades) {
				trade(a, o, t);
			}
			a.close("trades").close("order");
		}
		return a;
	}

	private void trade(Wire.Answer a, Order o, Trade t) {
		a.open("trade").el("trade_id", t.id).el("order_no", o.no).el("bs_flag", o.bs).el("qty", quantity(t.qty))
				.el("price", price(t.price)).el("charge", money(t.charge))
				.el("trade_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(t.time)))
				.el("create_time", time(t.time)).close("trade");
	}

	private Wire.Answer orderTrades(Account account, Wire.Request r) {
		Order o = findOrder(account, r.str("order_no"));
		if (o == null) {
			return error(r, "Order " + r.str("order_no") + " not found.", "Error.OrderNotFound");
		}
		Wire.Answer a = ok(r).open("trades");
		for (Trade t : o.trades) {
			trade(a, o, t);
		}
		return a.close("trades");
	}

	private Wire.Answer clientTrades(Account account, Wire.Request r) {
		Wire.Answer a = ok(r).open("trades");
		for (Order o : account.orders) {
			for (Trade t : o.trades) {
				a.open("trade").el("order_no", o.no).el("order_id", o.no).el("exchange_code", o.product.exchange)
						.el("product_code", o.product.code).el("product_name", o.product.name).el("bs_flag", o.bs)
						.el("qty", quantity(t.qty)).el("price", price(t.price)).el("charge", money(t.charge))
						.el("create_time", time(t.time)).close("trade");
			}
		}
		return a.close("trades");
	}

	// ------------------------------------------------------------------ portfolio and cash

	private double rate(String ccy) {
		Double rate = rates.get(ccy);
		return rate == null ? 1.0 : rate;
	}

	private double reservedBuy(Account account, String ccy) {
		double reserved = 0;
		for (Order o : account.orders) {
			if (outstanding(o) && o.bs.equals("B") && o.product.ccy.equals(ccy)) {
				double amount = (o.qty - o.execQty) * o.price;
				reserved += amount + charge(amount);
			}
		}
		return reserved;
	}

	private double reservedSell(Account account, String key) {
		double reserved = 0;
		for (Order o : account.orders) {
			if (outstanding(o) && o.bs.equals("S") && o.product.key().equals(key)) {
				reserved += o.qty - o.execQty;
			}
		}
		return reserved;
	}

	private double availableCash(Account account, String ccy) {
		double cash = account.cash.containsKey(ccy) ? account.cash.get(ccy) : 0;
		return cash - reservedBuy(account, ccy);
	}

	private double withdrawable(Account account, String ccy) {
		return Math.max(0, availableCash(account, ccy));
	}

	private Wire.Answer portfolio(Account account, Wire.Request r) {
		double totalCash = 0;
		double osBuy = 0;
		for (Map.Entry<String, Double> cash : account.cash.entrySet()) {
			totalCash += cash.getValue() * rate(cash.getKey());
			osBuy += reservedBuy(account, cash.getKey()) * rate(cash.getKey());
		}
		double totalMv = 0;
		double totalPl = 0;
		Wire.Answer a = ok(r).el("client_acc_code", account.code).el("acc_type", "C");
		a.open("product_pos");
		for (Holding h : account.holdings.values()) {
			Product p = products.get(h.key);
			double last = p.last();
			double mv = h.qty * last;
			double pl = (last - h.avgCost) * h.qty;
			double osSell = reservedSell(account, h.key);
			totalMv += mv * rate(p.ccy);
			totalPl += pl * rate(p.ccy);
			a.open("product").el("exchange_code", p.exchange).el("product_code", p.code).el("product_name", p.name)
					.el("qty", quantity(h.qty)).el("avail_qty", quantity(h.qty - osSell)).el("avail_sell_qty", quantity(h.qty - osSell))
					.el("os_sell_qty", quantity(osSell)).el("avg_cost", price(h.avgCost)).el("price", price(last))
					.el("prev_close", price(last)).el("mv", money(mv)).el("pl", money(pl))
					.el("pl_percent", money(h.avgCost == 0 ? 0 : pl / (h.avgCost * h.qty) * 100))
					.el("ccy", p.ccy).el("rate", String.valueOf(rate(p.ccy))).el("contract_size", String.valueOf(p.lot))
					.close("product");
		}
		// fund units as the portfolio page reads them; a fund's NAV is fixed, so each unit cost its NAV
		for (Map.Entry<String, Double> units : account.fundUnits.entrySet()) {
			Fund f = fund(units.getKey());
			double mv = units.getValue() * f.nav;
			totalMv += mv * rate(f.ccy);
			a.open("product").el("exchange_code", "FUND").el("product_code", f.code).el("product_name", f.name)
					.el("qty", quantity(units.getValue())).el("avg_cost", price(f.nav)).el("prev_close", price(f.nav))
					.el("mv", money(mv)).el("ccy", f.ccy).close("product");
		}
		a.close("product_pos");
		a.open("cash_pos");
		for (Map.Entry<String, Double> cash : account.cash.entrySet()) {
			a.open("cash").el("ccy", cash.getKey()).el("amt", money(cash.getValue())).el("rate", String.valueOf(rate(cash.getKey())))
					.close("cash");
		}
		a.close("cash_pos");
		a.open("limits").open("limit").el("limit_code", "TRADING-LIMIT").el("limit_value", money(account.tradingLimit))
				.close("limit").close("limits");
		double avail = totalCash - osBuy;
		return a.el("total_cash", money(totalCash)).el("total_avail_cash", money(avail)).el("avail_cash", money(avail))
				.el("os_buy", money(osBuy)).el("avail_pp", money(avail)).el("avail_pp_e", money(avail)).el("used_pp", money(osBuy))
				.el("total_margin_value", money(0)).el("total_mkt_value", money(totalMv))
				.el("pl", money(totalPl)).el("total_portfolio_value", money(totalCash + totalMv))
				.el("avail_limit_e", money(account.tradingLimit - osBuy))
				.el("trading_limit", money(account.tradingLimit));
	}

	private String ccyOr(Wire.Request r) {
		return r.str("ccy").isEmpty() ? BASE_CCY : r.str("ccy");
	}

	private Wire.Answer cashIn(Account account, Wire.Request r) {
		double amount;
		try {
			amount = Double.parseDouble(r.str("amount"));
		} catch (NumberFormatException e) {
			return error(r, "Please enter the amount.", "Error.InvalidAmount");
		}
		String ccy = ccyOr(r);
		if (amount <= 0 || !rates.containsKey(ccy)) {
			return error(r, "Invalid amount or currency.", "Error.InvalidAmount");
		}
		String tranType = r.str("cash_tran_type").isEmpty() ? ("EDDA".equals(r.str("tran_method")) ? "IN_EDDA" : "IN_BANK_TF")
				: r.str("cash_tran_type");
		CashMove move = new CashMove(String.valueOf(nextTranId++), tranType, ccy, amount, r.str("remark"));
		move.bankAccount = r.str("bank_acc_id").isEmpty() ? r.get("payee_bank_acc") : r.str("bank_acc_id");
		move.bankCode = r.get("edda_provider_code");
		account.moves.add(move);
		account.cash.put(ccy, (account.cash.containsKey(ccy) ? account.cash.get(ccy) : 0) + amount);
		return ok(r).el("tran_id", move.id).el("message_prompt", "Your deposit of " + ccy + " " + money(amount) + " has been received.");
	}

	private Wire.Answer cashOut(Account account, Wire.Request r) {
		double amount;
		try {
			amount = Double.parseDouble(r.str("amount"));
		} catch (NumberFormatException e) {
			return error(r, "Please enter the amount.", "Error.InvalidAmount");
		}
		String ccy = ccyOr(r);
		if (amount <= 0 || !rates.containsKey(ccy)) {
			return error(r, "Invalid amount or currency.", "Error.InvalidAmount");
		}
		if (r.str("bank_acc").isEmpty()) {
			return error(r, "Please choose the bank account.", "Error.EmptyField");
		}
		if (amount > withdrawable(account, ccy)) {
			return error(r, "The amount exceeds the withdrawable balance of " + ccy + " " + money(withdrawable(account, ccy)) + ".",
					"Error.InsufficientFund");
		}
		String tranType = r.str("cash_tran_type").isEmpty() ? "OUT_TR" : r.str("cash_tran_type");
		CashMove move = new CashMove(String.valueOf(nextTranId++), tranType, ccy, -amount, r.str("remark"));
		move.bankCode = r.str("bank_code");
		move.bankAccount = r.str("bank_acc");
		account.moves.add(move);
		account.cash.put(ccy, account.cash.get(ccy) - amount);
		return ok(r).el("tran_id", move.id).el("message_prompt", "Your withdrawal of " + ccy + " " + money(amount) + " has been accepted.");
	}

	private Wire.Answer cashHistory(Account account, Wire.Request r) {
		String from = r.str("from_trade_date").isEmpty() ? r.str("from_date") : r.str("from_trade_date");
		String to = r.str("to_trade_date").isEmpty() ? r.str("to_date") : r.str("to_trade_date");
		boolean edda = r.type.equals("edda_fund_hist_enq");
		Wire.Answer a = ok(r);
		if (edda) {
			a.open("records");
		}
		for (CashMove m : account.moves) {
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(m.time));
			if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) {
				continue;
			}
			if (edda && !m.type.contains("EDDA")) {
				continue;
			}
			a.open(edda ? "record" : "cash").el("id", m.id).el("tran_id", m.id).el("cash_tran_type", m.type)
					.el("tran_type", m.amount > 0 ? "Deposit" : "Withdrawal").el("ccy", m.ccy).el("amount", money(m.amount))
					.el("status", "Y").el("remark", m.remark).el("create_time", day).el("create_user", account.code)
					.el("bank_code", m.bankCode).el("client_bank_acc_id", m.bankAccount)
					.close(edda ? "record" : "cash");
		}
		if (edda) {
			a.close("records");
		}
		return a;
	}

	private Wire.Answer clientBanks(Account account, Wire.Request r) {
		Wire.Answer a = ok(r).open("bank_accs");
		for (Bank b : account.banks) {
			a.open("bank_acc").el("payee_bank_code", b.code).el("payee_bank_acc", b.account).el("ccy", b.ccy).close("bank_acc");
		}
		return a.close("bank_accs");
	}

	private Wire.Answer eddaBanks(Account account, Wire.Request r) {
		Wire.Answer a = ok(r).open("bank_accs");
		for (Bank b : account.banks) {
			a.open("bank_acc").el("bank_name", b.name).el("payee_bank_code", b.code).el("payee_bank_acc", b.account)
					.el("payee_name", account.name).el("ccy", b.ccy).el("max_transfer_limit", "500000").close("bank_acc");
		}
		return a.close("bank_accs");
	}

	// ------------------------------------------------------------------ IPO, funds, statements, alerts

	/** The handling charge an IPO application takes, in HKD. */
	private static final int IPO_CHARGE = 50;

	private Ipo ipo(String exchange, String code) {
		for (Ipo ipo : ipos) {
			if (ipo.exchange.equals(exchange) && ipo.code.equals(code)) {
				return ipo;
			}
		}
		return null;
	}

	private Wire.Answer ipoApplications(Account account, Wire.Request r) {
		Wire.Answer a = ok(r);
		for (IpoApplication app : account.ipoApplications) {
			a.open("application").el("exchange_code", app.ipo.exchange).el("product_code", app.ipo.code).el("name", app.ipo.name)
					.el("qty", quantity(app.qty)).el("amount", money(app.amount)).el("loan_amt", "0").el("interest", "0")
					.el("charge", String.valueOf(IPO_CHARGE)).el("web_cancel", "Y").el("create_time", time(app.time)).close("application");
		}
		return a;
	}

	private Wire.Answer ipoAdd(Account account, Wire.Request r) {
		Ipo ipo = ipo(r.str("exchange_code"), r.str("product_code"));
		if (ipo == null) {
			return error(r, "There is no such IPO.", "Error.ProductNotFound");
		}
		double qty;
		try {
			qty = Double.parseDouble(r.str("qty"));
		} catch (NumberFormatException e) {
			return error(r, "Please choose the quantity.", "Error.InvalidQty");
		}
		if (qty <= 0 || ((long) qty) % ipo.lot != 0) {
			return error(r, "Invalid quantity.", "Error.InvalidQty");
		}
		for (IpoApplication app : account.ipoApplications) {
			if (app.ipo == ipo) {
				return error(r, "You have already applied for this IPO.", "Error.DuplicateApplication");
			}
		}
		double amount = qty * ipo.price * 1.010077 + IPO_CHARGE;
		if (amount > availableCash(account, "HKD")) {
			return error(r, "Insufficient funds.", "Error.InsufficientFund");
		}
		account.cash.put("HKD", account.cash.get("HKD") - amount);
		account.ipoApplications.add(new IpoApplication(ipo, qty, amount));
		return ok(r);
	}

	private Wire.Answer ipoCancel(Account account, Wire.Request r) {
		Ipo ipo = ipo(r.str("exchange_code"), r.str("product_code"));
		for (IpoApplication app : new ArrayList<IpoApplication>(account.ipoApplications)) {
			if (app.ipo == ipo) {
				account.ipoApplications.remove(app);
				account.cash.put("HKD", account.cash.get("HKD") + app.amount);
				return ok(r);
			}
		}
		return error(r, "There is no application to cancel.", "Error.NotFound");
	}

	private Fund fund(String code) {
		// the app names a fund by its product key "FUND:<code>" in orders
		code = code.startsWith("FUND:") ? code.substring(5) : code;
		for (Fund f : funds) {
			if (f.code.equals(code)) {
				return f;
			}
		}
		return null;
	}

	/** The fees of the funds asked about: a switch ("W") names the fund it buys and the one it sells. */
	private Wire.Answer feeRates(Account account, Wire.Request r) {
		boolean sw = r.str("bs_flag").equals("W");
		Fund buy = fund(r.str(sw ? "switch_in_product_id" : "product_id"));
		Fund sell = fund(r.str(sw ? "switch_out_product_id" : "product_id"));
		if (buy == null || sell == null) {
			return error(r, "Please choose the fund.", "Error.EmptyField");
		}
		return ok(r).el("client_acc_code", account.code).el("product_id", r.str("product_id"))
				.el("buy_fee_rate", buy.buyFee).el("sell_fee_rate", sell.sellFee).el("switch_fee_rate", "1");
	}

	private Wire.Answer fundHoldings(Account account, Wire.Request r) {
		Wire.Answer a = ok(r);
		for (Map.Entry<String, Double> units : account.fundUnits.entrySet()) {
			Fund f = fund(units.getKey());
			a.open("item").el("product_code", f.code).el("product_name", f.name).el("ccy", f.ccy).el("dividend_class", "C")
					.el("qty", quantity(units.getValue())).close("item");
		}
		return a;
	}

	private Wire.Answer fundOrder(Account account, Wire.Request r) {
		String bs = r.str("fund_bs_flag");
		// a switch ("W") redeems units of the sell fund and subscribes the buy fund with the proceeds
		Fund f = fund(bs.equals("B") ? r.str("fund_buy_product_id") : r.str("fund_sell_product_id"));
		Fund into = bs.equals("W") ? fund(r.str("fund_buy_product_id")) : f;
		if (f == null || into == null || bs.isEmpty()) {
			return error(r, "Please choose the fund.", "Error.EmptyField");
		}
		FundOrder o = new FundOrder(String.valueOf(nextOrderNo++), f, bs);
		if (!bs.equals("B")) {
			double units;
			try {
				units = Double.parseDouble(r.str("fund_sell_qty"));
			} catch (NumberFormatException e) {
				return error(r, "Please enter the units.", "Error.InvalidQty");
			}
			double held = account.fundUnits.containsKey(f.code) ? account.fundUnits.get(f.code) : 0;
			if (units <= 0 || units > held) {
				return error(r, "Insufficient units: " + quantity(held) + " held.", "Error.InsufficientHolding");
			}
			o.qty = units;
			o.amount = units * f.nav;
			account.fundUnits.put(f.code, held - units);
			if (bs.equals("W")) {
				double bought = o.amount * rates.get(f.ccy) / rates.get(into.ccy) / into.nav;
				account.fundUnits.put(into.code, (account.fundUnits.containsKey(into.code) ? account.fundUnits.get(into.code) : 0) + bought);
			} else {
				account.cash.put(f.ccy, (account.cash.containsKey(f.ccy) ? account.cash.get(f.ccy) : 0) + o.amount);
			}
		} else {
			double amount;
			try {
				amount = Double.parseDouble(r.str("fund_buy_price"));
			} catch (NumberFormatException e) {
				return error(r, "Please enter the amount.", "Error.InvalidAmount");
			}
			if (amount < 1000) {
				return error(r, "The minimum subscription is 1000.", "Error.InvalidAmount");
			}
			if (amount > availableCash(account, f.ccy)) {
				return error(r, "Insufficient funds.", "Error.InsufficientFund");
			}
			o.amount = amount;
			o.qty = amount / f.nav;
			account.cash.put(f.ccy, account.cash.get(f.ccy) - amount);
			account.fundUnits.put(f.code, (account.fundUnits.containsKey(f.code) ? account.fundUnits.get(f.code) : 0) + o.qty);
		}
		account.fundOrders.add(o);
		return ok(r).el("order_no", o.no).el("message_prompt", "Your fund order " + o.no + " has been placed.");
	}

	private Wire.Answer fundCancel(Account account, Wire.Request r) {
		return error(r, "Fund order " + r.str("order_no") + " has been processed and can't be changed.", "Error.OrderNotOutstanding");
	}

	private Wire.Answer fundTrades(Account account, Wire.Request r) {
		Wire.Answer a = ok(r);
		for (FundOrder o : account.fundOrders) {
			a.open("item").el("order_no", o.no).el("product_code", o.fund.code).el("fund_name", o.fund.name).el("bs_flag", o.bs)
					.el("qty", quantity(o.qty)).el("price", price(o.fund.nav)).el("order_amount", money(o.amount))
					.el("ccy", o.fund.ccy).el("order_status", "FEX").el("create_time", time(o.time)).el("updated_time", time(o.time)).close("item");
		}
		return a;
	}

	private Wire.Answer fundTradeDetails(Account account, Wire.Request r) {
		for (FundOrder o : account.fundOrders) {
			if (o.no.equals(r.str("order_no"))) {
				return ok(r).el("order_no", o.no).el("product_code", o.fund.code).el("fund_name", o.fund.name).el("bs_flag", o.bs)
						.el("qty", quantity(o.qty)).el("price", price(o.fund.nav)).el("order_amount", money(o.amount))
						.el("order_ccy", o.fund.ccy).el("create_date", time(o.time));
			}
		}
		return error(r, "Order " + r.str("order_no") + " not found.", "Error.OrderNotFound");
	}

	private Wire.Answer stockHolding(Account account, Wire.Request r) {
		Double units = account.fundUnits.get(r.str("product_code"));
		return ok(r).el("cashqty", quantity(units == null ? 0 : units)).el("reinvestqty", "0");
	}

	private Wire.Answer suitability(Account account, Wire.Request r) {
		Fund f = fund(r.str("product_code"));
		if (f == null) {
			return error(r, "Fund not found.", "Error.ProductNotFound");
		}
		boolean match = f.riskLevel.compareTo(account.riskLevel) <= 0;
		return ok(r).el("client_acc_code", account.code).el("exchange_code", "FUND").el("product_code", f.code)
				.open("available_fund").el("result_code", "0").el("ccy", f.ccy).el("amount", money(availableCash(account, f.ccy)))
				.close("available_fund")
				.open("client_suitability").el("result_code", "0").close("client_suitability")
				.open("product_suitability").el("result_code", match ? "0" : "1").el("product_risk_lv", f.riskLevel)
				.close("product_suitability");
	}

	private Wire.Answer statements(Account account, Wire.Request r) {
		boolean daily = r.type.startsWith("mobile_daily");
		StringBuilder dates = new StringBuilder();
		StringBuilder paths = new StringBuilder();
		java.util.Calendar day = java.util.Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			day.add(daily ? java.util.Calendar.DAY_OF_MONTH : java.util.Calendar.MONTH, -1);
			if (!daily) {
				day.set(java.util.Calendar.DAY_OF_MONTH, day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
			}
			String date = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(day.getTime());
			dates.append(i > 0 ? "%%" : "").append(date);
			paths.append(i > 0 ? "%%" : "").append("/statements/").append(account.code).append("/").append(date).append(".pdf");
		}
		String prefix = daily ? "daily" : "monthly";
		return ok(r).el(prefix + "_statement_dateStr", dates.toString()).el(prefix + "_statement_pathStr", paths.toString());
	}

	/** The statement itself: a one-page PDF of the account's balances, as hex. */
	private Wire.Answer statementFile(Account account, Wire.Request r) {
		StringBuilder text = new StringBuilder("Statement " + r.str("statement_file_path") + " " + account.code);
		for (Map.Entry<String, Double> cash : account.cash.entrySet()) {
			text.append(" ").append(cash.getKey()).append(" ").append(money(cash.getValue()));
		}
		String pdf = "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
				+ "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R>>endobj\n"
				+ "4 0 obj<</Length " + (text.length() + 30) + ">>stream\nBT /F1 10 Tf 40 800 Td (" + text + ") Tj ET\nendstream endobj\n"
				+ "trailer<</Root 1 0 R>>\n%%EOF";
		StringBuilder hex = new StringBuilder();
		for (byte b : pdf.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)) {
			hex.append(String.format("%02x", b));
		}
		return ok(r).el("hexStr", hex.toString());
	}

	private Wire.Answer insertAlert(Account account, Wire.Request r) {
		Product p = products.get(r.str("exchange_code") + ":" + r.str("product_code"));
		if (p == null) {
			return error(r, "Product not found.", "Error.ProductNotFound");
		}
		try {
			if (Double.parseDouble(r.str("alert_price")) <= 0) {
				return error(r, "Invalid alert price.", "Error.InvalidPrice");
			}
		} catch (NumberFormatException e) {
			return error(r, "Please enter the alert price.", "Error.InvalidPrice");
		}
		String id = String.valueOf(nextAlertId++);
		account.alerts.put(id, p.key() + "|" + r.str("alert_type") + "|" + r.str("alert_price"));
		return ok(r).el("alert_id", id);
	}

	// ------------------------------------------------------------------ helpers

	private static double charge(double amount) {
		return Math.round(amount * 0.001 * 100) / 100.0;
	}

	static String money(double value) {
		return String.format(Locale.ENGLISH, "%.2f", value);
	}

	static String price(double value) {
		return String.format(Locale.ENGLISH, "%.3f", value);
	}

	static String quantity(double value) {
		return value == Math.floor(value) ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%.4f", value);
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
	}

	static long now() {
		return System.currentTimeMillis();
	}

	private String digits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private String letters(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append((char) ('A' + random.nextInt(26)));
		}
		return sb.toString();
	}

	private String token(int count) {
		return new BigInteger(count * 5, random).toString(32).toUpperCase(Locale.ENGLISH);
	}

	// ------------------------------------------------------------------ records

	static final class Push {
		final String account;
		final String xml;
		final TradeServer.Connection except;
		Session session;

		Push(String account, String xml, TradeServer.Connection except) {
			this.account = account;
			this.xml = xml;
			this.except = except;
		}
	}

	static final class Session {
		final String id;
		String accountCode;
		final List<String> accessible = new ArrayList<String>();
		boolean secondFactorPending;
		String randomCode;
		String otp;
		String randomNo;
		String resetAccount;
		long lastActive = now();

		Session(String id) {
			this.id = id;
		}
	}

	static final class Account {
		final String code;
		final String name;
		String password;
		String secondPassword;
		final String twoFactor;
		String email;
		String mobile;
		boolean forceChange;
		boolean registered;
		String pushToken;
		String bcan = "N";
		String riskLevel = "3";
		double tradingLimit = 2000000;
		long lastLogin;
		long lastLogout;
		final Map<String, Double> cash = new LinkedHashMap<String, Double>();
		final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		final List<String> managed = new ArrayList<String>();
		boolean user;
		String masterUser;
		String agreement4A = "Y";
		final List<String> cmeAgreementUpdates = new ArrayList<String>();
		final List<Order> orders = new ArrayList<Order>();
		final List<CashMove> moves = new ArrayList<CashMove>();
		final List<Bank> banks = new ArrayList<Bank>();
		final Map<String, Double> fundUnits = new LinkedHashMap<String, Double>();
		final List<FundOrder> fundOrders = new ArrayList<FundOrder>();
		final List<IpoApplication> ipoApplications = new ArrayList<IpoApplication>();
		final Map<String, String> alerts = new LinkedHashMap<String, String>();

		Account(String code, String password, String name, String twoFactor) {
			this.code = code;
			this.password = password;
			this.name = name;
			this.twoFactor = twoFactor;
		}
	}

	static final class Product {
		final String exchange;
		final String code;
		final String name;
		final int lot;
		final double price;
		final String ccy;
		/** Product group, type, sub type and contract month, as the product master lists them. */
		String group = "EQ", type = "STK", subType, month;

		Product(String exchange, String code, String name, int lot, double price, String ccy) {
			this.exchange = exchange;
			this.code = code;
			this.name = name;
			this.lot = lot;
			this.price = price;
			this.ccy = ccy;
		}

		String key() {
			return exchange + ":" + code;
		}

		/**
		 * The last price: for an instrument that the price server quotes, once the trade server is
		 * pointed at it (TradeServer.setPriceServer), the price server's price at this moment (the last
		 * price its quotes show, also before the open and after the close); otherwise its own price.
		 */
		double last() {
			PriceServer.Instrument quoted = pricePort == 0 ? null : PriceServer.instrument(exchange, code);
			return quoted == null ? price : PriceServer.priceAt(quoted, PriceServer.dayNumber(), PriceServer.tradingSecond()) / 1000.0;
		}
	}

	static final class Holding {
		final String key;
		double qty;
		double avgCost;

		Holding(String key, double qty, double avgCost) {
			this.key = key;
			this.qty = qty;
			this.avgCost = avgCost;
		}
	}

	static final class Order {
		final String no;
		final String account;
		final Product product;
		final String bs;
		final String type;
		double price;
		double qty;
		double execQty;
		double execAmt;
		String status;
		String validity;
		String expiryDate;
		String channel;
		String lastAction;
		boolean hold;
		final long created = now();
		long updated = created;
		final List<Trade> trades = new ArrayList<Trade>();

		Order(String no, String account, Product product, String bs, String type, double price, double qty) {
			this.no = no;
			this.account = account;
			this.product = product;
			this.bs = bs;
			this.type = type;
			this.price = price;
			this.qty = qty;
		}
	}

	static final class Trade {
		final String id;
		final double qty;
		final double price;
		final double charge;
		final long time = now();

		Trade(String id, double qty, double price, double charge) {
			this.id = id;
			this.qty = qty;
			this.price = price;
			this.charge = charge;
		}
	}

	static final class CashMove {
		final String id;
		final String type;
		final String ccy;
		final double amount;
		final String remark;
		String bankCode;
		String bankAccount;
		final long time = now();

		CashMove(String id, String type, String ccy, double amount, String remark) {
			this.id = id;
			this.type = type;
			this.ccy = ccy;
			this.amount = amount;
			this.remark = remark;
		}
	}

	static final class Bank {
		final String code;
		final String name;
		final String account;
		final String ccy;

		Bank(String code, String name, String account, String ccy) {
			this.code = code;
			this.name = name;
			this.account = account;
			this.ccy = ccy;
		}
	}

	static final class Fund {
		final String code;
		final String name;
		final String houseId;
		final String houseName;
		final String ccy;
		final double nav;
		final String riskLevel;
		/** Fee rates in percent: on subscription (also of a switch's buy fund) and on redemption. */
		final String buyFee;
		final String sellFee;

		Fund(String code, String name, String houseId, String houseName, String ccy, double nav, String riskLevel, String buyFee, String sellFee) {
			this.code = code;
			this.name = name;
			this.houseId = houseId;
			this.houseName = houseName;
			this.ccy = ccy;
			this.nav = nav;
			this.riskLevel = riskLevel;
			this.buyFee = buyFee;
			this.sellFee = sellFee;
		}
	}

	static final class FundOrder {
		final String no;
		final Fund fund;
		final String bs;
		double qty;
		double amount;
		final long time = now();

		FundOrder(String no, Fund fund, String bs) {
			this.no = no;
			this.fund = fund;
			this.bs = bs;
		}
	}

	static final class Ipo {
		final String id;
		final String exchange;
		final String code;
		final String name;
		final double price;
		final int lot;
		final long start;
		final long close;
		final long marginClose;

		Ipo(String id, String exchange, String code, String name, double price, int lot, long start, long close, long marginClose) {
			this.id = id;
			this.exchange = exchange;
			this.code = code;
			this.name = name;
			this.price = price;
			this.lot = lot;
			this.start = start;
			this.close = close;
			this.marginClose = marginClose;
		}
	}

	static final class IpoApplication {
		final Ipo ipo;
		final double qty;
		final double amount;
		final long time = now();

		IpoApplication(Ipo ipo, double qty, double amount) {
			this.ipo = ipo;
			this.qty = qty;
			this.amount = amount;
		}
	}
}
