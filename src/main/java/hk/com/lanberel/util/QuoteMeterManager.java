/*
 * Tracks a user's quote usage quota through HTTP endpoints and reports results to a single
 * registered UsageCallback. fetchCreditUsage, reached through checkCredit or checkUsageIfEnabled,
 * calls a count endpoint when DzhiSessionManager holds a session token and a credit endpoint
 * otherwise. It parses the JSON into the shared counter fields and reports remaining, total and
 * used. checkUsage sends a list of symbols for a request type and reports which of them the server
 * accepted. The counters start at UNSET_VALUE and reset returns them there. Callback methods run
 * inside runnables posted to ExtendedApplication's main handler, never directly from the HTTP
 * callback.
 */
package hk.com.lanberel.util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class QuoteMeterManager {

	/**
	 * Sentinel for "not parsed yet". hasNoQuotaLeft treats a remaining value equal to it as not
	 * exhausted.
	 */
	public static int UNSET_VALUE = -9999;

	static private String requestPath = "request.php";
	static private String checkCreditPath = "check_credit.php";

	static final QuoteMeterManager INSTANCE = new QuoteMeterManager();

	/**
	 * Written only by parseUsage, parseMaxCurrent and initCounters. After a successful parse,
	 * remaining equals total minus used, and remainingWithHitLimit adds hitLimit to that.
	 */
	int total = UNSET_VALUE;
	int used = UNSET_VALUE;
	private int hitLimit = UNSET_VALUE;
	int remaining = UNSET_VALUE;
	int remainingWithHitLimit = UNSET_VALUE;
	public long leUsageCount;
	public long otherUsageCount;

	/**
	 * Does nothing unless isSecuritiesModeEnabled is true. Errors thrown while starting the
	 * request are ignored.
	 */
	public void checkUsageIfEnabled() {
		if (QuoteMeterManager.isSecuritiesModeEnabled()) {
			try {
				fetchCreditUsage();
			} catch (Throwable e) {
			}
		}
	};

	public void reset() {
		initCounters();
	}

	/**
	 * An empty list sends nothing. Each symbol goes through TradeUtils.padCodeTo5 and then gets
	 * ".HK" appended, so two symbols give a parameter of the form p1.HK,p2.HK.
	 */
	public void checkUsage(final int request_type, final ArrayList<String> symbols) {

		if (symbols.size() > 0) {
			try {

				if (symbols.size() > 0) {

					ArrayList<String> codeList = QuoteMeterManager.encodeSymbols(symbols);

					for (int i = 0; i < codeList.size(); i++) {
						codeList.set(i, codeList.get(i) + ".HK");
					}
					// If encodeSymbols stopped early on an exception, codeList can be shorter than
					// symbols. An empty codeList joins to "".
					final String symbolParam = QuoteMeterManager.joinWithComma(codeList);
					// The query carries the auth code as ac, request_type as Usage_Type, and the
					// comma-joined codes as symbol.
					final String url = String.format("%s%s?ac=%s&Usage_Type=%d&symbol=%s",
							getQuoteMeterBaseUrl(), QuoteMeterManager.requestPath,
							SessionManager.getInstance().getUserSetting().getNVQuoteWebServiceAuthCode(), request_type, symbolParam);

					try {
						HttpClient2.getInstance().get(url, new Callback() {

							@Override
							public void onFailure(Call request, final IOException e) {
								ExtendedApplication.getInstance()
										.postOnMainHandler(0, new Runnable() {
											public void run() {

												if (QuoteMeterManager.this.usageCallback != null) {
													UsageCallback callback = QuoteMeterManager.this.usageCallback;
												}
											}
										});
							}

							@Override
							public void onResponse(Call call, final Response response) throws IOException {
								// A non-success status throws before any parsing, so no
								// UsageCallback method runs for it.
								if (!response.isSuccessful()) {
									throw new IOException("Unexpected code " + response);
								} else {
									try {

										// The body is expected to be a JSON object keyed by
										// symbol, where each value is an object holding a
										// "response" string.
										String responseData = new String(response.body().bytes(), "UTF-8");
										JSONObject jObject = new JSONObject(responseData);

										ArrayList<String> successSymbols = new ArrayList<String>();
										ArrayList<String> failedSymbols = new ArrayList<String>();

										// Only "OK" and "OK1" count as success; any other response
										// string puts the key in failedSymbols. A key whose value
										// is not an object, or has no "response", is caught per
										// key and lands in neither list.
										try {
											Iterator<String> keys = jObject.keys();
											while (keys.hasNext()) {
												try {
													String key = keys.next();
													JSONObject tt = (JSONObject) jObject.get(key);

													String responseStr = tt.getString("response");

													if (responseStr.equals("OK") || responseStr.equals("OK1")) {
														// OK or OK1 is a successful response
														new StringBuilder("responseStr : ").append(responseStr).append("0").append(key);
														successSymbols.add(key);
													} else {
														new StringBuilder("responseStr : ").append(responseStr).append("1").append(key);
														failedSymbols.add(key);
													}

												}
												catch (Throwable e) {
													e.printStackTrace();
												}
											}
										}
										catch (Throwable e) {
											e.printStackTrace();
										}

										// Status depends only on the first successful symbol's
										// response. With no successes, responseStr stays "" and
										// isFailureResponse("") is false. A first success reading
										// "OK1" is also not a failure. Both cases give "S".
										String responseStr = "";
										try {
											if (successSymbols.size() > 0)
												responseStr = jObject.getJSONObject(successSymbols.get(0)).getString("response");
										} catch (Throwable e) {};

										boolean noQuotaLeftForRequestWithResponseObject = QuoteMeterManager.isFailureResponse(responseStr);
										final String status = noQuotaLeftForRequestWithResponseObject ? "D" : "S";

										new StringBuilder("noQuotaLeftForRequestWithResponseObject ").append(noQuotaLeftForRequestWithResponseObject).append(" ").append(responseStr);

										// The callback is checked here to avoid posting
										// needlessly, and again inside the runnable, because
										// setUsageCallback may replace or clear it before the
										// runnable runs.
										if (QuoteMeterManager.this.usageCallback != null) {
											final ArrayList<String> successSymbolsFinal = successSymbols;
											final ArrayList<String> failedSymbolsFinal = failedSymbols;

											ExtendedApplication.getInstance().postOnMainHandler(0, new Runnable() {
												public void run() {

													if (QuoteMeterManager.this.usageCallback != null) {
														UsageCallback callback = QuoteMeterManager.this.usageCallback;
														callback.onSymbolsChecked(status, request_type, successSymbolsFinal, failedSymbolsFinal);
													}
												}
											});
										}
									} catch (Exception e) {
										new StringBuilder("checkUsage : QuoteMeterManager ").append(e.getMessage());
										e.printStackTrace();
										ExtendedApplication.getInstance().postOnMainHandler(0, new Runnable() {
											public void run() {

												if (QuoteMeterManager.this.usageCallback != null) {
													UsageCallback callback = QuoteMeterManager.this.usageCallback;
												}
											}
										});
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Throwable e) {
			}
		}

	}

	/**
	 * Same request as checkUsageIfEnabled, but with no securities-mode check.
	 */
	public void checkCredit() {

		try {
			fetchCreditUsage();
		}
		catch (Throwable e) {

		}

	}

	private void initCounters() {
		// The chained assignment sets all five counters to UNSET_VALUE in one statement.
		this.total = this.used = this.hitLimit = this.remaining = this.remainingWithHitLimit = QuoteMeterManager.UNSET_VALUE;
	}

	private QuoteMeterManager() {
		initCounters();
	}

	/**
	 * True only when the user setting is in securities mode and the session has the "HKEX" delayed
	 * entitlement. Any exception, such as a missing session or user setting, yields false.
	 */
	public static boolean isSecuritiesModeEnabled() {
		try {
			if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()) {
				return SessionManager.getInstance().hasDelayedEntitlement("HKEX");
			}
		} catch (Throwable e) {
		}
		return false;
	}

	public static QuoteMeterManager getInstance() {
		return QuoteMeterManager.INSTANCE;
	}

	/**
	 * Null and "" are not failures, and neither are "OK" or "OK1". Any other string, for example
	 * "FAIL", is a failure.
	 */
	public static boolean isFailureResponse(String responseStr) {
		if (responseStr == null) return false;
		if (responseStr.equals("")) return false;
		if ((!responseStr.equals("OK")) &&
				(!responseStr.equals("OK1"))) {
			return true;
		} else return false;
	}

	// usage callback
	UsageCallback usageCallback = null;

	/**
	 * onUsageUpdated is called after fetchCreditUsage parses a response, and onSymbolsChecked
	 * after checkUsage classifies symbols. Both are invoked from the main handler.
	 */
	public interface UsageCallback {

		public abstract void onUsageUpdated(int remaining, int total, int used);

		public abstract void onSymbolsChecked(String status, int requestType, ArrayList<String> okSymbols, ArrayList<String> failedSymbols);

	}

	/**
	 * Only one listener is held. A new call replaces the previous one, and null stops all
	 * notifications.
	 */
	public void setUsageCallback(UsageCallback usageCallback) {
		this.usageCallback = usageCallback;
	}

	private static String getQuoteMeterBaseUrl() {
		return SessionManager.getInstance().getUserSetting().DZHIQuoteMeterBaseURL();
	}

	private static String getCountApiUrl() {

		return String.format("%s%s", SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain(), "/api/UserProfile/QCnt/Count");

	}

	/**
	 * The token is checked here to choose the URL, and again when the response arrives to choose
	 * the parser. Count responses go to parseMaxCurrent and credit responses go to parseUsage.
	 */
	private void fetchCreditUsage() {

		try {
			String url = QuoteMeterManager.buildCreditUrl();

			if (DzhiSessionManager.getInstance().sessionToken != null) {
				url = QuoteMeterManager.buildCountUrl();
			}

			HttpClient2.getInstance().get(url, new Callback() {

				@Override
				public void onFailure(Call request, final IOException e) {
					ExtendedApplication.getInstance().postOnMainHandler(0, new Runnable() {
						public void run() {
							if (QuoteMeterManager.this.usageCallback != null) {
								QuoteMeterManager.UsageCallback callback = QuoteMeterManager.this.usageCallback;
							}
						}
					});
				}

				@Override
				public void onResponse(Call call, final Response response) throws IOException {
					if (!response.isSuccessful()) {
						throw new IOException("Unexpected code " + response);
					} else {

						try {

							String responseData = new String(response.body().bytes(), "UTF-8");
							JSONObject data = new JSONObject(responseData);

							if (DzhiSessionManager.getInstance().sessionToken != null) {

								boolean parseSSuccessful = QuoteMeterManager.this.parseMaxCurrent(data);

								if (parseSSuccessful) {

									final String status = QuoteMeterManager.this.hasNoQuotaLeft() ? "D" : "S";

									if (QuoteMeterManager.this.usageCallback != null) {
										ExtendedApplication.getInstance().postOnMainHandler(0, new Runnable() {
											public void run() {
												if (QuoteMeterManager.this.usageCallback != null) {
													QuoteMeterManager.UsageCallback callback = QuoteMeterManager.this.usageCallback;
													// remaining, total and used are read when the
													// runnable runs, so they reflect the fields at that
													// moment.
													callback.onUsageUpdated(remaining, total, used);
												}
											}
										});
									}
								}
							} else {
								boolean parseSuccessful = QuoteMeterManager.this.parseUsage(data);

								if (parseSuccessful) {

									final String status = QuoteMeterManager.this.hasNoQuotaLeft() ? "D" : "S";

									if (QuoteMeterManager.this.usageCallback != null) {
										ExtendedApplication.getInstance().postOnMainHandler(0, new Runnable() {
											public void run() {
												if (QuoteMeterManager.this.usageCallback != null) {

													QuoteMeterManager.UsageCallback callback = QuoteMeterManager.this.usageCallback;
													callback.onUsageUpdated(remaining, total, used);
												}
											}
										});
									}
								}
							}


						} catch (Exception e) {
							new StringBuilder("checkUsage : QuoteMeterManager ").append(e.getMessage());
							e.printStackTrace();
							ExtendedApplication.getInstance().postOnMainHandler(0, new Runnable() {
								public void run() {
									if (QuoteMeterManager.this.usageCallback != null) {

										QuoteMeterManager.UsageCallback callback = QuoteMeterManager.this.usageCallback;
									}
								}
							});
						}
					}
				}});
		} catch (Throwable e) {

			e.printStackTrace();

		}

	};

	/**
	 * The values arrive as strings and are parsed as ints. For example, Total_Allocated "100",
	 * usages "10", "5" and "0", and Hit_Limit "20" give used 15, remaining 85 and
	 * remainingWithHitLimit 105. Fields are assigned only after all five values parse, so a parse
	 * error never leaves them half-updated.
	 */
	public boolean parseUsage(JSONObject jsonObject) {
		try {
			int total = Integer.parseInt(jsonObject.getString("Total_Allocated"));
			int usage1 = Integer.parseInt(jsonObject.getString("Usage_1"));
			int usage2 = Integer.parseInt(jsonObject.getString("Usage_2"));
			int usage3 = Integer.parseInt(jsonObject.getString("Usage_3"));
			int hitLimit = Integer.parseInt(jsonObject.getString("Hit_Limit"));

			this.total = total;
			this.hitLimit = hitLimit;
			this.used = usage1 + usage2 + usage3;
			this.remaining = total - used;
			this.remainingWithHitLimit = total - used + hitLimit;
			return true;
		} catch (Throwable e) {
			// If all keys exist but a value does not parse, every counter becomes 0 and true is
			// returned, which makes hasNoQuotaLeft true. If any key is missing, the counters are
			// left unchanged and false is returned.
			if (jsonObject.has("Total_Allocated") &&
					jsonObject.has("Usage_1") &&
					jsonObject.has("Usage_2") &&
					jsonObject.has("Usage_3") &&
					jsonObject.has("Hit_Limit")
					) {
				this.total = 0;
				this.hitLimit = 0;
				this.used = 0;
				this.remaining = 0;
				this.remainingWithHitLimit = 0;
				return true;
			} else return false;
		}
	}

	/**
	 * For example, max "50" and cur "12" give total 50, used 12, and remaining and
	 * remainingWithHitLimit of 38, because hitLimit is forced to 0. The fallback follows the same
	 * rules as parseUsage.
	 */
	public boolean parseMaxCurrent(JSONObject jsonObject) {
		try {
			int total = Integer.parseInt(jsonObject.getString("max"));
			int usage1 = Integer.parseInt(jsonObject.getString("cur"));

			this.total = total;
			this.hitLimit = 0;
			this.used = usage1;
			this.remaining = total - used;
			this.remainingWithHitLimit = total - used + hitLimit;
			return true;
		} catch (Throwable e) {
			if (jsonObject.has("max") &&
					jsonObject.has("cur")) {
				this.total = 0;
				this.hitLimit = 0;
				this.used = 0;
				this.remaining = 0;
				this.remainingWithHitLimit = 0;
				return true;
			}
			else return false;
		}
	}

	/**
	 * An unset remaining value counts as having quota. Zero or below counts as exhausted, for
	 * example used 105 out of 100 total gives -5.
	 */
	public boolean hasNoQuotaLeft() {
		if (remaining == UNSET_VALUE) {
			return false;
		} else {
			return remaining<=0;
		}
	}

	/**
	 * Credit endpoint: base URL plus checkCreditPath, with the auth code as ac.
	 */
	private static String buildCreditUrl() {
		return String.format("%s%s?ac=%s", getQuoteMeterBaseUrl(),
				QuoteMeterManager.checkCreditPath, SessionManager.getInstance().getUserSetting().getNVQuoteWebServiceAuthCode());
	}

	/**
	 * Count endpoint, with the DzhiSessionManager username as uid and the session token as t.
	 */
	private static String buildCountUrl() {

		return String.format("%s?uid=%s&t=%s", getCountApiUrl(), DzhiSessionManager.getInstance().getUsername(), DzhiSessionManager.getInstance().sessionToken);

	}

	public static String joinSymbols(ArrayList<String> symbolList) {
		return QuoteMeterManager.joinWithComma(symbolList);
	}

	/**
	 * ["a","b","c"] gives "a,b,c". An empty list throws on get(0), and the catch turns that into
	 * "".
	 */
	private static String joinWithComma(ArrayList<String> symbolList) {
		try {
			StringBuffer sb = new StringBuffer("");
			sb.append(symbolList.get(0));
			for (int i = 1; i < symbolList.size(); i++) {
				sb.append(",").append(symbolList.get(i));
			}

			return sb.toString();
		}
		catch (Throwable e) {
			return "";
		}
	}


	/**
	 * An exception stops the loop, and the codes padded so far are still returned.
	 */
	private static ArrayList<String> encodeSymbols(ArrayList<String> symbolList) {
		ArrayList<String> codeList = new ArrayList<String>();
		try {
			for (int i = 0; i < symbolList.size(); i++) {

				TradeUtils.getInstance();
				String code = TradeUtils.padCodeTo5(symbolList.get(i));
				codeList.add(code);
			}
		}
		catch (Throwable e) {

		}

		return codeList;
	}

}
