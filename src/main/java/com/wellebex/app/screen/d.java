package com.wellebex.app.screen;

import com.wellebex.quote.SecurityCode;

import java.text.DecimalFormat;

/**
 * Short names of the CommonUtils helpers that the views and stock rows call.
 */
public final class d {

	/** Futures market (0x4000), quoted against the previous settlement price. */
	public static boolean b(int codeType) {
		return CommonUtils.isKindClass4(codeType);
	}

	/** Futures-option market (0x7000), quoted against the previous settlement price. */
	public static boolean a(int codeType) {
		return CommonUtils.isKindClass7(codeType);
	}

	/** Foreign exchange (0x8000): no traded volume. */
	public static boolean g(int codeType) {
		return CommonUtils.isWithoutVolume(codeType);
	}

	/** Hong Kong market (0x2000): volumes are counted in shares, not lots. */
	public static boolean b(SecurityCode code) {
		return code != null && code.getMarket() == 0x2000;
	}

	public static boolean a(float value) {
		return CommonUtils.isNearZero(value);
	}

	public static double a(double value) {
		return CommonUtils.roundTwoDecimals(value);
	}

	public static String b(String text) {
		return CommonUtils.toHalfWidth(text);
	}

	public static int b(float dp) {
		return CommonUtils.dpToPx(dp);
	}

	public static String b(double ratio) {
		return CommonUtils.formatPercent(ratio);
	}

	public static boolean c(String text) {
		return CommonUtils.isInteger(text);
	}

	public static String d(String number) {
		return CommonUtils.formatLargeNumber(number);
	}

	public static DecimalFormat getPersentDecimalFormat() {
		return CommonUtils.getPersentDecimalFormat();
	}
}
