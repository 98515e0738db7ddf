/*
 * Parses one JSON object with com.client.util.JsonParser and checks the Java type behind each
 * value: whole numbers come back as Long, numbers with a fraction or an exponent as Double, so 1e3
 * is 1000.0, true as Boolean, arrays as JsonArray, and objects as Map.
 */
package com.fensara.client.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class JsonParserTest {

	@Test
	public void valuesComeBackAsTheClientCastsThem() {
		Map<?, ?> map = (Map<?, ?>) new com.client.util.JsonParser()
				.parse("{\"rc\":0,\"sid\":\"S1\",\"px\":12.5,\"big\":1e3,\"on\":true,\"none\":null,"
						+ "\"val\":[{\"item\":7},\"x\"]}");
		assertEquals(Long.valueOf(0), map.get("rc"));
		assertEquals("S1", map.get("sid"));
		assertEquals(Double.valueOf(12.5), map.get("px"));
		assertEquals(Double.valueOf(1000), map.get("big"));
		assertEquals(Boolean.TRUE, map.get("on"));
		// containsKey is what tells an explicit JSON null apart from a key that is absent, since
		// get returns null for both.
		assertTrue(map.containsKey("none"));
		assertNull(map.get("none"));
		JsonArray val = (JsonArray) map.get("val");
		assertEquals(2, val.size());
		assertEquals(Long.valueOf(7), ((Map<?, ?>) val.get(0)).get("item"));
		assertEquals("x", val.get(1));
	}
}
