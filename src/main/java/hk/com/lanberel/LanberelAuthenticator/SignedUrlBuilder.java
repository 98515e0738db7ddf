/*
 * Wraps a SecurePreferences built from the given Context and returns whatever its writeValue
 * produces for the URL, adding nothing of its own.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;

/**
 * Seals a registration address for keeping until it is retried (read back with SecurePreferences).
 */
public class SignedUrlBuilder {
	private final SecurePreferences securePreferences;

	public SignedUrlBuilder(Context context) {
		securePreferences = new SecurePreferences(context);
	}

	public String build(String url) {
		return securePreferences.writeValue(url);
	}
}
