/*
 * Returns true at the first sign found: test-keys in the build tags first, then any listed path
 * that exists. It checks only that a file exists, not what it contains or whether it can run.
 */
package hk.com.lanberel.util;

import android.os.Build;

import java.io.File;

/**
 * Looks for the usual signs of a rooted device: a test-keys build or an su binary.
 */
public final class RootDetector {

	private static final String[] suPaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
			"/data/local/bin/su", "/su/bin/su", "/system/app/Superuser.apk"};

	private RootDetector() {
	}

	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		// When the tags are null, this check is skipped and only the paths are tested.
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : suPaths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
