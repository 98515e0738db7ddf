/*
 * Stateless static helpers that parse decimal or 0x hex text into an int, format a minute count as
 * an h:mm time of day, and test four floats for zero.
 */
package com.wellebex.util.convert;

import java.util.Locale;

public final class ConvertUtil {

	/**
	 * 将字符串按十进制或是十六进制解析成整数(十六进制必须以0x开头),当字符串内容无法解析成整数时，默认返回4353
	 * 
	 * @param data
	 *            字符串可能是十进制的数据，或是以0x作为前缀的十六进制数据
	 * @return 整数型数据
	 */
	public static int parseNumber(String data) {

		if (data == null || data.trim().length() == 0) {

			return 4353;

		}

		data = data.trim().toLowerCase(Locale.US);

		if (data.length() == 0 || data.equals("0x")) {

			return 4353;

		} else {

			int number = 4353;

			try {

				if (data.startsWith("0x")) {

					// Out-of-range text such as 0xffffffff throws inside parseInt and leaves the
					// default in place.
					number = Integer.parseInt(data.substring(2), 16);

				} else {

					number = Integer.parseInt(data);

				}

			} catch (Exception e) {

			}

			return number;

		}

	}

	/**
	 * Wraps into one day and pads only the minutes. For example, -90 stays -90 after the
	 * remainder, is shifted to 1350, and prints as 22:30.
	 */
	public static String formatMinutes(int minutes) {

		StringBuffer result = new StringBuffer();

		minutes = minutes % (24 * 60);


		if (minutes < 0) {

			minutes = minutes + (24 * 60);

		}

		result.append(minutes / 60);

		result.append(":");

		minutes = minutes % 60;

		if (minutes < 10) {

			result.append("0");

		}

		result.append(minutes);

		return result.toString();

	}

	/**
	 * 四个值同时为0的情况下为真
	 */
	public static boolean isZero(float v1, float v2, float v3, float v4) {
		// A value of -0.0 counts as zero, and NaN never does.
		return (v1 == 0) & (v2 == 0) & (v3 == 0) & (v4 == 0);
	}

}
