/*
 * One process-wide instance holds a single MobileSetting; callers read and write its public fields
 * directly, and those fields start out null.
 */
package hk.com.lanberel.util;

/**
 * Settings sent to the mobile app after login; the banner links, when given, replace the
 * application's own links per language.
 */
public final class SettingManager {

	public static final class MobileSetting {
		public String urlBannerLink;
		public String urlBannerLinkTc;
		public String urlBannerLinkSc;
	}

	private static final SettingManager instance = new SettingManager();

	/**
	 * The same object is always returned, so a write is seen by every later reader.
	 */
	private final MobileSetting mobileSetting = new MobileSetting();

	public static SettingManager getInstance() {
		return instance;
	}

	public MobileSetting getMobileSetting() {
		return mobileSetting;
	}
}
