/*
 * Robolectric tests that tap settings controls and then read the resulting state from the
 * AppSettings, LanguageManager and ThemeHelper singletons. Each test runs between setUp's login as
 * C1001 and tearDown's logout, so every change is made inside a logged-in session.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.SettingActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Settings: language, rise/fall colours (page 14 of the main screen) and the theme (setting screen). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Before
	public void setUp() throws Exception {
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void changesTheLanguage() {
		Activity main = openPage(14);
		tap(main.findViewById(R.id.languageTcRadio));
		// The first tap sets code 2 and the second switches back to code 1, so the test checks
		// both directions of the switch.
		assertEquals(2, LanguageManager.getInstance().getCurrentAppLangauge());
		tap(main.findViewById(R.id.languageEnRadio));
		assertEquals(1, LanguageManager.getInstance().getCurrentAppLangauge());
	}

	@Test
	public void changesTheRiseAndFallColours() {
		Activity main = openPage(14);
		// Both colours are read before the tap so the asserts can prove they were swapped, not
		// merely changed.
		int up = ThemeHelper.getInstance().getUpTextColour();
		int down = ThemeHelper.getInstance().getDownTextColour();
		tap(main.findViewById(R.id.upDownColourInvertedRadio));
		assertEquals(AppSettings.upDownColourInverted, AppSettings.getInstance().getUpDownColourSetting());
		assertEquals(down, ThemeHelper.getInstance().getUpTextColour());
		assertEquals(up, ThemeHelper.getInstance().getDownTextColour());
	}

	@Test
	public void turnsCnModeOffWithTheDefaultButton() {
		Activity main = openPage(14);
		tap(main.findViewById(R.id.cnModeClassicRadio));
		assertEquals("Y", AppSettings.getInstance().getHKCNModeSetting());
		// the screen is redrawn for another setting: the mode chosen stays ticked
		tap(main.findViewById(R.id.upDownColourInvertedRadio));
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.cnModeClassicRadio)).isChecked());
		tap(main.findViewById(R.id.cnModeDefaultRadio));
		// the mode that the next login's disclaimer applies
		assertEquals("N", AppSettings.getInstance().getHKCNModeSetting());
	}

	@Test
	public void changesTheTheme() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the tap.
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int before = AppSettings.getInstance().getThemeSetting();
		tap(settings.findViewById(R.id.uiTheme));
		// the theme choice, whatever message the session's answers show beside it
		AlertDialog choice = (AlertDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && ((AlertDialog) d).getListView() != null).reduce((a, b) -> b).get();
		// The test picks the unchecked one of the first two items (item 0 checked gives 1,
		// anything else gives 0), so the theme always changes whatever it was before.
		int other = choice.getListView().getCheckedItemPosition() == 0 ? 1 : 0;
		choice.getListView().setItemChecked(other, true);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotEquals(before, AppSettings.getInstance().getThemeSetting());
		// List position 0 maps to themeSet1Code and position 1 maps to themeSet2Code.
		assertEquals(other == 0 ? AppSettings.themeSet1Code : AppSettings.themeSet2Code, AppSettings.getInstance().getThemeSetting());
	}
}
