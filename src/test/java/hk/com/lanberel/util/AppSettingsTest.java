/*
 * Checks AppSettings' rules in a Robolectric app: when a new product master time asks for a
 * reload, how an inverted up/down colour setting reaches MarketColors and ThemeHelper, which style
 * a stored theme code selects, and that the confirmation timeout starts switched off. Each test
 * starts from the defaults of a fresh application.
 */
package hk.com.lanberel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void productMasterIsReloadedOnlyForANewerTime() {
		// The first time stored asks for no reload, since nothing earlier is held to compare with.
		assertFalse(AppSettings.updateProductMasterTime("100"));
		assertTrue(AppSettings.updateProductMasterTime("150"));
		assertFalse(AppSettings.updateProductMasterTime("150"));
		// an older time is stored but asks for no reload
		assertFalse(AppSettings.updateProductMasterTime("120"));
		// The comparison is against the last time stored and not the highest: after 150 and then
		// 120, the value 130 beats 120 and asks for a reload.
		assertTrue(AppSettings.updateProductMasterTime("130"));
		// Text that is not a time, and an empty string, ask for no reload.
		assertFalse(AppSettings.updateProductMasterTime("not a time"));
		assertFalse(AppSettings.updateProductMasterTime(""));
	}

	@Test
	public void invertedColoursSwapRiseAndFall() {
		Context context = ExtendedApplication.getAppContext();
		int up = context.getResources().getColor(R.color.upColour);
		int down = context.getResources().getColor(R.color.downColour);
		// By default the pair is {up, down}, read from the up and down colour resources.
		assertArrayEquals(new int[]{up, down}, AppSettings.getUpDownColours(context));
		MarketColors colors = MarketColors.getInstance();
		assertEquals(colors.colorRise, colors.getChangeColor(1.5));

		// After the inversion the pair is swapped, a positive change of 1.5 takes MarketColors'
		// fall colour, and ThemeHelper's up text uses downText.
		AppSettings.setUpDownColourSetting(AppSettings.upDownColourInverted);
		assertArrayEquals(new int[]{down, up}, AppSettings.getUpDownColours(context));
		assertEquals(colors.colorFall, colors.getChangeColor(1.5));
		assertEquals(context.getResources().getColor(R.color.downText), ThemeHelper.getInstance().getUpTextColour());
	}

	@Test
	public void themeFollowsTheStoredSetting() {
		// With no theme stored, set2 is the active style.
		assertEquals(R.style.set2, ThemeHelper.getInstance().getActiveAndroidTheme());
		AppSettings.setThemeSetting(AppSettings.themeSet1Code);
		assertEquals(R.style.set1, ThemeHelper.getInstance().getActiveAndroidTheme());
		AppSettings.setThemeSetting(AppSettings.themeCode101);
		assertEquals(R.style.theme101, ThemeHelper.getInstance().getActiveAndroidTheme());
	}

	@Test
	public void confirmationTimeoutIsOffUnlessSwitchedOn() {
		// -1 stands for off until the switch is turned on.
		assertEquals(-1, AppSettings.getInstance().getComfirmationTimeout());
		AppSettings.getInstance().setComfirmationTimeoutOnOff(true);
		assertTrue(AppSettings.getInstance().getComfirmationTimeoutOnOff());
	}
}
