/*
 * Keeps one PMP feed client per target URL, subscribes the queued quote topics on it and turns
 * each pushed update into a tab-separated quote line handed to a FeedCallback. getInstance picks
 * or creates the listener for a server, queueMessage records a topic and arms a debounced timer,
 * and the timer task creates the PmpClient and logs in; handleSessionInfo then subscribes all
 * pending topics. handleSubscribeResponse merges each update into per-topic JSON held in topicData
 * and formats it through buildPriceBytes. Status codes of 2 or more and error results drop the
 * client and rerun the login after three seconds.
 */
package hk.com.lanberel.net;

import com.client.api.MessageHandler;
import com.client.api.SubscribeRequest;
import com.client.api.TopicSubscription;
import com.fensara.client.core.PmpException;
import com.client.model.ErrorResult;
import com.client.model.ItemValue;
import com.client.model.KeyMessage;
import com.client.model.QueryResult;
import com.client.model.SessionInfo;
import com.client.model.StatusMessage;
import com.client.model.SubscribeResponse;
import com.client.model.SubscribeResult;
import com.client.model.SubscribeReturnValue;
import com.d.a.net.PmpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the client's MessageHandler, so the handle methods below run when the PmpClient built
 * with this listener delivers results.
 */
public final class PriceFeedListener implements MessageHandler {
    /**
     * Delays unsubscribeAll's request by 100 ms; it is replaced on each use because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer unsubscribeTimer;
    /**
     * Debounce timer for scheduleLogin; each call cancels it and makes a new one, so a run still
     * waiting is dropped in favour of the newest.
     */
    private Timer loginTimer;
    /**
     * Receives formatted quote bytes and disconnect notices; while it is null, updates are still
     * merged and formatted but then discarded.
     */
    private FeedCallback callback;
    /**
     * Set once by getInstance; it is also the key under which this listener sits in instances.
     */
    private String targetUrl;
    /**
     * Created lazily by the login timer task and set back to null on error results or a status of
     * 2 and above, which makes the next login task build a new client.
     */
    PmpClient connection;
    /**
     * Accumulated field values per topic name (the getTpc value of each update), so a partial
     * update is formatted together with fields received earlier.
     */
    private HashMap<String, JSONObject> topicData;
    /**
     * Topics sent on every subscribe pass; entries are added without duplicates and never removed
     * in this class, so each pass resends all topics queued so far.
     */
    private ArrayList<String> pendingTopics;
    /**
     * Topics covered by unsubscribeTopics; queueMessage fills it alongside pendingTopics.
     */
    private ArrayList<String> activeTopics;

    /** One instance per target URL. */
    private static HashMap<String, PriceFeedListener> instances = new HashMap<>();

    /* Field ids subscribed from the PMP feed. */
    static String fieldId1 = "1";
    static String fieldId2 = "2";
    static String fieldId3 = "3";
    static String fieldId5 = "5";
    static String fieldId6 = "6";
    static String fieldId7 = "7";
    static String fieldId8 = "8";
    static String fieldId9 = "9";
    static String fieldId10 = "10";
    static String fieldId11 = "11";
    static String fieldId12 = "12";
    static String fieldId13 = "13";
    static String fieldId14 = "14";
    static String fieldId15 = "15";
    static String fieldId16 = "16";
    static String fieldId17 = "17";
    static String fieldId18 = "18";
    static String fieldId30 = "30";
    static String fieldCode10000 = "10000";
    static String fieldCode10001 = "10001";
    static String fieldCode10002 = "10002";
    static String fieldCode10003 = "10003";
    static String fieldCode10004 = "10004";
    static String fieldCode10005 = "10005";
    static String fieldCode10010 = "10010";
    static String fieldCode10011 = "10011";
    static String fieldCode10012 = "10012";
    static String fieldCode10013 = "10013";
    static String fieldCode10014 = "10014";
    static String fieldCode10015 = "10015";
    static String fieldCode10020 = "10020";
    static String fieldCode10021 = "10021";
    static String fieldCode10022 = "10022";
    static String fieldCode10023 = "10023";
    static String fieldCode10024 = "10024";
    static String fieldCode10025 = "10025";
    static String fieldCode10030 = "10030";
    static String fieldCode10031 = "10031";
    static String fieldCode10032 = "10032";
    static String fieldCode10033 = "10033";
    static String fieldCode10034 = "10034";
    static String fieldCode10035 = "10035";
    static String fieldCode10040 = "10040";
    static String fieldCode10041 = "10041";
    static String fieldCode10042 = "10042";
    static String fieldCode10043 = "10043";
    static String fieldCode10044 = "10044";
    static String fieldCode10045 = "10045";
    static String fieldCode10050 = "10050";
    static String fieldCode10051 = "10051";
    static String fieldCode10052 = "10052";
    static String fieldCode10053 = "10053";
    static String fieldCode10054 = "10054";
    static String fieldCode10055 = "10055";
    static String fieldCode10060 = "10060";
    static String fieldCode10061 = "10061";
    static String fieldCode10062 = "10062";
    static String fieldCode10063 = "10063";
    static String fieldCode10064 = "10064";
    static String fieldCode10065 = "10065";
    static String fieldCode10070 = "10070";
    static String fieldCode10071 = "10071";
    static String fieldCode10072 = "10072";
    static String fieldCode10073 = "10073";
    static String fieldCode10074 = "10074";
    static String fieldCode10075 = "10075";
    static String fieldCode10080 = "10080";
    static String fieldCode10081 = "10081";
    static String fieldCode10082 = "10082";
    static String fieldCode10083 = "10083";
    static String fieldCode10084 = "10084";
    static String fieldCode10085 = "10085";
    static String fieldCode10090 = "10090";
    static String fieldCode10091 = "10091";
    static String fieldCode10092 = "10092";
    static String fieldCode10093 = "10093";
    static String fieldCode10094 = "10094";
    static String fieldCode10095 = "10095";
    /**
     * Fifteen basic quote fields requested for every topic, joined in this order into the field
     * string of each request.
     */
    static String fieldIds = fieldId1 + "," + fieldId2 + "," + fieldId3 + "," + fieldId7 + "," + fieldId8 + "," + fieldId9 + "," + fieldId10 + "," + fieldId11 + "," + fieldId13 + "," + fieldId18 + "," + fieldId5 + "," + fieldId6 + "," + fieldId15 + "," + fieldId16 + "," + fieldId30;
    /**
     * Ten groups of six depth codes, each group ten apart; buildPriceBytes reads codes ending in 0
     * and 1 as bid price and quantity and those ending in 3 and 4 as ask, while 10002 and 10005
     * only decide whether each ladder is written.
     */
    static String quoteCodes = fieldCode10002 + "," + fieldCode10001 + "," + fieldCode10000 + "," + fieldCode10003 + "," + fieldCode10004 + "," + fieldCode10005 +
            "," + fieldCode10012 + "," + fieldCode10011 + "," + fieldCode10010 + "," + fieldCode10013 + "," + fieldCode10014 + "," + fieldCode10015 +
            "," + fieldCode10022 + "," + fieldCode10021 + "," + fieldCode10020 + "," + fieldCode10023 + "," + fieldCode10024 + "," + fieldCode10025 +
            "," + fieldCode10032 + "," + fieldCode10031 + "," + fieldCode10030 + "," + fieldCode10033 + "," + fieldCode10034 + "," + fieldCode10035 +
            "," + fieldCode10042 + "," + fieldCode10041 + "," + fieldCode10040 + "," + fieldCode10043 + "," + fieldCode10044 + "," + fieldCode10045 +
            "," + fieldCode10052 + "," + fieldCode10051 + "," + fieldCode10050 + "," + fieldCode10053 + "," + fieldCode10054 + "," + fieldCode10055 +
            "," + fieldCode10062 + "," + fieldCode10061 + "," + fieldCode10060 + "," + fieldCode10063 + "," + fieldCode10064 + "," + fieldCode10065 +
            "," + fieldCode10072 + "," + fieldCode10071 + "," + fieldCode10070 + "," + fieldCode10073 + "," + fieldCode10074 + "," + fieldCode10075 +
            "," + fieldCode10082 + "," + fieldCode10081 + "," + fieldCode10080 + "," + fieldCode10083 + "," + fieldCode10084 + "," + fieldCode10085 +
            "," + fieldCode10092 + "," + fieldCode10091 + "," + fieldCode10090 + "," + fieldCode10093 + "," + fieldCode10094 + "," + fieldCode10095;

    /**
     * Joins both lists into the 75-code field string passed with every subscribe and unsubscribe
     * request, starting "1,2,3,7," and ending ",10094,10095".
     */
    private static String subscriptionFields() {
        return ( String.format("%s,%s", fieldIds, quoteCodes) );
    }

    /**
     * Starts with empty topic lists and fresh timers; getInstance sets targetUrl afterwards, and
     * the connection is only made when the first login task runs.
     */
    public PriceFeedListener() {
        topicData = new HashMap<>();
        loginTimer = new Timer();
        unsubscribeTimer = new Timer();
        pendingTopics = new ArrayList<>();
        activeTopics = new ArrayList<>();
    }

    /**
     * For each target host, create an instance for listening
     */
    public static PriceFeedListener getInstance(String server, boolean delayQuote) {
        // The port is dropped before the URL lookup; a server of ":" splits into an empty array,
        // because split removes trailing empty strings, and leaves host null.
        String[] hostport = server.split(":");
        String host = null;

        if (hostport.length > 0)
            host = hostport[0];
        // The delayQuote flag is part of the lookup, so delayed and real-time requests for one
        // host can map to different keys and listeners.
        String targetURLString = SessionManager.getInstance().pqServerEnq.getTargetURLString(host, delayQuote, false);
        // Reuses the listener already stored for this URL, otherwise creates and registers one, so
        // later calls that resolve to the same URL get the same object.
        PriceFeedListener listener = instances.get(targetURLString);
        if (listener == null) {
            listener = new PriceFeedListener();
            listener.targetUrl = targetURLString;
            instances.put(targetURLString, listener);
        }
        return listener;
    }

    /**
     * Registers the topic of a PriceRegisterRequestMessage with this feed and triggers a login 300
     * ms later; it always returns false. The topic is the second colon-separated part of the code
     * string, so a code string without a colon throws from the indexing, as does any other message
     * type from the cast.
     */
    public final boolean queueMessage(Message2 msg) {
        String topicName = ((PriceRegisterRequestMessage) msg).getCodeString().split(":")[1];
        // This regex matches two backslashes in a row; a topic with no such pair is rebuilt so
        // every segment carries a double-backslash prefix.
        if (topicName.split("\\\\\\\\").length <= 1) {
            StringBuilder returnString = new StringBuilder();

            // Splits on single backslashes and drops empty pieces: \A\B becomes \\A\\B, and a
            // topic with no backslash such as AB becomes \\AB.
            String[] processedString = topicName.split("\\\\");
            for (int i = 0; i < processedString.length; i++) {
                new StringBuilder("reconstructFeedCode 1 : ").append(processedString[i]);

                if (!processedString[i].isEmpty()) {
                    returnString.append(String.format("\\\\%s", processedString[i]));
                }
            }

            new StringBuilder("reconstructFeedCode 3 : ").append(returnString.toString());
            topicName = returnString.toString();
        }

        // Both lists ignore duplicates, so queueing the same code twice sends it once per
        // subscribe pass.
        if (!pendingTopics.contains(topicName)) {
            pendingTopics.add(topicName);
        }

        new StringBuilder("MessageListener 1 :   : queueMessage PriceRegisterRequestMessage ").append(topicName).append(" ").append(pendingTopics.size());

        if (!activeTopics.contains(topicName)) {
            activeTopics.add(topicName);
        }

        // Each call restarts the 300 ms delay, so a burst of queued topics leads to a single login
        // and subscribe run.
        scheduleLogin(300);

        return false;
    }

    /**
     * Cancels any login task still waiting and schedules a new one after delay ms on a fresh
     * Timer, since a cancelled Timer rejects new tasks; the task runs on that Timer's background
     * thread.
     */
    private synchronized void scheduleLogin(int delay) {
        new StringBuilder("MessageListener : subscribeQueryConfirmCallback : loginPMP ").append(targetUrl);
        loginTimer.cancel();
        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask() {
            public void run() {
                // With an existing client in status 0, the pending topics are subscribed at once,
                // before the login call below is made again.
                if (connection != null) {
                    if (connection.getStatus() == 0) {
                        subscribeTopics(pendingTopics, subscriptionFields());
                    }
                }

                // On the first run, or after an error has dropped the client, a new PmpClient is
                // built with this listener as its handler and a 5000 ms connection timeout.
                if (connection == null) {
                    try {
                        connection = new PmpClient(targetUrl, PriceFeedListener.this);
                        connection.setConnectionTimeout(5000);
                    } catch (PmpException e){
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                // Login is attempted on every run, new client or not; subscribing after a fresh
                // login is left to handleSessionInfo. Failures are only printed, and nothing in
                // this task schedules another attempt.
                try {
                    new StringBuilder("MessageListener : pmpConnection : loginPMP ").append(connection.getStatus());
                    connection.login("", "");
                } catch (PmpException e){
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * Schedules, for every listener created so far, an unsubscribe of all its activeTopics 100 ms
     * later; calling again within that delay replaces the waiting task. Exceptions in the task,
     * including a listener that has no connection yet, are printed and skipped.
     */
    public static void unsubscribeAll() {
        for(final PriceFeedListener listener : instances.values()) {
            listener.unsubscribeTimer.cancel();
            listener.unsubscribeTimer = new Timer();
            listener.unsubscribeTimer.schedule(new TimerTask() {
                public void run() {
                    try {
                        new StringBuilder("MessageListener : pmpConnection : unsubscribeTopics  ").append(listener.connection.getStatus());
                        listener.unsubscribeTopics();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }

    /**
     * Sends one request of type 1 holding a TopicSubscription per topic, each with the same field
     * string; an empty list still sends a request with an empty array, and send failures are
     * printed without a retry.
     */
    private void subscribeTopics(ArrayList<String> listItemTopics, String listItemFieldsLE) {

        SubscribeRequest request = new SubscribeRequest();
        TopicSubscription[] listItemTopic = new TopicSubscription[listItemTopics.size()];
        for (int i = 0; i < listItemTopics.size(); i++) {
            new StringBuilder("MessageListener : subscribeTopics : ").append(listItemTopics.get(i)).append("<<<>>>>").append(listItemFieldsLE);
            listItemTopic[i] = new TopicSubscription();
            listItemTopic[i].setTopicName(listItemTopics.get(i));
            listItemTopic[i].setFileds(listItemFieldsLE);

        }
        request.setRequestType(1);
        request.setSubscribeOrQueryBean(listItemTopic);

        try {
            connection.send(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback per listener, shared by every topic the listener carries.
     */
    public final void setCallback(FeedCallback fc) {
        this.callback = fc;
    }

    /**
     * A subscribe confirmation changes no state here.
     */
    @Override
    public final void handleSubscribeResult(SubscribeResult result) throws PmpException {
        new StringBuilder("MessageListener : subscribeQueryConfirmCallback : ").append(result.toString());
        new StringBuilder("MessageListener : pmpConnection : subscribeQueryConfirmCallback ").append(connection.getStatus());
    }

    /**
     * Subscribes every pending topic with the full field list once the client reports a session,
     * which is how topics queued before the connection existed get sent.
     */
    @Override
    public final void handleSessionInfo(SessionInfo sessionInfo) throws PmpException {
        new StringBuilder("MessageListener : loginCallback: ").append(sessionInfo.toString());
        new StringBuilder("MessageListener : pmpConnection : loginCallback ").append(connection.getStatus()).append(" ").append(subscriptionFields());
        subscribeTopics(pendingTopics, subscriptionFields());
    }

    /**
     * Mirror of subscribeTopics using request type 2 over activeTopics; neither list is cleared,
     * so a later handleSessionInfo call subscribes the same topics again.
     */
    public final void unsubscribeTopics() {
        SubscribeRequest request = new SubscribeRequest();
        TopicSubscription[] listItemTopic =
                new TopicSubscription[activeTopics.size()];
        for (int i = 0; i < activeTopics.size(); i++) {
            listItemTopic[i] = new TopicSubscription();
            listItemTopic[i].setTopicName(activeTopics.get(i));
            listItemTopic[i].setFileds(subscriptionFields());
        }
        request.setRequestType(2);
        request.setSubscribeOrQueryBean(listItemTopic);

        try {
            connection.send(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item value is parsed as a JSON object of field id to text and formatted under the topic
     * name from getTpc; the bytes go to the callback if one is set.
     */
    @Override
    public final void handleSubscribeResponse(SubscribeResponse response) throws PmpException {

        new StringBuilder("MessageListener : subscribeCallback : ").append(response.toString());
        new StringBuilder("MessageListener : pmpConnection : subscribeCallback ").append(connection.getStatus());

        SubscribeReturnValue[] subscribeReturnValues = response.getSubscribeReturnValues();

        // This outer catch ends processing of the whole response, for example when an item value
        // is not valid JSON, so later items and return values are skipped.
        try {
            for (int i = 0; i < subscribeReturnValues.length; i++) {
                for (ItemValue itemValue : subscribeReturnValues[i].getItem()) {
                    JSONObject values = new JSONObject(itemValue.getVal());

                    // This inner catch drops only the item whose formatting failed, such as one
                    // with a non-numeric field 10, after its fields were already merged into
                    // topicData.
                    try {
                        byte[] price_response_bytes = null;

                        price_response_bytes = buildPriceBytes(values, subscribeReturnValues[i].getTpc());

                        if (this.callback != null && price_response_bytes != null) {
                            callback.onMessage(price_response_bytes);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            new StringBuilder("MessageListener : subscribeCallback value :: ")
                    .append(" ")
                    .append(" :")
                    .append(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies every key of data into dest, which is changed in place and returned. A value of "-"
     * keeps the earlier value: dest {9: 12.3} merged with {9: -, 10: 500} gives {9: 12.3, 10:
     * 500}. A key whose read fails is printed and skipped while the remaining keys still merge.
     */
    private static JSONObject mergeJson(JSONObject dest, JSONObject data){

        String key = "";
        String value = "";

        for (Iterator iterator = data.keys() ;iterator.hasNext();){
            try{
                key = (String) iterator.next();
                value = data.getString(key);

                if (value.equals("-"))
                    continue;

                dest.put(key, value);
                new StringBuilder("MessageListener : subscribeCallback value :: ")
                        .append(key)
                        .append(" ")
                        .append(value);
            }catch (Throwable e){
                new StringBuilder("MessageListener : subscribeCallback value :: ")
                        .append(e.getMessage())
                        .append("  :")
                        .append(e.getMessage());
                e.printStackTrace();
            }
        }
        return dest;
    }

    /**
     * Numeric text goes through abbreviateNumber, so "1200" becomes "1.20K" and "12" becomes
     * "12.0", the double's text form; text that does not parse, including text already abbreviated
     * such as "1.20K", is returned unchanged.
     */
    private static String abbreviateString(String val) {
        Double value;

        try {
            value = Double.parseDouble(val);
            val = abbreviateNumber(value);
        } catch (Throwable e) {
            // not a number: keep the original text
        }

        return val;
    }

    /**
     * Divides by the largest of a thousand, a million or a billion that the value reaches and
     * prints two decimals with K, M or B: 2500000 gives "2.50M" and 999 gives "999.0". Negative
     * values and NaN fall through to the last branch, and String.format uses the default locale's
     * decimal mark.
     */
    private static String abbreviateNumber(Double d) {
        if (d >= 1000000000) {
            return String.format("%.2f%s", d / 1000000000, "B");
        } else if (d >= 1000000) {
            return String.format("%.2f%s", d / 1000000, "M");
        } else if (d >= 1000) {
            return String.format("%.2f%s", d / 1000, "K");
        } else {
            return String.valueOf(d);
        }
    }

    /**
     * Merges the update into the topic's stored JSON and formats the whole accumulated state, not
     * just the changed fields, as one line: an empty first column, the symbol from field 3 (empty
     * until received), QUOTE, then tab-separated tag=value pairs. A parse failure throws to the
     * caller, but the merge and the comma stripping below are already stored by then.
     */
    private byte[] buildPriceBytes(JSONObject data, String codeString) throws Exception {
        JSONObject td = topicData.get(codeString);

        String MarketDateString = "";

        // The first update for a topic creates its entry; entries are never removed in this class,
        // so topicData holds one object per topic name seen.
        if (td == null) {
            td = new JSONObject();
            topicData.put(codeString, td);
        }

        td = mergeJson(td, data);

        MarketDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(System.currentTimeMillis());

        StringBuilder retBuffer = new StringBuilder();

        byte[] price_response_bytes = null;

        StringBuilder price_response_string = new StringBuilder();

        // pmp_fid_symbol
        if (td.has(fieldId3)) {
            new StringBuilder("pmp_fid_symbol : ok ")
                    .append(td.get(fieldId3))
                    .append(" ")
                    .append(td.hashCode())
                    .append(" ")
                    .append(codeString);
            price_response_string.append(String.format("%s\t%s\t%s", String.valueOf(""), td.get(fieldId3), "QUOTE"));
        } else {
            new StringBuilder("pmp_fid_symbol : not ok  ")
                    .append(td.hashCode())
                    .append(" ")
                    .append(codeString);
            price_response_string.append(String.format("%s\t%s\t%s", String.valueOf(""), String.valueOf(""), "QUOTE"));
        }

        // strip thousands separators from numeric fields
        if (td.has("18")) {
            // The stripped text is written back into td, so it persists for later updates and the
            // numeric parses below accept values such as "1,234.5".
            td.put("18", td.getString(fieldId18).replace(",", ""));
        }

        if (td.has("9")) {
            td.put("9", td.getString(fieldId9).replace(",", ""));
        }

        if (td.has("7")) {
            td.put("7", td.getString(fieldId7).replace(",", ""));
        }

        if (td.has("8")) {
            td.put("8", td.getString(fieldId8).replace(",", ""));
        }

        if (td.has("13")) {
            td.put("13", td.getString(fieldId13).replace(",", ""));
        }

        if (td.has("11")) {
            td.put("11", td.getString(fieldId11).replace(",", ""));
        }

        if (td.has("10")) {
            td.put("10", td.getString(fieldId10).replace(",", ""));
        }

        if (td.has("5")) {
            td.put("5", td.getString(fieldId5).replace(",", ""));
        }

        if (td.has("6")) {
            td.put("6", td.getString(fieldId6).replace(",", ""));
        }

        if (td.has("15")) {
            td.put("15", td.getString(fieldId15).replace(",", ""));
        }

        if (td.has("16")) {
            td.put("16", td.getString(fieldId16).replace(",", ""));
        }

        if (td.has("1")) {
            // Pairs are written only for fields present in the accumulated state; the %d
            // conversions need the PriceStreamingManager tags to be integral values.
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_NAME, td.getString(fieldId1)));
        }

        if (td.has("18")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_NOMINAL, td.getString(fieldId18)));
        }

        if (td.has("9")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_NOMINAL, td.getString(fieldId9)));
        }

        if (td.has("7")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_5, td.getString(fieldId7)));
        }

        if (td.has("8")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_6, td.getString(fieldId8)));
        }

        if (td.has("13")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_4, td.getString(fieldId13)));
        }

        // Needs both 9 and 11; the difference is printed with %f to six decimals, so 12.50 and
        // 12.00 give 0.500000.
        if (td.has("9") && td.has("11")) {
            double difference = Double.parseDouble(td.getString(fieldId9)) - Double.parseDouble(td.getString(fieldId11));
            price_response_string.append(String.format("\t%d=%f", PriceStreamingManager.TAG_KEY_3, difference));
        }

        // Field 10 is scaled by 1000 before abbreviation: "1,234" becomes 1234, then 1234000, sent
        // as "1.23M".
        if (td.has("10")) {
            double value = Double.parseDouble(td.getString(fieldId10)) * 1000;
            String volume = abbreviateNumber(value);
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_8, volume));
        }

        if (td.has("5")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_11, td.getString(fieldId5)));
        }

        if (td.has("6")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_12, td.getString(fieldId6)));
        }

        if (td.has("15")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_24, td.getString(fieldId15)));
        }

        if (td.has("16")) {
            price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_25, td.getString(fieldId16)));
        }

        // The topic name is appended on every call, even when no other field is present.
        price_response_string.append(String.format("\t%d=%s", PriceStreamingManager.TAG_KEY_20001, codeString));

        // Bid Price/Qty and Ask Price/Qty
        if (td.has(fieldCode10002) && td.has(fieldCode10000) && td.has(fieldCode10001)) {
            price_response_string.append(String.format("\t%d=", PriceStreamingManager.TAG_BID));
            for (int i = 10000; i < 10100; i += 10) {
                try {
                    String priceCode = String.format("%d", i);
                    String volumeCode = String.format("%d", i + 1);

                    // The abbreviated text is written back into td, so later passes read for
                    // example "1.20K", which abbreviateString leaves unchanged.
                    td.put(priceCode, abbreviateString(td.getString(priceCode).replace(",", "")));
                    td.put(volumeCode, abbreviateString(td.getString(volumeCode).replace(",", "")));

                    price_response_string.append(String.format(",%s,%s@", td.getString(priceCode), td.getString(volumeCode)));
                } catch (Throwable throwable) {
                    break;
                }
            }
        }
        // The same walk for the ask side over codes ending in 3 and 4, 10003/10004 up to
        // 10093/10094, gated on 10005 and 10003.
        if (td.has(fieldCode10005) && td.has(fieldCode10003) && td.has(fieldCode10003)) {
            price_response_string.append(String.format("\t%d=", PriceStreamingManager.TAG_ASK));
            for (int i = 10000; i < 10100; i += 10) {
                try {
                    String priceCode = String.format("%d", i + 3);
                    String volumeCode = String.format("%d", i + 4);

                    td.put(priceCode, abbreviateString(td.getString(priceCode).replace(",", "")));
                    td.put(volumeCode, abbreviateString(td.getString(volumeCode).replace(",", "")));

                    price_response_string.append(String.format(",%s,%s@", td.getString(priceCode), td.getString(volumeCode)));
                } catch (Throwable throwable) {

                    break;
                }
            }
        }
        new StringBuilder("MessageListener price_response_string : ").append(price_response_string);

        // Encoded as UTF-8 whatever the platform charset, so the callback always receives UTF-8
        // bytes.
        price_response_bytes = price_response_string.toString().getBytes("UTF-8");

        return price_response_bytes;
    }

    /**
     * Query results cause no action here.
     */
    @Override
    public final void handleQueryResult(QueryResult qr) throws PmpException {
        new StringBuilder("MessageListener : queryCallback : ").append(qr.toString());
        new StringBuilder("MessageListener : pmpConnection : queryCallback ").append(connection.getStatus());
    }

    /**
     * A numeric status of 2 or more drops the client and schedules a new login in 3000 ms without
     * notifying the callback; a lower or non-numeric status keeps the client and calls
     * onDisconnect instead.
     */
    @Override
    public final void handleStatusMessage(StatusMessage sm) throws PmpException {
        new StringBuilder("MessageListener : connectionStatusCallback : ").append(sm.getStatus()).append(" ").append(sm.toString());
        new StringBuilder("MessageListener : pmpConnection : connectionStatusCallback ").append(connection.getStatus());
        try {
            if (Integer.parseInt(sm.getStatus()) >= 2) {
                connection = null;
                scheduleLogin(3000);
                return;
            }
        } catch (Throwable e) {
            // status is not numeric: fall through to notify the callback
        }

        if (this.callback != null) {
            callback.onDisconnect();
        }
    }

    @Override
    public final void handleKeyMessage(KeyMessage km) throws PmpException {
        new StringBuilder("MessageListener : debugCallback : ").append(km.toString());
        new StringBuilder("MessageListener : pmpConnection : debugCallback ").append(connection.getStatus());
    }

    /**
     * Any error result drops the client, schedules a login 3000 ms later that builds a new one,
     * and reports the disconnect to the callback.
     */
    @Override
    public final void handleErrorResult(ErrorResult er) {
        new StringBuilder("MessageListener : exceptionCallback : ").append(er.toString());
        new StringBuilder("MessageListener : pmpConnection : exceptionCallback ").append(connection.getStatus());
        connection = null;
        scheduleLogin(3000);

        if (this.callback != null) {
            callback.onDisconnect();
        }
    }

    /**
     * Set through setCallback: onMessage gets each UTF-8 quote line from buildPriceBytes, and
     * onDisconnect is called from handleErrorResult and for status messages below 2.
     */
    public interface FeedCallback {
        public void onMessage(byte[] bytes);
        public void onDisconnect();
    }
}
