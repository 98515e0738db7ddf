/*
 * Fetches market quote data over HTTP and turns the JSON reply into model objects that other
 * components pick up after a broadcast. Both request methods take a Context, a URL and an action
 * string, and the action picks which of three parsers runs inside the asynchronous callback: a
 * list of index records, a list of top-counter records, or one company-info record. Each parser
 * stores its result in the shared resultObj field and only then broadcasts an Intent on the given
 * Context, so a receiver reads resultObj from this same instance once the broadcast arrives. The
 * GET variant sends no body, while the POST variant sends a form carrying login and session ids
 * read from MarketInfoManager at call time.
 */
package com.joanzapata.pdfview;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import android.content.Context;
import android.content.Intent;

import hk.lanberel.ketradepro.HttpRequests;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;
import hk.lanberel.ketradepro.marketinfo.models.IndexPhillip;
import hk.lanberel.ketradepro.marketinfo.models.MarketPhillip;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GET and POST methods share one response-handling shape and differ only in how the request is
 * sent and how the body is read, so a change to parsing has to be made in both callbacks to keep
 * them in step.
 */
public class HttpConnectionManager {

    /**
     * Created eagerly when the class loads. The constructor is public, so code that builds its own
     * instance gets a separate resultObj that broadcasts for getInstance() users will not fill.
     */
    private static HttpConnectionManager ourInstance = new HttpConnectionManager();

    public static HttpConnectionManager getInstance() {
        return ourInstance;
    }

    /**
     * Action keys compared with equals() against the action argument. Callers must pass one of
     * these values, and any other string makes the callback return without storing a result or
     * broadcasting.
     */
    public String QUOTE_ENQ_WORLD_INDICES =
    "quote_enq_world_indices";
    public String QUOTE_ENQ_TOP_COUNTER =
    "quote_enq_top_counters";
    public String QUOTE_ENQ_CO_INFO = "quote_enq_co_info";

    /**
     * Single result slot shared by all three actions: an ArrayList of IndexPhillip, an ArrayList
     * of MarketPhillip, or a CoInfoPhillip, depending on which action finished last. Receivers
     * must cast it to the type matching the broadcast they got. It is replaced only after a parse
     * completes, so a failed parse leaves the previous value in place.
     */
    public Object resultObj = null;

    public HttpConnectionManager() { }

    /**
     * Issues a GET to url and returns at once; parsing and the broadcast happen later in the
     * callback. Nothing is returned to the caller, so results are only reachable through resultObj
     * after the matching broadcast.
     */
    public void sendHttpRequest_getMethod(
    final Context ctx,
    String url, final String action) throws Exception {

        // The callback fields are captured as final so the anonymous Callback can use ctx and
        // action after this method has returned.
        HttpRequests.getInstance().getAsync(
        url,
        new Callback() {
            // A network failure is ignored: no broadcast is sent and resultObj keeps its previous
            // value, so receivers get no notice that the request failed.
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

                try {

                    // A non-2xx status is turned into an IOException that the outer catch prints,
                    // so error bodies are never parsed and no broadcast goes out.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    // The body bytes are decoded as UTF-8 whatever charset the response declares.
                    String responseBody =
                    new String(response.body().bytes(), "UTF-8");

                    try {

                        JSONObject jsonRslt = new JSONObject(responseBody);

                        // error code "-42" makes the app force a logout
                        try {
                            // getString throws if either key is absent, and the empty catch below
                            // swallows that. Replies without both errorCode and error therefore
                            // skip the logout check and carry on to normal parsing.
                            String errCode = jsonRslt.getString("errorCode");
                            String errMsg = jsonRslt.getString("error");

                            if (errCode.equals("-42")) {

                                // The logout Intent goes out on the application-wide context from
                                // AppUtils, not on ctx, and the return stops any parsing, so the
                                // action's own broadcast is not sent and resultObj is untouched.
                                AppUtils.getGlobalContext().sendBroadcast(
                                        AppUtils.buildIntentWithExtra("ForceLogout", "message_prompt", errMsg));
                                return;
                            }
                        }catch(Throwable e){}

                        // A null action throws here, and the outer catch prints it, so nothing is
                        // stored or broadcast.
                        if (action.equals(QUOTE_ENQ_WORLD_INDICES)) {

                            ArrayList<IndexPhillip> array_indexPhillip = new ArrayList<>();

                            // The index list is fetched as text and reparsed with new JSONArray,
                            // so the value must be text that parses as a JSON array. A missing key
                            // throws JSONException and the whole reply is dropped.
                            String world_indices =
                            jsonRslt.getString("world_indices");

                            // msgnum and type are read but not used. Since getString throws when a
                            // key is absent, both must still be present or the index parse aborts.
                            String msgnum = jsonRslt.getString("msgnum");
                            String type = jsonRslt.getString("type");

                            if (world_indices != null) {

                                JSONArray jsonArray =
                                new JSONArray(world_indices);

                                // Elements keep the reply's order. For example, an array of two
                                // objects yields a two-item list where index 0 is the first
                                // object. An element that is not a JSON object makes getJSONObject
                                // throw and aborts the whole list.
                                for ( int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject =
                                    jsonArray.getJSONObject(i);

                                    IndexPhillip indexPhillip =
                                    new IndexPhillip();

                                    // Every field is optional: has() guards each read, so a
                                    // missing key becomes a null property rather than an
                                    // exception. An element lacking l_vol, for instance, ends up
                                    // with setL_vol(null).
                                    String l_day_open =
                                    jsonObject.has("l_day_open") ?
                                    jsonObject.getString("l_day_open") : null;

                                    String l_day_high =
                                    jsonObject.has("l_day_high") ?
                                    jsonObject.getString("l_day_high") : null;

                                    String l_day_low =
                                    jsonObject.has("l_day_low") ?
                                    jsonObject.getString("l_day_low") : null;

                                    String l_last =
                                    jsonObject.has("l_last") ?
                                    jsonObject.getString("l_last") : null;

                                    String l_change =
                                    jsonObject.has("l_change") ?
                                    jsonObject.getString("l_change") : null;

                                    String l_vol =
                                    jsonObject.has("l_vol") ?
                                    jsonObject.getString("l_vol") : null;

                                    String l_value =
                                    jsonObject.has("l_value") ?
                                    jsonObject.getString("l_value") : null;

                                    String l_prev =
                                    jsonObject.has("l_prev") ?
                                    jsonObject.getString("l_prev") : null;

                                    String l_timestamp =
                                    jsonObject.has("l_timestamp") ?
                                    jsonObject.getString("l_timestamp") : null;

                                    String l_chgpct =
                                    jsonObject.has("l_chgpct") ?
                                    jsonObject.getString("l_chgpct") : null;

                                    String s_symbol =
                                    jsonObject.has("s_symbol") ?
                                    jsonObject.getString("s_symbol") : null;

                                    String s_longname =
                                    jsonObject.has("s_longname") ?
                                    jsonObject.getString("s_longname") : null;

                                    String s_altname1 =
                                    jsonObject.has("s_altname1") ?
                                    jsonObject.getString("s_altname1") : null;

                                    String s_altname2 =
                                    jsonObject.has("s_altname2") ?
                                    jsonObject.getString("s_altname2") : null;

                                    String counter_id =
                                    jsonObject.has("counter_id") ?
                                    jsonObject.getString("counter_id") : null;

                                    String pmp_topic = jsonObject.has("pmp_topic") ? jsonObject.getString("pmp_topic") : null;

                                    indexPhillip.setL_day_open(l_day_open);
                                    indexPhillip.setL_day_high(l_day_high);
                                    indexPhillip.setL_day_low(l_day_low);
                                    indexPhillip.setL_last(l_last);
                                    indexPhillip.setL_change(l_change);
                                    indexPhillip.setL_vol(l_vol);
                                    indexPhillip.setL_value(l_value);
                                    indexPhillip.setL_prev(l_prev);
                                    indexPhillip.setL_timestamp(l_timestamp);
                                    indexPhillip.setL_chgpct(l_chgpct);
                                    indexPhillip.setS_symbol(s_symbol);
                                    indexPhillip.setS_longname(s_longname);
                                    indexPhillip.setS_altname1(s_altname1);
                                    indexPhillip.setS_altname2(s_altname2);
                                    indexPhillip.setCounter_id(counter_id);
                                    indexPhillip.setPmp_topic(pmp_topic);

                                    // Each element gets its own new IndexPhillip, so the list
                                    // never holds shared instances.
                                    array_indexPhillip.add(indexPhillip);
                                }
                            }

                            // Assigned before the broadcast so a receiver reacting to the Intent
                            // already sees the new list. An empty array gives an empty list, and
                            // it is still broadcast.
                            resultObj = array_indexPhillip;

                            Intent intent = new Intent();
                            // The broadcast action string differs from the QUOTE_ENQ_WORLD_INDICES
                            // value; receivers must register for this exact string to get index
                            // results.
                            intent.setAction("QUOTE_ENQ_WORLD_INDICES_CALL");

                            ctx.sendBroadcast(intent);

                        } else if (action.equals(QUOTE_ENQ_TOP_COUNTER)) {

                            // Top-counter parsing mirrors the index branch: the array text is
                            // reparsed, each element is read with optional fields, and the list is
                            // stored and then broadcast.
                            ArrayList<MarketPhillip> array_marketPhillip =
                            new ArrayList<>();

                            // Unlike the index branch, only top_counters is required here; msgnum
                            // and type are not read.
                            String top_counters = jsonRslt.getString("top_counters");

                            if (top_counters != null) {

                                JSONArray jsonArray_topCounters =
                                new JSONArray(top_counters);

                                for (int i = 0; i < jsonArray_topCounters.length(); i++) {

                                    JSONObject jsonObject = jsonArray_topCounters.getJSONObject(i);

                                    MarketPhillip marketPhillip = new MarketPhillip();

                                    String l_day_open = jsonObject.has("l_day_open") ? jsonObject.getString("l_day_open") : null;
                                    String l_day_high = jsonObject.has("l_day_high") ? jsonObject.getString("l_day_high") : null;
                                    String l_day_low = jsonObject.has("l_day_low") ? jsonObject.getString("l_day_low") : null;
                                    String l_last = jsonObject.has("l_last") ? jsonObject.getString("l_last") : null;
                                    String l_change = jsonObject.has("l_change") ? jsonObject.getString("l_change") : null;
                                    String l_vol = jsonObject.has("l_vol") ? jsonObject.getString("l_vol") : null;
                                    String l_value = jsonObject.has("l_value") ? jsonObject.getString("l_value") : null;
                                    String l_prev = jsonObject.has("l_prev") ? jsonObject.getString("l_prev") : null;
                                    String l_timestamp = jsonObject.has("l_timestamp") ? jsonObject.getString("l_timestamp") : null;
                                    String l_chgpct = jsonObject.has("l_chgpct") ? jsonObject.getString("l_chgpct") : null;
                                    String s_symbol = jsonObject.has("s_symbol") ? jsonObject.getString("s_symbol") : null;
                                    String s_longname = jsonObject.has("s_longname") ? jsonObject.getString("s_longname") : null;
                                    String s_altname1 = jsonObject.has("s_altname1") ? jsonObject.getString("s_altname1") : null;
                                    String s_altname2 = jsonObject.has("s_altname2") ? jsonObject.getString("s_altname2") : null;
                                    // Top-counter records take delay_indicator in place of the
                                    // counter_id and pmp_topic fields read for index records.
                                    String delay_indicator = jsonObject.has("delay_indicator") ? jsonObject.getString("delay_indicator") : null;

                                    marketPhillip.setL_day_open(l_day_open);
                                    marketPhillip.setL_day_high(l_day_high);
                                    marketPhillip.setL_day_low(l_day_low);
                                    marketPhillip.setL_last(l_last);
                                    marketPhillip.setL_change(l_change);
                                    marketPhillip.setL_vol(l_vol);
                                    marketPhillip.setL_value(l_value);
                                    marketPhillip.setL_prev(l_prev);
                                    marketPhillip.setL_timestamp(l_timestamp);
                                    marketPhillip.setL_chgpct(l_chgpct);
                                    marketPhillip.setS_symbol(s_symbol);
                                    marketPhillip.setS_longname(s_longname);
                                    marketPhillip.setS_altname1(s_altname1);
                                    marketPhillip.setS_altname2(s_altname2);
                                    marketPhillip.setDelay_indicator(delay_indicator);

                                    array_marketPhillip.add(marketPhillip);
                                }
                            }

                            // The list is stored only after every element has parsed, so a bad
                            // element leaves the earlier resultObj in place.
                            resultObj = array_marketPhillip;

                            Intent intent = new Intent();
                            // Here the broadcast action equals the constant's value, unlike the
                            // index branch.
                            intent.setAction("QUOTE_ENQ_TOP_COUNTER");

                            ctx.sendBroadcast(intent);

                        } else if (action.equals(QUOTE_ENQ_CO_INFO)) {

                            // Company info is read straight from the top-level reply object, not
                            // from an array, and yields a single record.
                            CoInfoPhillip coInfoPhillip = new CoInfoPhillip();

                            // All eleven keys are optional, so this branch cannot fail on a
                            // missing key. A reply with none of them still stores a CoInfoPhillip
                            // whose properties are all null, and still broadcasts.
                            String coinfo_type = jsonRslt.has("coinfo_type") ? jsonRslt.getString("coinfo_type") : null;
                            String counter_id = jsonRslt.has("counter_id") ? jsonRslt.getString("counter_id") : null;
                            String exchange_code = jsonRslt.has("exchange_code") ? jsonRslt.getString("exchange_code") : null;
                            String product_code = jsonRslt.has("product_code") ? jsonRslt.getString("product_code") : null;
                            String name = jsonRslt.has("name") ? jsonRslt.getString("name") : null;
                            String group_row = jsonRslt.has("group_row") ? jsonRslt.getString("group_row") : null;
                            String desc = jsonRslt.has("desc") ? jsonRslt.getString("desc") : null;
                            String long_desc = jsonRslt.has("long_desc") ? jsonRslt.getString("long_desc") : null;
                            String partition_desc = jsonRslt.has("partition_desc") ? jsonRslt.getString("partition_desc") : null;
                            String partition = jsonRslt.has("partition") ? jsonRslt.getString("partition") : null;
                            String titlevalue = jsonRslt.has("titlevalue") ? jsonRslt.getString("titlevalue") : null;

                            coInfoPhillip.setCoinfo_type(coinfo_type);
                            coInfoPhillip.setCounter_id(counter_id);
                            coInfoPhillip.setExchange_code(exchange_code);
                            coInfoPhillip.setProduct_code(product_code);
                            coInfoPhillip.setName(name);
                            coInfoPhillip.setGroup_row(group_row);
                            coInfoPhillip.setDesc(desc);
                            coInfoPhillip.setLong_desc(long_desc);
                            coInfoPhillip.setPartition_desc(partition_desc);
                            coInfoPhillip.setPartition(partition);
                            coInfoPhillip.setTitlevalue(titlevalue);

                            // Replaces any list stored by an earlier index or top-counter reply;
                            // receivers must check they got the co-info broadcast before casting.
                            resultObj = coInfoPhillip;

                            Intent intent = new Intent();
                            intent.setAction("QUOTE_ENQ_CO_INFO");

                            ctx.sendBroadcast(intent);

                        } else {
                            // An unknown action ends the callback quietly, with no stored result
                            // and no broadcast.
                            return;
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing required key ends handling here, with no
                        // broadcast and resultObj unchanged.
                        new StringBuilder("JSONException = ").append(e.toString());
                    }
                } catch (Exception ie){
                    // Catches the status-code IOException and any runtime error, such as a null
                    // action or a null body, and prints it. In every such case no broadcast is
                    // sent.
                    ie.printStackTrace();
                }
            }
        });
    }

    /**
     * POST variant of the same flow. It sends the session credentials as a form body and parses
     * replies with the same three branches as the GET callback.
     */
    public void sendHttpRequest(
    final Context ctx,
    String url, final String action) throws Exception {

        // The ids are read from the MarketInfoManager singleton when the request is built, so they
        // must be set before this call. Changing them later does not affect a request already in
        // flight.
        FormBody requestBody =
                new FormBody.Builder()
                .add("login_id", MarketInfoManager.getInstance().getPhillip_client_acc_id())
                .add("session_id", MarketInfoManager.getInstance().getPhillip_session_id())
                .build();

        // postAsync is called statically, while the GET path goes through
        // HttpRequests.getInstance().
        HttpRequests.postAsync(
                url, requestBody,
                new Callback() {

                    // A failed request is only noted locally: no broadcast and no change to
                    // resultObj.
                    @Override
                    public void onFailure(Call arg0, IOException arg1) {
                        new StringBuilder("-------------------- onFailure : ").append(arg1.toString());
                    }
                    @Override
                    public void onResponse(Call arg0, Response response) throws IOException {

                        // The body is read before the status check and outside the try, so an
                        // IOException while reading propagates out of onResponse instead of
                        // reaching the catch below. string() decodes using the response's declared
                        // charset.
                        String responseBody = response.body().string();

                        try {

                            // Non-2xx replies are rejected after the body has already been
                            // consumed, and the outer catch prints the exception.
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response);
                            }

                            try {

                                // Same parse-and-dispatch sequence as the GET callback: logout
                                // check, then one branch per action.
                                JSONObject jsonRslt = new JSONObject(responseBody);

                                // error code "-42" makes the app force a logout
                                try {
                                    // Missing errorCode or error keys throw into the empty catch,
                                    // so only replies carrying both are checked for the logout
                                    // code.
                                    String errCode = jsonRslt.getString("errorCode");
                                    String errMsg = jsonRslt.getString("error");

                                    if (errCode.equals("-42")) {

                                        AppUtils.getGlobalContext().sendBroadcast(
                                                AppUtils.buildIntentWithExtra("ForceLogout", "message_prompt", errMsg));
                                        return;
                                    }
                                }catch(Throwable e){}

                                // As in the GET path, a null action throws here and is caught by
                                // the outer handler.
                                if (action.equals(QUOTE_ENQ_WORLD_INDICES)) {

                                    ArrayList<IndexPhillip> array_indexPhillip =
                                    new ArrayList<>();

                                    // Fetched as text and reparsed as a JSONArray; a missing key
                                    // aborts this reply with a JSONException.
                                    String world_indices = jsonRslt.getString("world_indices");

                                    // msgnum and type are unused, yet their absence throws and
                                    // stops the index parse, just as in the GET path.
                                    String msgnum = jsonRslt.getString("msgnum");
                                    String type = jsonRslt.getString("type");

                                    if (world_indices != null) {

                                        JSONArray jsonArray =
                                        new JSONArray(world_indices);

                                        // One IndexPhillip per array element, in reply order; a
                                        // non-object element aborts the entire list.
                                        for ( int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject =
                                            jsonArray.getJSONObject(i);

                                            IndexPhillip indexPhillip = new IndexPhillip();

                                            String l_day_open =
                                            jsonObject.has("l_day_open") ?
                                            jsonObject.getString("l_day_open") : null;

                                            String l_day_high =
                                            jsonObject.has("l_day_high") ?
                                            jsonObject.getString("l_day_high") : null;

                                            String l_day_low =
                                            jsonObject.has("l_day_low") ?
                                            jsonObject.getString("l_day_low") : null;

                                            String l_last =
                                            jsonObject.has("l_last") ?
                                            jsonObject.getString("l_last") : null;

                                            String l_change =
                                            jsonObject.has("l_change") ?
                                            jsonObject.getString("l_change") : null;

                                            String l_vol =
                                            jsonObject.has("l_vol") ?
                                            jsonObject.getString("l_vol") : null;

                                            String l_value =
                                            jsonObject.has("l_value") ?
                                            jsonObject.getString("l_value") : null;

                                            String l_prev =
                                            jsonObject.has("l_prev") ?
                                            jsonObject.getString("l_prev") : null;

                                            String l_timestamp =
                                            jsonObject.has("l_timestamp") ?
                                            jsonObject.getString("l_timestamp") : null;

                                            String l_chgpct =
                                            jsonObject.has("l_chgpct") ?
                                            jsonObject.getString("l_chgpct") : null;

                                            String s_symbol =
                                            jsonObject.has("s_symbol") ?
                                            jsonObject.getString("s_symbol") : null;

                                            String s_longname =
                                            jsonObject.has("s_longname") ?
                                            jsonObject.getString("s_longname") : null;

                                            String s_altname1 =
                                            jsonObject.has("s_altname1") ?
                                            jsonObject.getString("s_altname1") : null;

                                            String s_altname2 =
                                            jsonObject.has("s_altname2") ?
                                            jsonObject.getString("s_altname2") : null;

                                            String counter_id =
                                            jsonObject.has("counter_id") ?
                                            jsonObject.getString("counter_id") : null;

                                            // pmp_topic is optional like the other fields and
                                            // becomes null when the key is absent.
                                            String pmp_topic =
                                            jsonObject.has("pmp_topic") ?
                                            jsonObject.getString("pmp_topic") : null;

                                            indexPhillip.setL_day_open(l_day_open);
                                            indexPhillip.setL_day_high(l_day_high);
                                            indexPhillip.setL_day_low(l_day_low);
                                            indexPhillip.setL_last(l_last);
                                            indexPhillip.setL_change(l_change);
                                            indexPhillip.setL_vol(l_vol);
                                            indexPhillip.setL_value(l_value);
                                            indexPhillip.setL_prev(l_prev);
                                            indexPhillip.setL_timestamp(l_timestamp);
                                            indexPhillip.setL_chgpct(l_chgpct);
                                            indexPhillip.setS_symbol(s_symbol);
                                            indexPhillip.setS_longname(s_longname);
                                            indexPhillip.setS_altname1(s_altname1);
                                            indexPhillip.setS_altname2(s_altname2);
                                            indexPhillip.setCounter_id(counter_id);
                                            indexPhillip.setPmp_topic(pmp_topic);

                                            array_indexPhillip.add(indexPhillip);
                                        }
                                    }

                                    // Set before the broadcast so receivers read the fresh list;
                                    // an empty array still produces an empty list and a broadcast.
                                    resultObj = array_indexPhillip;

                                    Intent intent = new Intent();
                                    // Receivers listen for this string, not for the
                                    // QUOTE_ENQ_WORLD_INDICES constant value.
                                    intent.setAction("QUOTE_ENQ_WORLD_INDICES_CALL");
                                    ctx.sendBroadcast(intent);

                                } else if (action.equals(QUOTE_ENQ_TOP_COUNTER)) {

                                    ArrayList<MarketPhillip> array_marketPhillip =
                                    new ArrayList<>();

                                    // Only top_counters is required for this branch; every
                                    // per-element field below is optional.
                                    String top_counters = jsonRslt.getString("top_counters");

                                    if (top_counters != null) {

                                        JSONArray jsonArray_topCounters =
                                        new JSONArray(top_counters);

                                        for (int i = 0; i < jsonArray_topCounters.length(); i++) {

                                            JSONObject jsonObject = jsonArray_topCounters.getJSONObject(i);

                                            MarketPhillip marketPhillip = new MarketPhillip();

                                            String l_day_open = jsonObject.has("l_day_open") ? jsonObject.getString("l_day_open") : null;
                                            String l_day_high = jsonObject.has("l_day_high") ? jsonObject.getString("l_day_high") : null;
                                            String l_day_low = jsonObject.has("l_day_low") ? jsonObject.getString("l_day_low") : null;
                                            String l_last = jsonObject.has("l_last") ? jsonObject.getString("l_last") : null;
                                            String l_change = jsonObject.has("l_change") ? jsonObject.getString("l_change") : null;
                                            String l_vol = jsonObject.has("l_vol") ? jsonObject.getString("l_vol") : null;
                                            String l_value = jsonObject.has("l_value") ? jsonObject.getString("l_value") : null;
                                            String l_prev = jsonObject.has("l_prev") ? jsonObject.getString("l_prev") : null;
                                            String l_timestamp = jsonObject.has("l_timestamp") ? jsonObject.getString("l_timestamp") : null;
                                            String l_chgpct = jsonObject.has("l_chgpct") ? jsonObject.getString("l_chgpct") : null;
                                            String s_symbol = jsonObject.has("s_symbol") ? jsonObject.getString("s_symbol") : null;
                                            String s_longname = jsonObject.has("s_longname") ? jsonObject.getString("s_longname") : null;
                                            String s_altname1 = jsonObject.has("s_altname1") ? jsonObject.getString("s_altname1") : null;
                                            String s_altname2 = jsonObject.has("s_altname2") ? jsonObject.getString("s_altname2") : null;
                                            // delay_indicator is the field that top-counter
                                            // records carry in place of counter_id and pmp_topic.
                                            String delay_indicator = jsonObject.has("delay_indicator") ? jsonObject.getString("delay_indicator") : null;

                                            marketPhillip.setL_day_open(l_day_open);
                                            marketPhillip.setL_day_high(l_day_high);
                                            marketPhillip.setL_day_low(l_day_low);
                                            marketPhillip.setL_last(l_last);
                                            marketPhillip.setL_change(l_change);
                                            marketPhillip.setL_vol(l_vol);
                                            marketPhillip.setL_value(l_value);
                                            marketPhillip.setL_prev(l_prev);
                                            marketPhillip.setL_timestamp(l_timestamp);
                                            marketPhillip.setL_chgpct(l_chgpct);
                                            marketPhillip.setS_symbol(s_symbol);
                                            marketPhillip.setS_longname(s_longname);
                                            marketPhillip.setS_altname1(s_altname1);
                                            marketPhillip.setS_altname2(s_altname2);
                                            marketPhillip.setDelay_indicator(delay_indicator);

                                            array_marketPhillip.add(marketPhillip);
                                        }
                                    }

                                    // Stored only after the loop has finished, so a partly parsed
                                    // array never becomes visible.
                                    resultObj = array_marketPhillip;

                                    Intent intent = new Intent();
                                    intent.setAction("QUOTE_ENQ_TOP_COUNTER");

                                    ctx.sendBroadcast(intent);

                                } else if (action.equals(QUOTE_ENQ_CO_INFO)) {

                                    // One record is built from the top-level object, not from a
                                    // nested array.
                                    CoInfoPhillip coInfoPhillip = new CoInfoPhillip();

                                    String coinfo_type = jsonRslt.has("coinfo_type") ? jsonRslt.getString("coinfo_type") : null;
                                    String counter_id = jsonRslt.has("counter_id") ? jsonRslt.getString("counter_id") : null;
                                    String exchange_code = jsonRslt.has("exchange_code") ? jsonRslt.getString("exchange_code") : null;
                                    String product_code = jsonRslt.has("product_code") ? jsonRslt.getString("product_code") : null;
                                    String name = jsonRslt.has("name") ? jsonRslt.getString("name") : null;
                                    String group_row = jsonRslt.has("group_row") ? jsonRslt.getString("group_row") : null;
                                    String desc = jsonRslt.has("desc") ? jsonRslt.getString("desc") : null;
                                    String long_desc = jsonRslt.has("long_desc") ? jsonRslt.getString("long_desc") : null;
                                    String partition_desc = jsonRslt.has("partition_desc") ? jsonRslt.getString("partition_desc") : null;
                                    String partition = jsonRslt.has("partition") ? jsonRslt.getString("partition") : null;
                                    String titlevalue = jsonRslt.has("titlevalue") ? jsonRslt.getString("titlevalue") : null;

                                    coInfoPhillip.setCoinfo_type(coinfo_type);
                                    coInfoPhillip.setCounter_id(counter_id);
                                    coInfoPhillip.setExchange_code(exchange_code);
                                    coInfoPhillip.setProduct_code(product_code);
                                    coInfoPhillip.setName(name);
                                    coInfoPhillip.setGroup_row(group_row);
                                    coInfoPhillip.setDesc(desc);
                                    coInfoPhillip.setLong_desc(long_desc);
                                    coInfoPhillip.setPartition_desc(partition_desc);
                                    coInfoPhillip.setPartition(partition);
                                    coInfoPhillip.setTitlevalue(titlevalue);

                                    // Overwrites the shared slot whatever type it held before; the
                                    // receiver for QUOTE_ENQ_CO_INFO should cast it to
                                    // CoInfoPhillip.
                                    resultObj = coInfoPhillip;

                                    Intent intent = new Intent();
                                    intent.setAction("QUOTE_ENQ_CO_INFO");

                                    ctx.sendBroadcast(intent);

                                } else {
                                    // Unrecognised actions leave resultObj alone and send nothing.
                                    return;
                                }

                            } catch (JSONException e) {
                                // Parse failures stop here with no broadcast, and the earlier
                                // resultObj stays in place.
                                new StringBuilder("JSONException = ").append(e.toString());
                            }

                        } catch (Exception e) {
                            // Reached by the non-2xx IOException and by runtime errors raised
                            // during dispatch; it prints the exception and sends no broadcast.
                            e.printStackTrace();
                        }

                    }
                }
        );
    }
}
