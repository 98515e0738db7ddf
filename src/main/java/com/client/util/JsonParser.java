package com.client.util;

/**
 * The client's JSON parser, the same as com.fensara.client.json.JsonParser.
 */
public class JsonParser extends com.fensara.client.json.JsonParser {
}
