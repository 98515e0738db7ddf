/*
 * Turns the theme code stored by AppSettings into concrete Android resources: a drawable name
 * prefix, a style resource, and theme-dependent colours. Each method reads the theme afresh
 * through AppSettings, so a changed setting takes effect on the next call without any refresh. All
 * resources are resolved from ExtendedApplication.getAppContext(). The up and down text colours
 * also combine the up/down colour preference with ExtendedApplication.useAltDownColour.
 * applyBorderStyle is independent of the theme and replaces plain-colour backgrounds with a
 * BorderDrawable.
 */
package hk.com.lanberel.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.BorderDrawable;

public final class ThemeHelper {

	static final ThemeHelper _instance = new ThemeHelper();

	private ThemeHelper() {
		// prevent create from outside
	}

	public static ThemeHelper getInstance() {
		return _instance;
	}

	// Get Drawable (From App Resources)
	public final Drawable getThemeDrawable(final String drawableName) {
		String themeDrawableName = "";
		final int themeNo = getInstance().getThemeSetting();

		if (themeNo == AppSettings.themeSet2Code) {
			themeDrawableName = "set2_" + drawableName;
		} else if (themeNo == AppSettings.themeSet1Code) {
			themeDrawableName = "set1_" + drawableName;
		} else {
			themeDrawableName = drawableName;
		}

		Context context = ExtendedApplication.getAppContext();
		Resources resources = ExtendedApplication.getAppContext().getResources();
		final int resid = resources.getIdentifier(themeDrawableName, "drawable", context.getPackageName());
		Drawable draw = resources.getDrawable(resid);
		return draw;
	}

	// Get Drawable ID (From App Resources)
	public final int getThemeDrawableId(final String drawableName) {
		String themeDrawableName = "";
		final int themeNo = getInstance().getThemeSetting();

		if (themeNo == AppSettings.themeSet2Code) {
			themeDrawableName = "set2_" + drawableName;
		} else if (themeNo == AppSettings.themeSet1Code) {
			themeDrawableName = "set1_" + drawableName;
		} else {
			themeDrawableName = drawableName;
		}

		Context context = ExtendedApplication.getAppContext();
		Resources resources = ExtendedApplication.getAppContext().getResources();
		final int resid = resources.getIdentifier(themeDrawableName, "drawable", context.getPackageName());
		return resid;
	}

	/**
	 * No caching, so every theme-dependent method here sees the latest stored value.
	 */
	public final int getThemeSetting() {
		return AppSettings.getInstance().getThemeSetting();
	}

	// Layout Style
	public final int getActiveAndroidTheme() {
		final int themeSetting = getThemeSetting();

		if (themeSetting == AppSettings.themeSet2Code) {
			return R.style.set2;
		} else if (themeSetting == AppSettings.themeSet1Code) {
			return R.style.set1;
		} else if (themeSetting == AppSettings.themeCode100) {
			return R.style.theme100;
		} else if (themeSetting == AppSettings.themeCode101) {
			return R.style.theme101;
		} else if (themeSetting == AppSettings.themeCode102) {
			return R.style.theme102;
		}
		// Set1 (default is set1)
		return R.style.set1;
	}

	/**
	 * Theme 100 shares the set2 header colour with theme 10; all other themes get the set1 colour.
	 */
	public final int getNavHeaderColor() {
		final int themeSetting = getThemeSetting();
		final Context context = ExtendedApplication.getAppContext();

		if (themeSetting == AppSettings.themeSet2Code || themeSetting == AppSettings.themeCode100) {
			return context.getResources().getColor(R.color.navHeaderSet2);
		} else if (themeSetting == AppSettings.themeSet1Code) {
			return context.getResources().getColor(R.color.navHeaderSet1);
		}
		// default is set1
		return context.getResources().getColor(R.color.navHeaderSet1);
	}

	/**
	 * Resolves any colour resource against the application context, regardless of theme.
	 */
	public static int getColor2(int colorId) {
		return ExtendedApplication.getAppContext().getResources().getColor(colorId);
	}
	
	/**
	 * Unlike getNavHeaderColor, theme 100 gets the set1 colour here; only theme 10 gets mainSet2.
	 */
	public final int getMainColor() {
		final int themeSetting = getThemeSetting();
		final Context context = ExtendedApplication.getAppContext();

		if (themeSetting == AppSettings.themeSet2Code) {
			return context.getResources().getColor(R.color.mainSet2);
		} else if (themeSetting == AppSettings.themeSet1Code) {
			return context.getResources().getColor(R.color.mainSet1);
		}
		// default is set1
		return context.getResources().getColor(R.color.mainSet1);

	}

	public final int getControlColor() {
		final int themeSetting = getThemeSetting();
		final Context context = ExtendedApplication.getAppContext();

		if (themeSetting == AppSettings.themeSet2Code) {
			return context.getResources().getColor(R.color.controlSet2);
		} else if (themeSetting == AppSettings.themeSet1Code) {
			return context.getResources().getColor(R.color.controlSet1);
		}
		// default is set1
		return context.getResources().getColor(R.color.controlSet1);

	}

	/**
	 * "B" maps to the buy colour and "S" to the sell colour; any other string falls back to
	 * controlSet1. A null side throws NullPointerException, because equals is called on it.
	 */
	public static int getColorForSide(final String side) {
		final Context context = ExtendedApplication.getAppContext();
		if (side.equals("B")) {
			return context.getResources().getColor(R.color.buySide);
		} else if (side.equals("S")) {
			return context.getResources().getColor(R.color.sellSide);
		}
		return context.getResources().getColor(R.color.controlSet1);
	}

	/**
	 * Themes 10, 100, 101 and the fallback branch all resolve to upText/downText; only theme 12
	 * uses the set1 variants. Any up/down setting other than normal swaps the colours, so theme 12
	 * with the inverted setting gives set1DownText.
	 */
	public final int getUpTextColour() {
		final int themeSetting = getThemeSetting();
		final int upDownColourSettings = AppSettings.getInstance()
				.getUpDownColourSetting();
		final Context context = ExtendedApplication.getAppContext();

		if (themeSetting == AppSettings.themeSet2Code
				|| themeSetting == AppSettings.themeCode100
				|| themeSetting == AppSettings.themeCode101) {
			if (upDownColourSettings == AppSettings.upDownColourNormal) {
				return context.getResources().getColor(R.color.upText);
			} else { // reversed up down colour
				return context.getResources().getColor(R.color.downText);
			}
		} else if (themeSetting == AppSettings.themeSet1Code) {
			if (upDownColourSettings == AppSettings.upDownColourNormal) {
				return context.getResources().getColor(R.color.set1UpText);
			} else { // reversed up down colour
				return context.getResources().getColor(R.color.set1DownText);
			}
		} else {
			if (upDownColourSettings == AppSettings.upDownColourNormal) {
				return context.getResources().getColor(R.color.upText);
			} else { // reversed up down colour
				return context.getResources().getColor(R.color.downText);
			}
		}
	}

	/**
	 * useAltDownColour matters only under the normal setting and only for themes 10, 100, 101 and
	 * 12. For example, theme 100 with the normal setting and the flag on gives downTextAlt, while
	 * fallback themes ignore the flag.
	 */
	public final int getDownTextColour() {
		final int themeSetting = getThemeSetting();
		final int upDownColourSettings = AppSettings.getInstance()
				.getUpDownColourSetting();
		final Context context = ExtendedApplication.getAppContext();

		if (themeSetting == AppSettings.themeSet2Code
				|| themeSetting == AppSettings.themeCode100
				|| themeSetting == AppSettings.themeCode101) {
			if (upDownColourSettings == AppSettings.upDownColourNormal) {
				if (ExtendedApplication.useAltDownColour) {
					return context.getResources().getColor(R.color.downTextAlt);
				}
				return context.getResources().getColor(R.color.downText);
			} else { // reversed up down colour
				return context.getResources().getColor(R.color.upText);
			}
		} else if (themeSetting == AppSettings.themeSet1Code) {
			if (upDownColourSettings == AppSettings.upDownColourNormal) {
				if (ExtendedApplication.useAltDownColour) {
					return context.getResources().getColor(R.color.downTextAlt);
				}
				return context.getResources().getColor(R.color.set1DownText);
			} else { // reversed up down colour
				return context.getResources().getColor(R.color.set1UpText);
			}
		} else {
			if (upDownColourSettings == AppSettings.upDownColourNormal) {
				return context.getResources().getColor(R.color.downText);
			} else { // reversed up down colour
				return context.getResources().getColor(R.color.upText);
			}
		}
	}

	/**
	 * Every theme currently gets R.color.table.
	 */
	public final int getTableColor() {
		final int themeSetting = getThemeSetting();
		final Context context = ExtendedApplication.getAppContext();

		if (themeSetting == AppSettings.themeSet2Code) {
			return context.getResources().getColor(R.color.table);
		}
		return context.getResources().getColor(R.color.table);
	}
	
	/**
	 * Only views whose background is a plain ColorDrawable are restyled; other views are left
	 * unchanged. A color of -1 (the value of Color.WHITE too) keeps the existing background colour
	 * as the fill; any other color, opaque ones included, is the fill.
	 */
	public static void applyBorderStyle(
			final View view,
			final boolean top,
			final boolean bottom,
			final boolean left,
			final boolean right,
			final int color) {
		final Drawable bgd = view.getBackground();
		if (bgd instanceof ColorDrawable) {
			int cc = ((ColorDrawable) bgd).getColor();
			// copy from background
			BorderDrawable bd = new BorderDrawable();
			if(color == -1) {
				bd.setFillColor(cc);
			} else {
				bd.setFillColor(color);
			}
			new StringBuilder("applyBorderStyle toHexString : ")
				.append(color == -1 ? cc : color).append(" ").append(Integer.toHexString(color == -1 ? cc : color));
			// Edge flags are passed to BorderDrawable in top, bottom, left, right order.
			bd.setBorders(top, bottom, left, right);
			// Once replaced, the background is no longer a ColorDrawable, so calling this again on
			// the same view leaves it unchanged.
			view.setBackgroundDrawable(bd);
		}
	}
}
