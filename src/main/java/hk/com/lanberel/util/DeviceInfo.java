/*
 * Static helpers that turn device, build and network facts into strings. Two values are kept in
 * the default shared preferences: a random per-install id and the first trade server key seen. The
 * text helpers build on each other: getSystemInfo joins the package name, version label, model, OS
 * version, id and IP address.
 */
package hk.com.lanberel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import hk.com.lanberel.ExtendedApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device and build facts sent with requests and shown on the settings screens.
 */
public final class DeviceInfo {

	/**
	 * Both keys get the package name in front when used, making each key specific to this app's
	 * package.
	 */
	private static final String uniqueIdKey = ".DEVICE_UNIQUE_ID";
	private static final String serverKeyKey = ".SERVER_PUBLIC_KEY";

	private DeviceInfo() {
	}

	/** An id made once per install and kept in the preferences. */
	public static String getUniqueId() {
		Context context = ExtendedApplication.getAppContext();
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		String key = context.getPackageName() + uniqueIdKey;
		String id = prefs.getString(key, null);
		if (id == null) {
			// The random UUID with its four hyphens removed, which leaves 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so later calls read the same id back instead of making
			// a new one.
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}

	public static String getDeviceId() {
		return getUniqueId();
	}

	/** The device id that the trade server registers for this app. */
	public static String createSiteDeviceId() {
		// The package name, a colon, then the 32-character id.
		return ExtendedApplication.getAppContext().getPackageName() + ":" + getUniqueId();
	}

	public static String getOsVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		// A null model becomes an empty string, so getDeviceInfoText never prints "null".
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getAppVersion() {
		Context context = ExtendedApplication.getAppContext();
		try {
			// A null versionName, or any failure such as a package lookup error, gives "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getVersionLabel() {
		// The label is joined to the version with no separator in between, so any space must be
		// part of the label string.
		return ExtendedApplication.getAppContext().getString(hk.com.lanberel.resources.R.string.version_label) + getAppVersion();
	}

	public static String getAppVersionText() {
		return getVersionLabel();
	}

	public static String getDeviceInfoText() {
		return getDeviceModel() + "\n" + getOsVersion() + "\n" + getUniqueId();
	}

	public static String getSystemInfo() {
		return ExtendedApplication.getAppContext().getPackageName() + " " + getVersionLabel() + "\n"
				+ getDeviceInfoText() + "\n" + getIPAddress();
	}

	/** The first non-loopback IPv4 address of the device, or "" when there is none. */
	public static String getIPAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// Only 4-byte (IPv4) addresses pass; 16-byte IPv6 addresses are skipped.
					// "First" follows the order in which the system lists interfaces.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Throwable t) {
			// no interfaces readable
		}
		return "";
	}

	/** The soft token's storage key. */
	public static String getEncryptedKeyOne() {
		return ExtendedApplication.getSoftwareTokenAESKey();
	}

	/** The fund and bond token key. */
	public static String getEncryptedKeyTwo() {
		return ExtendedApplication.getFundBondTokenKey();
	}

	/**
	 * The trade server's public key is kept on first contact; later sessions must present the
	 * same key.
	 */
	public static boolean matchesStoredServerKey(String publicKey) {
		// A null key never matches and is never stored.
		if (publicKey == null) {
			return false;
		}
		SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
		String key = ExtendedApplication.getAppContext().getPackageName() + serverKeyKey;
		String stored = prefs.getString(key, null);
		// The first key seen is stored and accepted; after that, only an equal string passes until
		// the preferences are cleared.
		if (stored == null) {
			prefs.edit().putString(key, publicKey).commit();
			return true;
		}
		return stored.equals(publicKey);
	}
}
