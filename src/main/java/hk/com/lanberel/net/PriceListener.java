/*
 * Receives one map of quote fields, keyed by integer field id.
 */
package hk.com.lanberel.net;

import java.util.HashMap;

public interface PriceListener {
    void onQuotes(HashMap<Integer, String> quotes);
}
