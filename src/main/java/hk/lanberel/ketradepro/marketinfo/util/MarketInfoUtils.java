/*
 * Extra names for the intent builders on top of AppUtils, each forwarding its arguments unchanged
 * to an inherited AppUtils builder, so every name gives the same intent.
 */
package hk.lanberel.ketradepro.marketinfo.util;

import android.content.Intent;

import java.io.Serializable;

/**
 * AppUtils under the name the host app uses, with the intent builders it calls by other names.
 */
public final class MarketInfoUtils extends AppUtils {

  public static Intent createIntent(String action) {
    return newIntent(action);
  }

  public static Intent createIntent(String action, String key, Serializable value) {
    return buildIntentWithExtra(action, key, value);
  }

  public static Intent newIntentWithExtra(String action, String key, Serializable value) {
    return buildIntentWithExtra(action, key, value);
  }

  /**
   * The second pair goes to buildIntentWithStringExtra, so the second value can only be a String.
   */
  public static Intent buildIntentWith2Extras(String action, String key, Serializable value, String key2, String value2) {
    return buildIntentWithStringExtra(action, key, value, key2, value2);
  }
}
