package hk.com.lanberel.context;

/**
 * Process-wide switch read on every AppContextHolder lookup.
 */
public final class ContextFlags {

	// When set, AppContextHolder returns the contexts stored in it instead of the application's.
	public static boolean useActivityContext = false;
}
