/*
 * Encrypts and decrypts setting text with Crypto under a key string made of the device's
 * ANDROID_ID, "/", and the package name.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.provider.Settings;

/**
 * Values kept encrypted with a key bound to this device and app; readValue turns them back into
 * text, "" when there is none or it can't be read on this device.
 */
public class SecurePreferences {
	private final String key;

	public SecurePreferences(Context context) {
		key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "/"
				+ context.getPackageName();
	}

	public String writeValue(String value) {
		try {
			// Any encryption failure gives "", the same value readValue returns when nothing is
			// stored.
			return Crypto.encrypt(value, key);
		} catch (Exception e) {
			return "";
		}
	}

	public String readValue(String stored) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		try {
			return Crypto.decrypt(stored, key);
		} catch (Exception e) {
			return "";
		}
	}
}
