package hk.com.lanberel.context;

/**
 * Process-wide switch read on every AppContextHolder lookup.
 */
public final class ContextFlags {

	// When set, AppContextHolder returns the contexts stored in it instead of the application's, the
	// trade connection always uses SSL with a host check, and a login stores the auth result without
	// sending the follow-up requests.
	public static boolean sdkMode = false;
}
