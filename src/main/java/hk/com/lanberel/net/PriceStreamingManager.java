/*
 * Turns price feed lines into quote maps keyed by numeric tags, merges each into a per-product
 * cache keyed "exchange:product", and hands the merged map to up to three listeners on the Android
 * main thread. A socket line is parsed, throttled per product, merged, given a localized name and
 * then posted, unless login or settings rules hold it back. HTTP quote and watchlist requests
 * rebuild each JSON entry into a tagged line and pass it to PriceQuoteManager to parse and cache,
 * then post the result through the same handler. Register commands are recorded so onConnected can
 * replay them after a reconnect; that method also swaps in an empty cache and queues a login
 * message. The cache is read and written under the class lock, while listener fields are read only
 * on the main thread.
 */
package hk.com.lanberel.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.util.LanguageManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceStreamingManager extends SocketConnection implements PriceFeedListener.FeedCallback {

    /**
     * Message "what" codes checked by the handler; MSG_QUOTE carries a quote map in obj and
     * MSG_RESET carries nothing.
     */
    private static int MSG_QUOTE = 1002;
    private static int MSG_RESET = 1003;
    /**
     * Source value that marks delayed quotes; onMessageReceived still posts HKEX quotes with this
     * source while a login is running.
     */
    public static String QUOTE_DELAYED_SOURCE = "QUOTE_DLY";
    /**
     * Keys of the quote maps. parseQuoteLine stores the numeric key of each feed key=value field
     * as it stands, so these values must equal the feed's own field numbers.
     */
    public static Integer TAG_NOMINAL = 1;
    public static Integer TAG_NAME = 2;
    public static Integer TAG_KEY_3 = 3;
    public static Integer TAG_KEY_4 = 4;
    public static Integer TAG_KEY_5 = 5;
    public static Integer TAG_KEY_6 = 6;
    public static Integer TAG_KEY_7 = 7;
    public static Integer TAG_KEY_8 = 8;
    public static Integer TAG_LOT_SIZE = 9;
    public static Integer TAG_KEY_10 = 10;
    public static Integer TAG_KEY_11 = 11;
    public static Integer TAG_KEY_12 = 12;
    public static Integer TAG_KEY_13 = 13;
    public static Integer TAG_KEY_14 = 14;
    public static Integer TAG_KEY_15 = 15;
    public static Integer TAG_KEY_16 = 16;
    public static Integer TAG_KEY_17 = 17;
    public static Integer TAG_BID = 18;
    public static Integer TAG_ASK = 19;
	public static Integer TAG_KEY_20 = 20;
    public static Integer TAG_KEY_21 = 21;
    public static Integer TAG_KEY_22 = 22;
    public static Integer TAG_KEY_23 = 23;
    public static Integer TAG_KEY_24 = 24;
    public static Integer TAG_KEY_25 = 25;
    public static Integer TAG_KEY_26 = 26;
	public static Integer TAG_KEY_27 = 27;
    public static Integer TAG_KEY_28 = 28;
    public static Integer TAG_KEY_29 = 29;
    public static Integer TAG_KEY_30 = 30;
    public static Integer TAG_KEY_31 = 31;
    public static Integer TAG_KEY_32 = 32;
    public static Integer TAG_KEY_33 = 33;
	public static Integer TAG_KEY_34 = 34;
    public static Integer TAG_KEY_35 = 35;
    public static Integer TAG_KEY_36 = 36;
    public static Integer TAG_KEY_37 = 37;
    public static Integer TAG_KEY_38 = 38;
    public static Integer TAG_KEY_39 = 39;
    public static Integer TAG_KEY_40 = 40;
	public static Integer TAG_KEY_41 = 41;
	public static Integer TAG_KEY_55 = 55;
	public static Integer TAG_KEY_56 = 56;
    public static Integer TAG_KEY_57 = 57;
    public static Integer TAG_KEY_58 = 58;
	public static final Integer TAG_KEY_72 = 72;
	public static final Integer TAG_KEY_73 = 73;
	public static final Integer TAG_KEY_74 = 74;
	public static final Integer TAG_KEY_75 = 75;
	public static final Integer TAG_KEY_76 = 76;
	public static final Integer TAG_KEY_77 = 77;
	public static final Integer TAG_KEY_78 = 78;
	public static final Integer TAG_KEY_79 = 79;
	public static final Integer TAG_KEY_80 = 80;
	public static Integer TAG_LOCALIZED_NAME = 81;
	public static final Integer TAG_KEY_82 = 82;
	public static final Integer TAG_KEY_83 = 83;
	public static final Integer TAG_KEY_84 = 84;


	public static final Integer TAG_KEY_85 = 85;

	public static final Integer TAG_KEY_86 = 86;
	public static final Integer TAG_KEY_87 = 87;
	public static final Integer TAG_KEY_88 = 88;
	public static final Integer TAG_KEY_89 = 89;
	public static final Integer TAG_KEY_90 = 90;
	public static final Integer TAG_KEY_91 = 91;
	public static final Integer TAG_KEY_92 = 92;
	public static final Integer TAG_KEY_93 = 93;
	public static final Integer TAG_KEY_94 = 94;
	public static final Integer TAG_KEY_95 = 95;
	public static final Integer TAG_KEY_98 = 98;
	public static final Integer TAG_KEY_99 = 99;
	public static final Integer TAG_KEY_100 = 100;
	public static final Integer TAG_KEY_101 = 101;
	public static final Integer TAG_KEY_102 = 102;
	public static final Integer TAG_KEY_103 = 103;
	public static final Integer TAG_KEY_104 = 104;
	/**
	 * Keys at 10000 and above are filled locally: exchange, product and source from the first
	 * three tab fields, and the times by parseQuoteLine and the throttle in onMessageReceived.
	 */
	public static Integer TAG_EXCHANGE = 10000;
	public static Integer TAG_PRODUCT = 10001;
	public static Integer TAG_SOURCE = 10002;
	public static Integer TAG_UPDATE_TIME = 10003;
	public static Integer TAG_LAST_UP_TIME = 10004;
	public static Integer TAG_LAST_DOWN_TIME = 10005;
	public static Integer TAG_KEY_20000 = 20000;
	public static Integer TAG_KEY_20001 = 20001;

	/**
	 * Set to "Y" by parseQuoteResponse before posting, and set to "N" in the shared map once the
	 * handler has delivered it.
	 */
	public static Integer TAG_FROM_REMOTE = 686868;
	public static Integer TAG_KEY_686869 = 686869;
	/**
	 * isPriceUpdate tests the two snapshot tags and the error tag; getQuoteValue maps keys 128,
	 * 125 and 1 onto these three values.
	 */
	static Integer TAG_SNAPSHOT_A = 999128;
	static Integer TAG_SNAPSHOT_B = 999125;

	static Integer TAG_SNAPSHOT_ERROR = 9991;
	/**
	 * Recorded register commands, keyed "0", "1", "2"… in the order they were queued. onConnected
	 * replays them by those keys, and queueMessage clears the list on any unregister.
	 */
	private static Map<String, String> optionMasterCommandList = new HashMap<String, String>();
	/**
	 * True only while onConnected replays commands, so queueMessage does not record the replayed
	 * commands a second time.
	 */
	private static boolean optionMasterReconnectFlag = false;

	/**
	 * Built at class load, which runs the constructor and so reads the session's price settings at
	 * that point.
	 */
	private static final PriceStreamingManager INSTANCE =
			new PriceStreamingManager();

	public static boolean isEnabled() {
		return true;
	}

	/**
	 * Minimum milliseconds between posted updates of one product: level 1 for updates without bid
	 * or ask, level 2 for updates carrying either one.
	 */
	private int level1PriceSkipInterval = 1000;
	private int level2PriceSkipInterval = 40;

	/**
	 * Takes effect on the next incoming message; a value of 0 or less means no update is ever held
	 * back.
	 */
	public void setLevel1PriceSkipInteval(int skipInterval) {
		this.level1PriceSkipInterval = skipInterval;
	}

	public void setLevel2PriceSkipInteval(int skipInterval) {
		this.level2PriceSkipInterval = skipInterval;
	}


	/**
	 * The list is static, so the singleton and the object from PriceQuoteManager share it.
	 */
	public static Map<String, String> getOptionMasterCommandList() {
		return optionMasterCommandList;
	}

	/**
	 * Replaces the map reference itself, so a map obtained earlier from the getter is no longer
	 * the one recorded into.
	 */
	public static void setOptionMasterCommandList(
			Map<String, String> optionMasterCommandList) {
		PriceStreamingManager.optionMasterCommandList = optionMasterCommandList;
	}

	public static boolean isOptionMasterReconnectFlag() {
		return optionMasterReconnectFlag;
	}

	public static void setOptionMasterReconnectFlag(
			boolean optionMasterReconnectFlag) {
		PriceStreamingManager.optionMasterReconnectFlag = optionMasterReconnectFlag;
	}

	/**
	 * Comma-joined "exchange:product" list of the latest HTTP request; each request rebuilds it
	 * from the start.
	 */
	private String requestCodeList = "";
	/**
	 * fieldList is sent as the f parameter, and fieldArray lists the same ids in the same order to
	 * read each response's "d" object; change both together.
	 */
	private String fieldList = "11,13,10,12,145,22,23,21,4,3,24,60,26,131,1,8,7,66,210,28,29,25";
	private String[] fieldArray = {"11", "13", "10", "12", "145", "22", "23", "21","4", "3", "24", "60", "26", "131", "1", "8", "7", "66", "210", "28", "29", "25"};
	/**
	 * callback and secondCallback get every posted quote, while rankingCallback gets only those
	 * that pass isPriceUpdate. A quote posted by postQuoteWithRefresh clears each listener it
	 * reaches.
	 */
	private PriceListener callback = null;
	private PriceListener secondCallback = null;
	private PriceListener rankingCallback = null;

	public void setRankingCallback(PriceListener rankingCallback) {
		this.rankingCallback = rankingCallback;
	}

	/**
	 * Same placeholder as buildLocalQuote, with the source changed to the non-block marker so
	 * callers can tell the two apart.
	 */
	public static HashMap<Integer, String> buildNonBlockLocalQuote(String exchangeCode,
																   String productCode, String nameChi) {

		HashMap<Integer, String> quote = buildLocalQuote(exchangeCode, productCode,
				nameChi);
		quote.put(TAG_SOURCE, "QUOTE_LOCAL_NON_BLOCK");
		return quote;
	}

	/**
	 * Placeholder for a product with no feed data yet: lot size "0" and nominal "----". Nothing
	 * here caches or posts it.
	 */
	public static HashMap<Integer, String> buildLocalQuote(String exchangeCode,
	                                                       String productCode, String nameChi) {

		HashMap<Integer, String> quote = new HashMap<Integer, String>();
		quote.put(TAG_SOURCE, "QUOTE_LOCAL");
		quote.put(TAG_EXCHANGE, exchangeCode);
		quote.put(TAG_PRODUCT, productCode);
		quote.put(TAG_NAME, nameChi);
		quote.put(TAG_LOT_SIZE, "0");
		quote.put(TAG_NOMINAL, "----");
		return quote;
	}

	/**
	 * Field initializers run before this body, so priceLoginToken starts as "" and is then
	 * overwritten by the settings token. Any failure, such as missing settings or a port that
	 * Integer.parseInt rejects, is printed and swallowed, leaving server and token unset by this
	 * constructor.
	 */
	protected PriceStreamingManager() {
		automaticTimeout = 00;
		soTimeout = 8;
		try{
			String priceAPIHost =
					SessionManager.getInstance().getUserSetting().PriceAPIHost;
			String token = SessionManager.getInstance().
					getUserSetting().PriceToken;
			setTradeServer(priceAPIHost, Integer.parseInt(SessionManager.getInstance().getUserSetting().PriceAPIPort));
			setPriceLoginToken(token);
		}catch(Throwable e){
			e.printStackTrace();
		}

	}

	/**
	 * A null listener stops delivery to that slot and also keeps onDisconnect from posting a reset
	 * for it.
	 */
	public void setCallback(PriceListener callback) {
		if (callback != null)
			new StringBuilder("PriceStreamingManager_setCallback ").append(callback.getClass()) ;
		else
			new StringBuilder("PriceStreamingManager_setCallback ").append(callback) ;
		this.callback = callback;
	}

	public void setSecondCallback(PriceListener secondCallback) {
		if (secondCallback != null)
			new StringBuilder("PriceStreamingManager_setCallback ").append(secondCallback.getClass()) ;
		else
			new StringBuilder("PriceStreamingManager_setCallback ").append(secondCallback) ;
		this.secondCallback = secondCallback;
	}

	/**
	 * True when either snapshot tag is present and the error tag is absent. For example,
	 * {999128:"x"} gives true, while adding 9991 gives false. The quote must not be null.
	 */
	public static boolean isPriceUpdate(HashMap<Integer, String> quote) {

		return (quote.get(TAG_SNAPSHOT_A) != null || quote.get(TAG_SNAPSHOT_B) != null)
				&& quote.get(TAG_SNAPSHOT_ERROR) == null;
	}

	/**
	 * Works only with the global keep-alive flag on and a non-empty login token. It returns early
	 * unless both upstream and downstream idle times have reached their limits. For example, 5000
	 * ms upstream idle against a 10000 ms limit returns without syncing. Any exception is
	 * swallowed.
	 */
	@Override
	final void sendKeepAliveIfDue() {
		if(ExtendedApplication.isKeepAliveEnabled)
		try{
			if(getPriceLoginToken()!=null && !getPriceLoginToken().equals("")){
				long currentTime = System.currentTimeMillis();
				long t1 = currentTime - getLastUpStreamTime();
				long t2 = currentTime - getLastDownStreamTime();
				new StringBuilder("keep_alive_enabled 2-3 tryToSendPriceKeepAliveMessage : ").append(getLastUpStreamTime());
				new StringBuilder("keep_alive_enabled 2-4 tryToSendPriceKeepAliveMessage : ").append(getLastDownStreamTime());
				new StringBuilder("keep_alive_enabled 2-5 tryToSendPriceKeepAliveMessage : ").append(ExtendedApplication.keepAliveUpstreamIdleMs);
				new StringBuilder("keep_alive_enabled 2-6 tryToSendPriceKeepAliveMessage : ").append(ExtendedApplication.keepAliveDownstreamIdleMs);
				if(t1<ExtendedApplication.keepAliveUpstreamIdleMs){
					return;
				}
				if(t2<ExtendedApplication.keepAliveDownstreamIdleMs){
					return;
				}
				OrderSubmitter.getInstance();
				OrderSubmitter.requestClientSync();
				new StringBuilder("keep_alive_enabled 2 tryToSendPriceKeepAliveMessage : ").append(currentTime).append(" ").
						append(t1).append(" ").append(t2).append(" ").append(
						ExtendedApplication.keepAliveUpstreamIdleMs).append(" ").
						append(ExtendedApplication.keepAliveDownstreamIdleMs);
			}
		}catch (Throwable e){
		}
	}

	/**
	 * Replaces ":*" with ":" in the key, so exchange "X" with product "*ABC" is looked up as
	 * "X:ABC". It returns the live cached map, not a copy. On a miss, the alternate price API is
	 * tried when the settings allow it.
	 */
	public HashMap<Integer, String> getCachedQuote(String exchangeCode,
	                                               String productCode) {
		String key = String.format("%s:%s", exchangeCode, productCode)
				.replace(":*", ":");
		HashMap<Integer, String> quote;
		synchronized (PriceStreamingManager.class) {
			quote = quoteCache.get(key);
		}
		if (quote == null) {
			try{
				if(SessionManager.getInstance().getUserSetting().AlternatePriceAPIInfoSupported()){
					quote = AlternatePriceApi.getInstance().getCachedQuote(exchangeCode, productCode);
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
		return quote;
	}


	public String getPriceLoginToken() {
		return priceLoginToken;
	}

	public void setPriceLoginToken(String priceLoginToken) {
		this.priceLoginToken = priceLoginToken;
	}

	private String priceLoginToken = "";

	/**
	 * Chosen again on every call by the risk-warning flag, so the object returned can change when
	 * that flag changes. Cache and listeners are per object, while the option-master list is
	 * shared.
	 */
	public static PriceStreamingManager getInstance() {
		PriceStreamingManager instance;
		if (ExtendedApplication.isRiskWarningShown==false) {
			instance = INSTANCE;
		} else {
			instance = PriceQuoteManager.getInstance();
		}
		return instance;
	}

	/**
	 * Steps: parse, then throttle, then merge into the cache, then localize the name, then post. A
	 * line that does not parse and an update held back by the throttle both return null without
	 * calling super. All other paths, failures included, end in super.onMessageReceived.
	 */
	@Override
	protected final Placeholder onMessageReceived(byte[] bytes, int offset, int len) {
		try{
			String message = new String(bytes, 0, len, "UTF-8");
			getClass().getSimpleName();
			HashMap<Integer, String> quote = parseQuoteLine(message);
			if (quote == null) {
				return null;
			}
			// Any bid or ask tag in the update, even one set to the default empty string, switches
			// to the level 2 interval and its own timestamp tag.
			boolean L2PushUpdate = false;
			if(quote.get(TAG_BID) !=null || quote.get(TAG_ASK)!=null) {
				L2PushUpdate = true;
			}
			long currentTime = 0;
			if(L2PushUpdate) {
				currentTime = System.currentTimeMillis();
				long lastPushTime = 0;
				try {
					// With no cached quote or no stamp yet, the parse throws and lastPushTime
					// stays 0, so the first update of a product is always posted.
					lastPushTime = Long.parseLong(getCachedQuote(quote.get(TAG_EXCHANGE), quote.get(TAG_PRODUCT)).get(TAG_LAST_DOWN_TIME));
				}
				catch (Throwable e){

				}
				// With an interval of 40 and a last post at 1000000, an update at 1000030 is only
				// merged into the cache. One at 1000050 is stamped and posted, and that post
				// carries every merge made in between.
				if(currentTime - lastPushTime < level2PriceSkipInterval){
					cacheQuote(quote);
					return null;
				}else{
					quote.put(TAG_LAST_DOWN_TIME, String.valueOf(currentTime));
				}
			}else{
				currentTime = System.currentTimeMillis();
				long lastPushTime = 0;
				try {
					lastPushTime = Long.parseLong(getCachedQuote(quote.get(TAG_EXCHANGE), quote.get(TAG_PRODUCT)).get(TAG_LAST_UP_TIME));
				}
				catch (Throwable e){

				}
				if(currentTime - lastPushTime < level1PriceSkipInterval){
					cacheQuote(quote);
					return null;
				}else{
				quote.put(TAG_LAST_UP_TIME, String.valueOf(currentTime));
				}
			}

			new StringBuilder("Notifi33 : ").append(quote.get(TAG_NAME));
			// From here on, quote is the shared cached map, so the name written below is stored in
			// the cache too.
			quote = cacheQuote(quote);
			new StringBuilder("Notifi22 : ").append(quote.get(TAG_NAME));
			// The localized names are "|"-separated and indexed by app language: 1 takes entry 0,
			// 2 takes entry 1, and 3 takes entry 2. If that entry does not exist, entry 0 is used.
			// For example, "A|B" with language 3 uses "A". Empty entries leave the name as it is,
			// and a missing tag throws into the empty catch.
			try {
				String grcNameList = quote.get(TAG_LOCALIZED_NAME);
				String[] grcNameArray = grcNameList.split("\\|");
				int mul = LanguageManager.getInstance().getCurrentAppLangauge();
				if(mul == 1){

					if(grcNameArray.length == 0){

					}else
					{
						if(!grcNameArray[0].isEmpty())
							quote.put(TAG_NAME, grcNameArray[0]);
					}
				}else if(mul == 2){
					if(grcNameArray.length <= 1){
						if(grcNameArray.length == 0){

						}else{
							if(!grcNameArray[0].isEmpty())
								quote.put(TAG_NAME, grcNameArray[0]);
						}
					}
					else
					{
						if(!grcNameArray[1].isEmpty())
							quote.put(TAG_NAME, grcNameArray[1]);
					}
				}else if(mul == 3){
					if(grcNameArray.length <= 2){
						if(grcNameArray.length == 0){

						}else
						{
							if(!grcNameArray[0].isEmpty())
								quote.put(TAG_NAME, grcNameArray[0]);
						}
					}
					else{
						if(!grcNameArray[2].isEmpty())
							quote.put(TAG_NAME, grcNameArray[2]);
					}
				}
			}
			catch(Throwable e){

			}
			new StringBuilder("Notifi11 : ").append(quote.get(TAG_NAME));
			String tmpE = quote.get(TAG_EXCHANGE);
			String tmpP = quote.get(TAG_PRODUCT);
			// While the session is logging in, HKEX quotes from any source except the delayed one
			// are cached but not posted.
			if(DzhiSessionManager.getInstance().isLoggingIn()){
				String priceSrc = quote.get(TAG_SOURCE);
				if(tmpE.equals("HKEX") && priceSrc.equals(QUOTE_DELAYED_SOURCE) == false)
					return super.onMessageReceived(bytes, offset, len);
			}
			// Products that the settings hide from the index bar are also cached but not posted.
			if (SessionManager.getInstance().getUserSetting().IsIndexBarHiddenStreamingLanberelProductID(String.format("%s:%s", tmpE, tmpP)))
			{
				return super.onMessageReceived(bytes, offset, len);
			}
			postQuote(quote);
		}catch (Throwable e){
			e.printStackTrace();
		}
		return super.onMessageReceived(bytes, offset, len);
	}


	/**
	 * Shows the connection prompt on the top activity when the setting is on. It returns null in
	 * every case and swallows any failure.
	 */
	@Override
	protected final Placeholder onConnectionError(int error) {
		Placeholder placeholder = null;
		try{
				if (SessionManager.getInstance().getUserSetting().PriceConnectionErrorPromptEnabled()) {
					AppUtils appUtils = AppUtils.getInstance();
					ExtendedApplication.getInstance();
					appUtils.showMessageRes(ExtendedApplication.getTopActivity(),
							R.string.connectionErrorPrompt);
			}
		}catch (Throwable e){
		}
			return placeholder;
	}


	/**
	 * Unlike getPriceLoginToken, reads the token from settings on each call; the login message
	 * uses this one.
	 */
	protected String getPriceToken() {
		return SessionManager.getInstance().getUserSetting().PriceToken;
	}

	/**
	 * Offsets the key by its size: below 10 adds 9990, below 100 adds 99900, and anything else
	 * adds 999000. So key 5 reads tag 9995, key 25 reads 99925, and key 128 reads 999128
	 * (TAG_SNAPSHOT_A). It returns null when the tag is absent.
	 */
	public static String getQuoteValue(HashMap<Integer, String> quote, Integer key) {

		String value = "";
		if(key < 10)
			value = quote.get(new Integer(key+9990));
		else if(key < 100)
			value = quote.get(new Integer(key+99900));
		else
			value = quote.get(new Integer(key+999000));
		return value;
	}

	@Override
	protected final void onConnected() {
		// Replays only when the retry setting is "Y". The loop reads keys "0" to "n-1", which are
		// the keys queueMessage writes.
		if(SessionManager.getInstance().getUserSetting().optionMasterRetryConnection().equals("Y")){
			if(optionMasterCommandList.size() > 0){
				optionMasterReconnectFlag = true;
				// replay the stored register commands after a reconnect
				for(int codeIndex =0; codeIndex < optionMasterCommandList.size(); codeIndex++){
					String codeString = getOptionMasterCommandList().get(String.valueOf(codeIndex));
					PriceRegisterRequestMessage registerMessage = new PriceRegisterRequestMessage();
					registerMessage.setCodeStringRaw(codeString);
					registerMessage.isValid();
					queueMessage(registerMessage);
				}
				optionMasterReconnectFlag = false;
			}
		}
		// Dropping the cache also drops every throttle timestamp, so the first update of each
		// product after a reconnect is posted.
		quoteCache = new HashMap<String, HashMap<Integer, String>>();
		// The login message is built after any replayed registrations are queued. When it is
		// invalid, no login is sent.
		PriceLoginRequestMessage loginMessage = getPriceLoginRequestMessage();
		if(loginMessage != null) {
			loginMessage.isValid();
			prependMessage(loginMessage);
		}
	}

	/**
	 * Returns null when the message rejects the token as invalid; callers must check for null.
	 */
	public PriceLoginRequestMessage getPriceLoginRequestMessage() {
		PriceLoginRequestMessage loginMessage = new PriceLoginRequestMessage();
		loginMessage.format = 101;
		loginMessage.setPriceToken(getPriceToken());
		if (loginMessage.isValid()) {
			return loginMessage;
		} else {
			return null;
		}
	}

	/**
	 * Splits at the first '=' only, so "25=1=2" gives ["25", "1=2"]. Text without '=' gives null,
	 * and a null argument throws inside the try, which also yields null.
	 */
	protected static String[] splitKeyValue(String keyValue) {

		try {
			int offset = keyValue.indexOf('=');
			if (offset != -1) {

				String[] splited = new String[2];
				splited[0] = keyValue.substring(0, offset);
				splited[1] = keyValue.substring(offset + 1);
				return splited;
			}
		} catch (Throwable e) {

		}
		return null;
	}

	/**
	 * Input is tab-separated: exchange, product, source, then key=value fields. Fewer than three
	 * fields, or the source "PRO_CHG", gives null. For example, "EX\tP1\tSRC\t2=Name\t18=" yields
	 * exchange, product and source, key 2 if the exchange filter allows it, key 18 set to the
	 * default empty string, and an update time.
	 */
	HashMap<Integer, String> parseQuoteLine(String line) {
		HashMap<Integer, String> quote = null;
		if (line == null) {
			return null;
		}

		try {

			String[] fields = line.split("[\\t]");

			if (fields.length < 3) {
				return null;
			}

			if (fields[2].equals("PRO_CHG")) {
				return null;
			}

			quote = new HashMap<Integer, String>();

			quote.put(TAG_EXCHANGE, fields[0]);
			quote.put(TAG_PRODUCT, fields[1]);
			quote.put(TAG_SOURCE, fields[2]);
			for (int i = 3; i < fields.length; i++) {

				try {

					// A field whose key is not a number throws in Integer.parseInt and is skipped
					// by the inner catch; the other fields are still read. For a key that appears
					// twice, the later field wins.
					if (fields[i].length() > 0) {

						String[] keyValue = splitKeyValue(fields[i]);
						if (keyValue != null) {
							if (Integer.parseInt(keyValue[0]) == TAG_BID) {
								new StringBuilder("MKD_TAG_ORDBK bid : ").append(keyValue[1]);
							}
							if (Integer.parseInt(keyValue[0]) == TAG_ASK) {
								new StringBuilder("MKD_TAG_ORDBK ask : ").append(keyValue[1]);
							}

							// The exchange filter is applied only to non-empty values. An empty
							// value always stores the configured default string.
							if (keyValue[1].length() > 0) {
								if (SessionManager.getInstance().getUserSetting().
										PriceQuoteTagFilteredForExchange(fields[0], keyValue[0])) {

									quote.put(Integer.parseInt(keyValue[0]),
											keyValue[1]);
								}
							} else {
								String neutral = SessionManager.getInstance().
										getUserSetting().PriceQuoteDefaultEmptyString();
								quote.put(Integer.parseInt(keyValue[0]),neutral);
							}
						}
					}
				} catch (Throwable e) {

					e.printStackTrace();
				}

			}

			// Local device time in a fixed English format, stamped on every quote that parses.
			String datetime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss",
					Locale.ENGLISH).format(new Date());
			quote.put(TAG_UPDATE_TIME, datetime);
		} catch (Throwable t) {

			return null;
		}

		return quote;
	}

	/**
	 * Maps "exchange:product" to the merged quote. These same map objects reach the listeners, so
	 * any later merge changes what a listener already holds.
	 */
	protected HashMap<String, HashMap<Integer, String>> quoteCache = new HashMap<String, HashMap<Integer, String>>();

	/**
	 * On first sight the incoming map itself is stored. Later updates are copied into the stored
	 * map with putAll, new values winning, and the stored map is returned. If the match came from
	 * the alternate API, that map is merged and returned but not put in quoteCache. The class lock
	 * is reentrant, so the nested lock in getCachedQuote is allowed.
	 */
	protected final HashMap<Integer, String> cacheQuote(
			HashMap<Integer, String> quote) {
		if (quote == null) {
			return null;
		}

		String productCode = String.format("%s:%s",
				quote.get(TAG_EXCHANGE), quote.get(TAG_PRODUCT));

		synchronized (PriceStreamingManager.class) {
			HashMap<Integer, String> cachedQuote = getCachedQuote(quote.get(TAG_EXCHANGE),
					quote.get(TAG_PRODUCT));

			if (cachedQuote != null) {
				cachedQuote.putAll(quote);
				quote = cachedQuote;
			} else {
				quoteCache.put(productCode, quote);
			}
		}




		return quote;
	}

	/**
	 * arg1 = 1 marks the quote as one-shot: the handler clears each listener it delivers to.
	 */
	public final void postQuoteWithRefresh(
			HashMap<Integer, String> quote) {
		OrderSubmitter.getInstance();
		OrderSubmitter.unregisterAllPrices();

		HashMap<Integer, String> payload = new HashMap<Integer, String>();
		Message msg = new Message();
		msg.arg1 = 1;
		msg.obj = quote;
		msg.what = MSG_QUOTE;
		// This delay gives unregisterAllPrices a head start before the quote is
		// delivered.
		handler.sendMessageDelayed(msg, 200);
	}

	/**
	 * Same as postQuote but delivered after 50 ms, and listeners are kept.
	 */
	public final void postQuoteFast(
			HashMap<Integer, String> quote) {
		HashMap<Integer, String> payload = new HashMap<Integer, String>();
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = quote;
		msg.what = MSG_QUOTE;
		handler.sendMessageDelayed(msg, 50);
	}

	/**
	 * Delivery happens later on the main thread. If the map is the cached one, updates merged
	 * before then are already in it when listeners read it.
	 */
	private void postQuote(
			HashMap<Integer, String> quote) {
		HashMap<Integer, String> payload = new HashMap<Integer, String>();
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = quote;
		msg.what = MSG_QUOTE;
		handler.sendMessage(msg);
	}

	/**
	 * onDisconnect calls this once for each set listener, so one disconnect can queue two resets.
	 */
	private void postReset() {

	Message msg = new Message();
	msg.arg1 = 0;
	msg.arg2 = 1;
	msg.obj = null;
	msg.what = MSG_RESET;
	handler.sendMessage(msg);
}

/**
 * Bound to the main looper, so listeners run on the UI thread whether the socket thread or an HTTP
 * callback posted the quote.
 */
final Handler handler = new Handler(Looper.getMainLooper()) {

	@Override
	public final void handleMessage(Message msg) {
		try {

			if (msg.what == MSG_QUOTE) {
				HashMap<Integer, String> quote = (HashMap<Integer, String>) msg.obj;
				// A quote that fails isPriceUpdate does not clear rankingCallback, even when arg1
				// is 1. An exception here skips both other listeners and the flag reset below.
				if (rankingCallback != null) {
					if (isPriceUpdate(quote)) {
						rankingCallback.onQuotes(quote);
						if (msg.arg1 == 1) {

							rankingCallback = null;
						}
					}
				}
				// Both listeners share one catch, so if callback throws, secondCallback misses
				// that quote.
				try {

					if (callback != null) {
						callback.onQuotes(quote);
						if (msg.arg1 == 1) {

							callback = null;
						}
					}
					if (secondCallback != null) {
						secondCallback.onQuotes(quote);
						if (msg.arg1 == 1) {

							secondCallback = null;
						}
					}
				} catch (Throwable t) {
				}



				// Runs after delivery, so listeners see "Y" on quotes posted from HTTP results,
				// and later posts of the same map carry "N".
				synchronized (PriceStreamingManager.class) {
					quote.put(TAG_FROM_REMOTE, "N");
				}

			} else if (msg.what == MSG_RESET) {
				// reset messages are not forwarded to the listeners
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}
};

	/**
	 * Entries are separated by '@' and each must be "a,b,c". Any other entry leaves a null slot so
	 * positions line up with the input. For example, "A,B,C@X,Y" gives [triple, null].
	 * String.split drops trailing empty parts, so "A,B," also gives null.
	 */
	public static StringTriple [] parseProductList(String productList) {
		String[] rawPairs = productList.split("\\@");

		ArrayList<StringTriple> list = new ArrayList<StringTriple>();
		for (int i=0;i<rawPairs.length;i++) {
			StringTriple triple = null;
			String rawPair = rawPairs[i];
			if (rawPair != null) {
				String[] fields = rawPair.split("\\,");
				if (fields.length == 3) {
					triple = new StringTriple();
					triple.firstText = fields[0];
					triple.secondText = fields[1];
					triple.thirdText = fields[2];
				}
			}
			list.add(triple);
		}

		return list.toArray(new StringTriple[list.size()]);
	}

	@Override
	public final boolean disconnect() {

		new StringBuilder("qqqpriceprice disconnectAllPorts").
				append(tradeDomain).append(" ").append(tradePort);

		return super.disconnect();
	}

	/**
	 * Returns false without connecting when the mobile gateway feed is enabled. Errors while
	 * reading the settings are ignored, and the connect goes ahead.
	 */
	@Override
	public final synchronized boolean connect() {
		try {
			if (SessionManager.getInstance().getUserSetting() != null &&
					SessionManager.getInstance().getUserSetting().MobileGatewayPricefeedEnabled())
				return false;
		} catch (Throwable ignore) {

		}
		return super.connect();
	}

	/**
	 * Points the socket at host:port and connects on a thread of its own, since connect() runs the
	 * read loop.
	 */
	public final void connect(String host, int port) {
		setTradeServer(host, port);
		// Each call starts a new thread and stores it in connectionThread, replacing the earlier
		// reference.
		connectionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		});
		connectionThread.start();
	}

	/**
	 * Only stored and returned here; the quote screen reads it through isProductCodeChangeAllowed.
	 */
	private boolean shouldQuoteScreenAllowProductCodeChange = true;

	/**
	 * Set from the latest register or quote request queued, and from the last pid of an HTTP
	 * response. matchesLastCodeString tests against it.
	 */
	private String lastCodeString = null;

	public void setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(
			boolean shouldQuoteScreenAllowProductCodeChange) {

		this.shouldQuoteScreenAllowProductCodeChange = shouldQuoteScreenAllowProductCodeChange;
	}

	public final boolean isProductCodeChangeAllowed() {

		return shouldQuoteScreenAllowProductCodeChange;
	}

	/**
	 * Entry point from the feed listener; the whole array is passed with offset 0, and a null
	 * array is ignored.
	 */
	@Override
	public final void onMessage(byte[] message) {

		if (message != null) {

		onMessageReceived(message, 0, message.length);
		}
	}

	@Override
	public final void onDisconnect() {

		if (callback != null) {

			postReset();
		}
		if (secondCallback != null) {

			postReset();
		}
	}

	public String getLastCodeString() {
		return lastCodeString;
	}

	public void setLastCodeString(String lastCodeString) {
		this.lastCodeString = lastCodeString;
	}

	/**
	 * super runs first, so the message is queued before this bookkeeping. For example, with
	 * recorded keys "0" and "1", a new register is stored under "2". It is recorded only after
	 * migration, with retry "Y" and no replay running. Any unregister wipes the whole list.
	 */
	@Override
	public void queueMessage(Message2 message) {
		super.queueMessage(message);
		boolean isRegisterCommand = false;
		boolean isQuoteCommand = false;
		boolean isUnregisterCommand = false;
		String command = null;
		if (message instanceof PriceRegisterRequestMessage) {
			isRegisterCommand = true;
			setLastCodeString(((PriceRegisterRequestMessage) message).getCodeString());
			command = ((PriceRegisterRequestMessage) message).getCodeStringRaw();
		} else if (message instanceof RequestMessage) {
			isQuoteCommand = true;
			setLastCodeString(((RequestMessage) message).getCodeString());
		} else if (message instanceof PriceUnregisterRequestMessage) {
			isUnregisterCommand = true;
		}
		if(isRegisterCommand || isQuoteCommand || isUnregisterCommand){
			if(isRegisterCommand){
				if (ExtendedApplication.isMigrationDone) {

					if(SessionManager.getInstance().getUserSetting().optionMasterRetryConnection().equals("Y") && !isOptionMasterReconnectFlag()){
						getOptionMasterCommandList().put(getOptionMasterCommandList().size()+ "", command);
					}
				}
			}else{
				if(isUnregisterCommand){
					if(SessionManager.getInstance().getUserSetting().optionMasterRetryConnection() != null &&
							SessionManager.getInstance().getUserSetting().optionMasterRetryConnection().equals("Y")){
						getOptionMasterCommandList().clear();
					}
				}
			}
		}
	}

	/**
	 * Strips '*' from both sides and tests for a substring. So "X:*ABC" matches "*ABC", and it
	 * also matches "AB". With no code string set it returns false.
	 */
	public final boolean matchesLastCodeString(String productCode) {
		new StringBuilder("isLastCodeString : ").append(lastCodeString).append(" ").append(productCode);

		if (lastCodeString != null) {
			return lastCodeString.replace("*", "").contains(productCode.replace("*", ""));
		}
		return false;
	}

	public final boolean parseQuoteResponse(JSONObject responseObj){
		try {
			String pid = "";
			String splitCode = ":";
			String exchangeCode = "";
			String productCode = "";
			JSONArray pArray = responseObj.getJSONArray("p");
			if (pArray != null) {
				for (int p = 0; p < pArray.length(); p++) {
					pid = pArray.getJSONObject(p).getString("pid");
					if(pid.contains(splitCode)) {
						String[] pcodes = pid.split(splitCode);
						exchangeCode = pcodes[0];
						productCode = pcodes[1];
					}
					JSONObject responseData = pArray.getJSONObject(p).getJSONObject("d");
					String quoteMessage = String.format("RD=%s%s%s", exchangeCode, '\u001C', productCode);
					for (int i = 0; i < fieldArray.length; i++) {
						String data = responseData.optString(fieldArray[i], null);
						if (data == null) {
							continue;
						}
						// For fields 24, 25 and 210, only the text after the first comma is kept,
						// so "a,b,c" becomes "b,c".
						if(fieldArray[i].equals("24") || fieldArray[i].equals("25") || fieldArray[i].equals("210")) {
							if(data.contains(",")){
								int dataIndex = data.indexOf(",");
								if(dataIndex != -1){
									data = data.substring(dataIndex + 1);
								}
							}
						}
						if (data != null) {
							String delimiterOther = String.format("%s%s", '\u001C',
									String.format("%s=%s", fieldArray[i] , data));
							quoteMessage = String.format("%s%s", quoteMessage, delimiterOther);
						}
					}
					// Only the last entry's pid is stored, and it goes on the object getInstance
					// returns, which may not be this one.
					if(p == pArray.length()-1) {
							PriceStreamingManager.getInstance().setLastCodeString(pid);
					}
					HashMap<Integer, String> quoteMap = PriceQuoteManager.getInstance().parseQuoteLine(quoteMessage);
					HashMap<Integer, String> cachedQuoteMap = PriceQuoteManager.getInstance().cacheQuote(quoteMap);
					synchronized (PriceStreamingManager.class) {
						cachedQuoteMap.put(TAG_FROM_REMOTE, "Y");
					}
					postQuote(cachedQuoteMap);
				}
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * For example, [(A,1),(B,2)] builds p=A:1,B:2, and an empty list sends an empty p. Network
	 * failures are ignored. A non-success status throws inside the callback, so nothing is parsed.
	 */
	public final void requestQuotes(ArrayList<OrderSubmitter.ExchangeProduct> contractList){
		try {
			requestCodeList = "";
			for (int f = 0; f < contractList.size(); f++) {
				OrderSubmitter.ExchangeProduct product = contractList.get(f);
				if (f == 0) {
					requestCodeList = String.format("%s:%s", product.getExchangeCode(), product.getProductCode());
				} else {
					requestCodeList = String.format("%s,%s:%s", requestCodeList, product.getExchangeCode(), product.getProductCode());
				}
			}
			String url = String.format("%s?uid=%s&p=%s&f=%s&t=%s&req_time=%d", String.format("%s%s", SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain(), "/api/MarketData/Quote"), DzhiSessionManager.getInstance().getUsername(), requestCodeList, fieldList, DzhiSessionManager.getInstance().sessionToken, System.currentTimeMillis());
			HttpClient2.getInstance().get(url, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (!response.isSuccessful()) {
						throw new IOException("Unexpected code " + response);
					}

					try {
							JSONObject responseObj = new JSONObject(new String(response.body().bytes(), "UTF-8"));
							new StringBuilder("quote response:").append(responseObj.toString());
							parseQuoteResponse(responseObj);
					} catch (Exception e) {
						new StringBuilder("checkUsage : QuoteMeterManager ").append(e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}catch (Throwable t){
			t.printStackTrace();
		}
	}

	/**
	 * Same request and handling as requestQuotes, but sent to the watchlist endpoint; both share
	 * requestCodeList.
	 */
	public final void requestWatchlist(ArrayList<OrderSubmitter.ExchangeProduct> contractList){
		try {
			requestCodeList = "";
			for (int f = 0; f < contractList.size(); f++) {
				OrderSubmitter.ExchangeProduct product = contractList.get(f);
				if (f == 0) {
					requestCodeList = String.format("%s:%s", product.getExchangeCode(), product.getProductCode());
				} else {
					requestCodeList = String.format("%s,%s:%s", requestCodeList, product.getExchangeCode(), product.getProductCode());
				}
			}
			String url = String.format("%s?uid=%s&p=%s&f=%s&t=%s&req_time=%d", String.format("%s%s", SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain(), "/api/MarketData/Watchlist"), DzhiSessionManager.getInstance().getUsername(), requestCodeList, fieldList, DzhiSessionManager.getInstance().sessionToken, System.currentTimeMillis());
			HttpClient2.getInstance().get(url, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (!response.isSuccessful()) {
						throw new IOException("Unexpected code " + response);
					}

					try {
						JSONObject responseObj = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						new StringBuilder("quote response:").append(responseObj.toString());
						parseQuoteResponse(responseObj);
					} catch (Exception e) {
						new StringBuilder("checkUsage : QuoteMeterManager ").append(e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}catch (Throwable t){
			t.printStackTrace();
		}
	}
}
