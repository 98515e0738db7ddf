/*
 * Wraps an ARGB int with an empty flag, so "no colour" differs from any real colour, even one with
 * the same bits; equals compares both, and fromArgb never sets the flag. applyDark and
 * transparentColor return new instances and hand an empty colour back unchanged.
 */
package com.talverex.teechart.drawing;

import java.io.Serializable;

/** An ARGB colour value; EMPTY stands for "no colour set". */
public final class Color implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final Color EMPTY = new Color(0, true);
	public static final Color TRANSPARENT = new Color(0x00FFFFFF, false);
	public static final Color transparent = TRANSPARENT;
	public static final Color BLACK = new Color(0xFF000000, false);
	public static final Color WHITE = new Color(0xFFFFFFFF, false);
	public static final Color SILVER = new Color(0xFFC0C0C0, false);
	public static final Color GRAY = new Color(0xFF808080, false);
	public static final Color DARK_GRAY = new Color(0xFF404040, false);
	public static final Color RED = new Color(0xFFFF0000, false);
	public static final Color GREEN = new Color(0xFF008000, false);
	public static final Color BLUE = new Color(0xFF0000FF, false);
	public static final Color LIGHT_YELLOW = new Color(0xFFFFFFE0, false);

	private final int argb;
	private final boolean empty;

	private Color(int argb, boolean empty) {
		this.argb = argb;
		this.empty = empty;
	}

	public static Color fromArgb(int argb) {
		return new Color(argb, false);
	}

	public static Color fromArgb(int r, int g, int b) {
		return fromArgb(255, r, g, b);
	}

	public static Color fromArgb(int a, int r, int g, int b) {
		// Each channel is masked to 8 bits, so 256 becomes 0 and -1 becomes 255.
		return new Color(((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF), false);
	}

	/** Parses "#RRGGBB" or "#AARRGGBB" into an ARGB int. */
	public static int parseColor(String text) {
		// Delegates to Android's parser, which throws IllegalArgumentException for text it cannot
		// read.
		return android.graphics.Color.parseColor(text);
	}

	public int getRGB() {
		return argb;
	}

	public int getAlpha() {
		// The unsigned shift keeps alpha in 0..255 even when its top bit is set.
		return argb >>> 24;
	}

	public boolean isEmpty() {
		return empty;
	}

	public boolean isNull() {
		return empty;
	}

	/** Subtracts quantity (0..255) from each colour channel. */
	public Color applyDark(int quantity) {
		if (empty)
			return this;
		// Each channel is floored at 0: 200 - 32 gives 168 and 20 - 32 gives 0; alpha is kept.
		int r = Math.max(0, ((argb >> 16) & 0xFF) - quantity);
		int g = Math.max(0, ((argb >> 8) & 0xFF) - quantity);
		int b = Math.max(0, (argb & 0xFF) - quantity);
		return fromArgb(getAlpha(), r, g, b);
	}

	/** The same colour with the given transparency percentage (0 opaque, 100 invisible). */
	public Color transparentColor(int transparency) {
		if (empty)
			return this;
		// Alpha is rebuilt from the percentage alone, not scaled from the old one: 25 gives
		// round(191.25) = 191, and values outside 0..100 are clamped.
		int alpha = Math.round(255 * (100 - Math.max(0, Math.min(100, transparency))) / 100f);
		return new Color((alpha << 24) | (argb & 0xFFFFFF), false);
	}

	public static int transparencyOf(Color c) {
		if (c == null || c.empty)
			return 0;
		// Inverse of transparentColor: alpha 191 gives round(25.1) = 25.
		return Math.round((255 - c.getAlpha()) * 100 / 255f);
	}

	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).argb == argb && ((Color) o).empty == empty;
	}

	public int hashCode() {
		return argb;
	}
}
