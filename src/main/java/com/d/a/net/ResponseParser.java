/*
 * Turns the JSON text of three reply kinds into model objects: subscribe data, query data and
 * subscribe-enable results. Each method parses the text into a Map, copies id, then walks the
 * "val" array. Subscribe and query entries also walk a nested "item" array into ItemValue objects.
 * Numeric fields are cast to Long and narrowed with intValue or an int cast, so a value outside
 * int range wraps. The methods keep no state between calls.
 */
package com.d.a.net;

import com.fensara.client.json.JsonArray;
import com.fensara.client.json.JsonParser;
import com.client.model.ItemValue;
import com.client.model.QueryResult;
import com.client.model.QueryReturnValue;
import com.client.model.ReturnValue;
import com.client.model.SubscribeResponse;
import com.client.model.SubscribeResult;
import com.client.model.SubscribeReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ResponseParser {

	@SuppressWarnings("unchecked")
	public static SubscribeResponse parseSubscribe(String msg) {
		JsonParser jp = new JsonParser();
		// The cast requires the top level of msg to be a JSON object.
		Map<String, Object> map = (Map<String, Object>) jp.parse(msg);
		SubscribeResponse response = new SubscribeResponse();
		response.setId((String) map.get("id"));
		List<SubscribeReturnValue> subscribr = new ArrayList<SubscribeReturnValue>();
		// SubscribeReturnMessage 中的List<SubscribeReturnValue> return_value
		JsonArray val = (JsonArray) map.get("val");
		// Prints the whole raw message to standard output on every call.
		System.out.println("morgan:===============convertSubscribeReturnMessage:" + msg);
		for (int i = 0; i < val.size(); i++) {
			SubscribeReturnValue retValue = new SubscribeReturnValue();
			Map<String, Object> returnValue = (Map<String, Object>) val.get(i);

			JsonArray item = (JsonArray) returnValue.get("item");
			List<ItemValue> items = new ArrayList<ItemValue>();
			// SubscribeReturnValues 下的List<ItemValue> Item;
			for (int j = 0; j < item.size(); j++) {
				ItemValue iv = new ItemValue();

				Map<String, Object> itemValue = (Map<String, Object>) item.get(j);
				// SubscribeReturnValues 下的每一个ItemValue;
				iv.setFmt("" + itemValue.get("fmt"));
				Long tempInt;
				// Absent item or page default to 0 here, unlike parseQuery, where both keys are
				// required.
				if (itemValue.get("item") != null) {
					tempInt = (Long) itemValue.get("item");
					iv.setItem(tempInt.intValue());
				} else {
					iv.setItem(0);
				}
				if (itemValue.get("page") != null) {
					tempInt = (Long) itemValue.get("page");
					iv.setPage(tempInt.intValue());
				} else {
					iv.setPage(0);
				}
				iv.setVal(itemValue.get("val") + "");
				items.add(iv);
			}
			retValue.setItem(items.toArray(new ItemValue[0]));
			// rc is required; if it is absent, intValue throws NullPointerException.
			Long intrc = (Long) returnValue.get("rc");
			retValue.setRc(intrc.intValue());
			retValue.setTpc((String) returnValue.get("tpc"));
			subscribr.add(retValue);
		}
		response.setSubscribeReturnValues(subscribr.toArray(new SubscribeReturnValue[0]));
		return response;
	}

	@SuppressWarnings("unchecked")
	public static QueryResult parseQuery(String resp) {
		JsonParser jp = new JsonParser();
		Map<String, Object> returnQueryJsonMessage = (Map<String, Object>) jp.parse(resp);
		QueryResult qrm = new QueryResult();
		qrm.setId((String) returnQueryJsonMessage.get("id"));

		// The 20 is only an initial capacity; the list grows for longer val arrays.
		List<QueryReturnValue> queryValues = new ArrayList<QueryReturnValue>(20);
		JsonArray val = (JsonArray) returnQueryJsonMessage.get("val");

		for (int i = 0; i < val.size(); i++) {
			QueryReturnValue qrv = new QueryReturnValue();
			Map<String, Object> valmap = (Map<String, Object>) val.get(i);
			// Casting to long unboxes the Long, so an absent day throws NullPointerException; day,
			// item, page and rc are all required in query replies.
			qrv.setDay((int) ((long) valmap.get("day")));
			JsonArray item = (JsonArray) valmap.get("item");
			List<ItemValue> iv = new ArrayList<ItemValue>(8);

			for (int j = 0; j < item.size(); j++) {
				ItemValue itemValue = new ItemValue();
				Map<String, Object> itemMap = (Map<String, Object>) item.get(j);
				itemValue.setFmt("" + itemMap.get("fmt"));
				itemValue.setItem((int) (long) itemMap.get("item"));
				itemValue.setPage((int) (long) itemMap.get("page"));
				itemValue.setVal("" + itemMap.get("val"));
				iv.add(itemValue);
			}
			ItemValue[] ivs = iv.toArray(new ItemValue[0]);
			qrv.setItem(ivs);
			qrv.setRc((int) (long) valmap.get("rc"));
			qrv.setTpc((String) valmap.get("tpc"));
			queryValues.add(qrv);
		}

		qrm.setQueryReturnValues(queryValues.toArray(new QueryReturnValue[0]));

		return qrm;
	}

	@SuppressWarnings("unchecked")
	public static SubscribeResult parseEnable(String msg) {
		JsonParser jp = new JsonParser();
		Map<String, Object> subscribeEnableReturnJson = (Map<String, Object>) jp.parse(msg);
		// 定义订阅结果返回消息
		SubscribeResult sr = new SubscribeResult();
		sr.setId((String) subscribeEnableReturnJson.get("id"));
		JsonArray val = (JsonArray) subscribeEnableReturnJson.get("val");
		List<ReturnValue> rv = new ArrayList<ReturnValue>(5);
		for (int i = 0; i < val.size(); i++) {
			Map<String, Object> valMap = (Map<String, Object>) val.get(i);
			ReturnValue r = new ReturnValue();

			// day, page and rc are unboxed and required; enable must be a JSON boolean for the
			// Boolean cast.
			r.setDay((int) (long) valMap.get("day"));
			r.setEnable((Boolean) valMap.get("enable"));
			r.setPage((int) (long) valMap.get("page"));
			r.setRc((int) (long) valMap.get("rc"));
			r.setTpc((String) valMap.get("tpc"));

			rv.add(r);
		}
		sr.setVal(rv.toArray(new ReturnValue[0]));

		return sr;
	}
}
