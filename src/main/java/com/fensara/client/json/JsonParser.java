/*
 * Lets Gson build its element tree, then walks it recursively into plain Java values, so callers
 * never see Gson types.
 */
package com.fensara.client.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses JSON text into plain values: an object becomes a Map, an array a JsonArray, a whole
 * number a Long, any other number a Double, and strings, booleans and null stay as they are.
 */
public class JsonParser {

	public Object parse(String json) {
		return toValue(com.google.gson.JsonParser.parseString(json));
	}

	private static Object toValue(JsonElement element) {
		if (element.isJsonObject()) {
			// LinkedHashMap keeps the keys in the order they appear in the text.
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), toValue(entry.getValue()));
			}
			return map;
		}
		if (element.isJsonArray()) {
			JsonArray array = new JsonArray();
			for (JsonElement item : element.getAsJsonArray()) {
				array.add(toValue(item));
			}
			return array;
		}
		if (element.isJsonNull()) {
			return null;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			String number = primitive.getAsString();
			// The choice rests on the literal's text: "42" becomes Long 42, while "42.0" or "4e2"
			// become Double. A whole number beyond the long range makes Long.valueOf throw
			// NumberFormatException.
			if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
				return Long.valueOf(number);
			}
			return Double.valueOf(number);
		}
		return primitive.getAsString();
	}
}
