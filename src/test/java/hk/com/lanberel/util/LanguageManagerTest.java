/*
 * Checks how LanguageManager's language codes, 1 English, 2 Traditional and 3 Simplified Chinese,
 * map to web service and XML message codes and to the app's resource locale. Checks which code
 * applies with no stored choice, decided by the device locale set through Config qualifiers or by
 * the alternateDefaults flag.
 */
package hk.com.lanberel.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hk.com.lanberel.ExtendedApplication;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

	@Test
	public void switchingLanguageChangesResourcesAndServerCodes() {
		LanguageManager languageManager = LanguageManager.getInstance();
		// Setting a language changes the codes and the app's resource locale straight away and
		// stores the choice.
		languageManager.setCurrentAppLanguage(2);

		assertEquals(2, languageManager.getCurrentAppLangauge());
		assertEquals("big5", languageManager.getWebserviceLocale());
		assertEquals("big5", languageManager.getXMLMessageLanguageKey());
		assertEquals("tc", languageManager.getXMLMessageLanguageKeyForRedirection());
		Context app = ExtendedApplication.getAppContext();
		assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
		// kept under AppSettings' language setting as languageCode200 + language
		assertEquals(202, UiResources.getInstance().getDefaultSharedPreferences()
				.getInt(app.getPackageName() + ".LANG_SETTING_KEY", 0));

		// Switching back to 1 changes the codes to their English forms and the resource locale to
		// English.
		languageManager.setCurrentAppLanguage(1);
		assertEquals("eng", languageManager.getWebserviceLocale());
		assertEquals("en", languageManager.getXMLMessageLanguageKeyForRedirection());
		assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().getLocales().get(0));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void withoutAChoiceTheDeviceLocaleDecides() {
		// With no stored choice, a zh-rCN device gets Simplified Chinese, whose web service code
		// is "gb".
		assertEquals(3, LanguageManager.getInstance().getCurrentAppLangauge());
		assertEquals("gb", LanguageManager.getInstance().getWebserviceLocale());
	}

	@Test
	@Config(qualifiers = "zh-rHK")
	public void hongKongChineseIsTraditional() {
		// A zh-rHK device gets Traditional Chinese, not Simplified.
		assertEquals(2, LanguageManager.getInstance().getCurrentAppLangauge());
	}

	@Test
	public void alternateDefaultsStartInSimplifiedChinese() {
		// The flag is static, so it is reset in finally to keep later tests in the same JVM from
		// starting in Simplified Chinese.
		ExtendedApplication.alternateDefaults = true;
		try {
			assertEquals(3, LanguageManager.getInstance().getCurrentAppLangauge());
		} finally {
			ExtendedApplication.alternateDefaults = false;
		}
	}

	@Test
	public void applyLanguageGivesAContextInTheChosenLanguage() {
		LanguageManager.getInstance().setCurrentAppLanguage(3);
		// applyLanguage returns a context whose configuration carries the current choice, here
		// Simplified Chinese.
		Context context = LanguageManager.getInstance().applyLanguage(ExtendedApplication.getAppContext());
		assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().getLocales().get(0));
	}
}
