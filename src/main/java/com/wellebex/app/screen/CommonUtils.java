/*
 * Static helpers for the app's screens: string checks and full-width-to-half-width conversion,
 * number formatting with Chinese magnitude units, bit-mask tests on integer kind codes, checks on
 * the configured app type, and reading a bundled asset into a byte array. Display values come from
 * the Resources object that the class takes from CommonApplication when it loads, so the
 * application must exist before any method here runs. showAlertDialog keeps the current dialog and
 * its context in static fields, so at most one tracked dialog per context is shown at a time.
 */
package com.wellebex.app.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.wellebex.app.CommonApplication;
import com.wellebex.app.config.ConfigManager;
import com.wellebex.quote.SecurityCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

public final class CommonUtils {

	/**
	 * Captured once at class initialisation and shared by getSSLBytes, getDensity, getTwentyDp and
	 * dpToPx.
	 */
	static Resources resources = CommonApplication.getApplication().getResources();

	private static String appFilesPath = CommonApplication.getApplication()
			.getFilesDir().getAbsolutePath() + File.separator;
	
	public static boolean isBlank(String str)
	{
		// Whitespace-only strings count as blank, e.g. "  " trims to "" and returns true.
		return str == null ||str.trim().equals("");
	}

	// 全角字符转半角
	public static String toHalfWidth(String input) {
		// Null and empty input both give "", so callers never receive null.
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
				// 65248 is 0xFEE0, which moves the full-width block U+FF01..U+FF5E onto ASCII
				// U+0021..U+007E, e.g. 'Ａ' (U+FF21) becomes 'A' (U+0041); the ideographic space
				// above is handled separately because it lies outside that block.
				chars[i] -= 65248;
			}
		}
		return new String(chars);
	}
	
	/**
	 * Bound to the main looper so showAlertDialog can post UI work from background threads.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Walks every interface and returns the first non-loopback address it meets, which may be IPv4
	 * or IPv6 depending on enumeration order; returns null when none exists or enumeration throws
	 * SocketException.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtils.log("WifiPreference IpAddress", ex.toString());
		}

		return null;
	}

	public static int getWidth() {
		return 1000;
	}

	public static int getHeight() {
		return 1000;
	}

	private static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

	private static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

	private static DecimalFormat persentFormat = new DecimalFormat("0.00%");

	/**
	 * Shared with the OK-button listener: showAlertDialog sets both fields when it shows a dialog
	 * and the listener clears both.
	 */
	static AlertDialog alertDialog;
	static Context dialogContext;

	public static byte[] getLicenseBytes() {
		byte[] userid = new byte[100];
		return userid;
	}

	public static byte[] getSSLBytes() {

		byte[] buffer = null;
		try {
			// On any IOException, whether opening the asset or reading it, the result is null.
			InputStream inputStream = resources.getAssets().open("tt.bks");
			buffer = readAllBytes(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				LogUtils.log("HSEXCEPTION", e.getMessage());
			}
		} catch (IOException e) {
			LogUtils.log("HSEXCEPTION", e.getMessage());
		}

		return buffer;
	}

	/**
	 * Copies the stream in 100-byte chunks; returns null if a read fails, and always closes the
	 * output buffer but not the input stream.
	 */
	private static byte[] readAllBytes(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[100];

			int length = -1;

			while (-1 != (length = inputStream.read(b))) {
				bos.write(b, 0, length);
			}

			return bos.toByteArray();
		} catch (IOException e) {
			LogUtils.log("HSEXCEPTION", e.getMessage());

		} finally {
			{
				try {
					bos.close();
				} catch (IOException e) {
					LogUtils.log("HSEXCEPTION", e.getMessage());
				}
			}
		}

		return null;

	}

	public static float getDensity() {
		return resources.getDisplayMetrics().density;
	}

	public static float getTwentyDp() {
		// Twenty density-independent pixels in raw pixels, unrounded, e.g. 30.0 at density 1.5.
		return 20 * resources.getDisplayMetrics().density;
	}

	public static boolean isInteger(String str) {
		if (null == str || str.length() <= 0) {
			return false;
		}
		// 45 is ASCII '-', allowed only at index 0; 48..57 are '0'..'9'; bytes of non-ASCII
		// characters fall outside that range and return false. A lone "-" passes, and there is no
		// length limit, so true does not mean the value fits in an int.
		byte bytes[] = str.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			if (0 == i && 45 == bytes[i]) {
				continue;
			}
			if (bytes[i] < 48 || bytes[i] > 57) {
				return false;
			}
		}
		return true;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 3dp
		// at density 1.5 is 4.5 + 0.5 = 5.0, giving 5.
		int px = (int) (dp * resources.getDisplayMetrics().density + 0.5f);
		return px;
	}

	private static String formatNumberWithUnit(String pNumber, int prec, long unit) {
		String scale;
		try {
			// If parsing fails, the input string is returned unchanged instead of throwing.
			scale = String
					.format("%." + prec + "f", Double.parseDouble(pNumber) / unit);
		} catch (Exception e) {
			scale = pNumber;
		}
		return scale;
	}

	public static String formatLargeNumber(String pNumber) {
		// Scientific notation is expanded to eight decimals first so the digit count below sees
		// plain digits, e.g. "1.5E9" becomes "1500000000.00000000".
		if (pNumber.contains("E") || pNumber.contains("e"))  {
			DecimalFormat eightPointsDecimalFormat = new DecimalFormat("0.00000000");
			String BigDecimalFormatStr = eightPointsDecimalFormat.format( new BigDecimal(pNumber));
			pNumber = BigDecimalFormatStr;
		}
		// Values ending in '-', such as placeholder dashes, pass through untouched.
		if (pNumber.endsWith("-")) {
			return pNumber;
		}
		String unit = "";
		long dec = pNumber.indexOf(".");
		// len counts characters before the decimal point, including a leading minus sign, e.g.
		// "-12345" gives len 6.
		long len = dec < 0 ? pNumber.length() : dec;
		int prec = 2;
		long multiple = 1;
		// Example: "123456.78" has len 6, so it falls in the 万 range and gives 123456.78 / 10000
		// at two decimals, i.e. "12.35万"; "1500000000.00000000" has len 10 and gives "15.00亿"; len
		// under 5 prints the number with no decimals.
		if (len < 5) {
			unit = "";
			multiple = 1;
			prec = 0;
		} else if (len < 9) {
			unit = "万";
			multiple = 10000;
		} else if (len < 12) {
			unit = "亿";
			multiple = 100000000;
		} else {
			unit = "千亿";
			multiple = 100000000000L;
		}
		return formatNumberWithUnit(pNumber, prec, multiple) + unit;
	}

	public static boolean isNearZero(float value) {
		return value < 0.00001f && value > -0.00001f;
	}

	public static double roundTwoDecimals(double d) {
		try {
			BigDecimal b = new BigDecimal(d);
			// NaN or infinity makes the BigDecimal constructor throw, and the method then returns
			// 0.
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public static DecimalFormat getOnePointDecimalFormat() {
		return oneDecimalFormat;
	}

	public static DecimalFormat getPersentDecimalFormat() {
		return twoDecimalFormat;
	}

	public static String formatPercent(double num) {
		return persentFormat.format(num);
	}

	public static boolean isKindType26Or27(int kind) {
		return isKindType26(kind) || isKindType27(kind);
	}

	public static boolean isKindClass4(int kind) {
		// Compares only the top four bits of the low 16 bits: 16384 is 0x4000 and 28672 below is
		// 0x7000; the type checks further down use the top byte (0xff00), with 9728 = 0x2600, 8960
		// = 0x2300 and 9984 = 0x2700.
		return 16384 == (kind & 0xf000);
	}

	public static boolean isKindClass7(int kind) {
		return 28672 == (kind & 0xf000);
	}

	public static boolean isKindType26(int kind) {
		return 9728 == (kind & 0xff00);
	}

	public static boolean isKindType23(int kind) {
		return 8960 == (kind & 0xff00);
	}

	public static boolean isKindType27(int kind) {
		return 9984 == (kind & 0xff00);
	}

	public static boolean isIndexKind(int kind) {
		int kindClass = 0xf000 & kind;
		// Accepts class 0x1000 or 0x3000 with a zero low byte, any kind in 0x5100..0x52FF
		// (20736..21247), and class 0x2000 with a zero low byte.
		if (4096 == kindClass && 0 == (kind & 0xff)) {
			return true;
		}
		if (12288 == kindClass && 0 == (kind & 0xff)) {
			return true;
		}
		if (kind >= 20736 && kind <= 21247) {
			return true;
		}
		// 8704 虽属 0x2000 类别，但不算指数
		return 8704 != kind && 8192 == kindClass && 0 == (kind & 0xff);
	}

	/**
	 * Foreign exchange (0x8000) has no traded volume.
	 */
	public static boolean isWithoutVolume(int kind) {
		return (kind & 0xf000) == 0x8000;
	}

	public static boolean isSXZQ() {
		// Each app-type check compares the string from ConfigManager exactly, so case matters.
		return ConfigManager.getInstance().getAppType().equals("sxzq");
	}

	public static boolean isAJZQ() {
		return ConfigManager.getInstance().getAppType().equals("ajzq");
	}

	public static boolean isZXZQ() {
		return ConfigManager.getInstance().getAppType().equals("zxzq");
	}
	public static boolean isHTZQ() {
		return ConfigManager.getInstance().getAppType().equals("htzq");
	}
	public static boolean isXSD() {
		return ConfigManager.getInstance().getAppType().equals("xsdzq");
	}
	public static boolean isSCZQ() {
		return ConfigManager.getInstance().getAppType().equals("sczq");
	}
	public static boolean isHKTrade(){
		return ConfigManager.getInstance().getAppType().equals("hk");
	}
	public static void showAlertDialog(final Context context, final String message) {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A repeat call for the same context while its dialog is still showing does
				// nothing; a different context replaces the tracked dialog and context.
				try {
					if (CommonUtils.alertDialog != null
							&& CommonUtils.alertDialog.isShowing()
							&& dialogContext == context) {
						return;
					}
					if (context == null) {
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context).setTitle("提示").setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog = null;
											alertDialog = null;
											dialogContext = null;
										}
									});
					// Not cancelable, so only the OK button clears the tracked dialog and context;
					// dismissing by other means leaves the stale references in place.
					builder.setCancelable(false);
					alertDialog = builder.show();
					dialogContext = context;
				} catch (WindowManager.BadTokenException e) {
					LogUtils.log("HSEXCEPTION", e.getMessage());
				}
			}
		};
		// Runs inline when already on the UI thread so the dialog appears synchronously; otherwise
		// it is queued to the main looper.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * 是否是a股市场
	 */
	static public boolean isMarketGroupA(SecurityCode mSecurityCode) {
		// Null-safe; market 16384 (0x4000) counts as A and 8192 (0x2000) below counts as B.
		return mSecurityCode != null
				&& 16384 == mSecurityCode.getMarket();
	}

	/**
	 * 是否是b股市场
	 */
	static public boolean isMarketGroupB(SecurityCode mSecurityCode) {
		return mSecurityCode != null
				&& 8192 == mSecurityCode.getMarket();
	}
	
	public static boolean isCompositeIndex(SecurityCode code) {
		// The config value is a comma-separated list of codes; a missing value means no composite
		// indexes, so the result is false.
		String compositeIndexs = ConfigManager.getInstance().getParamConfig().getConfigValue("composite_index");
		if (compositeIndexs != null)
		{
			String[] arrays = compositeIndexs.split(",");
			if (arrays != null && arrays.length > 0)
			{
				for (String compositeIndex : arrays)
				{
					SecurityCode compositeCode = new SecurityCode(compositeIndex);
					// Matches on a code suffix plus an equal code type, so a code with extra
					// leading characters still matches the configured entry.
					if (code.getCode().endsWith(compositeCode.getCode()) && code.getCodeType() == compositeCode.getCodeType())
						return true;
					
				}
			}
		}
		return false;
	}

}
