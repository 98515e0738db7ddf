package com.fensara.client.json;

import java.util.ArrayList;

/**
 * A JSON array as JsonParser returns it.
 */
@SuppressWarnings("serial")
public final class JsonArray extends ArrayList<Object> {
}
