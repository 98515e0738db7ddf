/*
 * Returns the installed key for a bic, source app, environment and version from the private
 * "vendor_keys" preferences. When the key or the app context is missing, it returns a random UUID
 * string instead. One shared instance is handed out, and it holds no state.
 */
package hk.com.lanberel.LanberelAuthenticator.util;

import android.content.Context;
import android.content.SharedPreferences;

import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;

import java.util.UUID;

/**
 * The keys that the calling apps of each broker use to seal their requests. Only keys installed
 * on this device (settings "vendor_keys", one entry "bic/app/environment/version") are known; an
 * unknown caller gets a fresh random key, which no sealed request opens with.
 */
public final class VendorKeyHelper {
	private static final VendorKeyHelper instance = new VendorKeyHelper();

	public static VendorKeyHelper getInstance() {
		return instance;
	}

	public String getVendorKey(String bic, String srcApp, String environment, int version) {
		Context context = AppContext.getContext();
		String key = null;
		// Without an app context nothing is read, so the result is a random key, the same as for
		// an unknown caller.
		if (context != null) {
			SharedPreferences keys = context.getSharedPreferences("vendor_keys", Context.MODE_PRIVATE);
			key = keys.getString(bic + "/" + srcApp + "/" + environment + "/" + version, null);
		}
		// A fresh UUID on each call, so two calls for the same unknown caller never return the
		// same key.
		return key != null ? key : UUID.randomUUID().toString();
	}
}
