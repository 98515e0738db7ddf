/*
 * Fixed set of 53 hatch fill patterns, each a shared constant holding an int code from 0 to 52
 * that is passed to the misc Enum base class and read back through getValue(). fromInt turns a
 * code back into its constant, and getImage uses the code as an index into DESCRIPTIONS to pick a
 * GIF resource named after the pattern. The constants, the DESCRIPTIONS order and the fromInt
 * cases must stay aligned by code, since the code is the only link between a constant, its name
 * and its image file.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.misc.ImageUtils;

/**
*
* Hatch styles.
*
*/
public final class HatchStyle extends com.talverex.teechart.misc.Enum {
	private static final long serialVersionUID = 1L;

	/**
	 * Codes run consecutively from 0; a new style needs a DESCRIPTIONS entry at the same index and
	 * a fromInt case, otherwise getImage would load another pattern's file or throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static HatchStyle HORIZONTAL = new HatchStyle(0);
	public final static HatchStyle VERTICAL = new HatchStyle(1);
	public final static HatchStyle FORWARDDIAGONAL = new HatchStyle(2);
	public final static HatchStyle BACKWARDDIAGONAL = new HatchStyle(3);
	public final static HatchStyle CROSS = new HatchStyle(4);
	public final static HatchStyle DIAGONALCROSS = new HatchStyle(5);
	public final static HatchStyle PERCENT05 = new HatchStyle(6);
	public final static HatchStyle PERCENT10 = new HatchStyle(7);
	public final static HatchStyle PERCENT20 = new HatchStyle(8);
	public final static HatchStyle PERCENT25 = new HatchStyle(9);
	public final static HatchStyle PERCENT30 = new HatchStyle(10);
	public final static HatchStyle PERCENT40 = new HatchStyle(11);
	public final static HatchStyle PERCENT50 = new HatchStyle(12);
	public final static HatchStyle PERCENT60 = new HatchStyle(13);
	public final static HatchStyle PERCENT70 = new HatchStyle(14);
	public final static HatchStyle PERCENT75 = new HatchStyle(15);
	public final static HatchStyle PERCENT80 = new HatchStyle(16);
	public final static HatchStyle PERCENT90 = new HatchStyle(17);
	public final static HatchStyle LIGHTDOWNWARDDIAGONAL = new HatchStyle(18);
	public final static HatchStyle LIGHTUPWARDDIAGONAL = new HatchStyle(19);
	public final static HatchStyle DARKDOWNWARDDIAGONAL = new HatchStyle(20);
	public final static HatchStyle DARKUPWARDDIAGONAL = new HatchStyle(21);
	public final static HatchStyle WIDEDOWNWARDDIAGONAL = new HatchStyle(22);
	public final static HatchStyle WIDEUPWARDDIAGONAL = new HatchStyle(23);
	public final static HatchStyle LIGHTVERTICAL = new HatchStyle(24);
	public final static HatchStyle LIGHTHORIZONTAL = new HatchStyle(25);
	public final static HatchStyle NARROWVERTICAL = new HatchStyle(26);
	public final static HatchStyle NARROWHORIZONTAL = new HatchStyle(27);
	public final static HatchStyle DARKVERTICAL = new HatchStyle(28);
	public final static HatchStyle DARKHORIZONTAL = new HatchStyle(29);
	public final static HatchStyle DASHEDDOWNWARDDIAGONAL = new HatchStyle(30);
	public final static HatchStyle DASHEDUPWARDDIAGONAL = new HatchStyle(31);
	public final static HatchStyle DASHEDHORIZONTAL = new HatchStyle(32);
	public final static HatchStyle DASHEDVERTICAL = new HatchStyle(33);
	public final static HatchStyle SMALLCONFETTI = new HatchStyle(34);
	public final static HatchStyle LARGECONFETTI = new HatchStyle(35);
	public final static HatchStyle ZIGZAG = new HatchStyle(36);
	public final static HatchStyle WAVE = new HatchStyle(37);
	public final static HatchStyle DIAGONALBRICK = new HatchStyle(38);
	public final static HatchStyle HORIZONTALBRICK = new HatchStyle(39);
	public final static HatchStyle WEAVE = new HatchStyle(40);
	public final static HatchStyle PLAID = new HatchStyle(41);
	public final static HatchStyle DIVOT = new HatchStyle(42);
	public final static HatchStyle DOTTEDGRID = new HatchStyle(43);
	public final static HatchStyle DOTTEDDIAMOND = new HatchStyle(44);
	public final static HatchStyle SHINGLE = new HatchStyle(45);
	public final static HatchStyle TRELLIS = new HatchStyle(46);
	public final static HatchStyle SPHERE = new HatchStyle(47);
	public final static HatchStyle SMALLGRID = new HatchStyle(48);
	public final static HatchStyle SMALLCHECKERBOARD = new HatchStyle(49);
	public final static HatchStyle LARGECHECKERBOARD = new HatchStyle(50);
	public final static HatchStyle OUTLINEDDIAMOND = new HatchStyle(51);
	public final static HatchStyle SOLIDDIAMOND = new HatchStyle(52);
	/**
	 * Names indexed by code, so entry 9 is Percent25 for PERCENT25; getImage uses each entry
	 * exactly as written as the resource file name, so changing its spelling or case changes which
	 * GIF is looked up.
	 */
	public static final String[] DESCRIPTIONS = { "Horizontal", "Vertical", "ForwardDiagonal",
			"BackwardDiagonal", "Cross", "DiagonalCross", "Percent05",
			"Percent10", "Percent20", "Percent25", "Percent30", "Percent40",
			"Percent50", "Percent60", "Percent70", "Percent75", "Percent80",
			"Percent90", "LightDownwardDiagonal", "LightUpwardDiagonal",
			"DarkDownwardDiagonal", "DarkUpwardDiagonal",
			"WideDownwardDiagonal", "WideUpwardDiagonal", "LightVertical",
			"LightHorizontal", "NarrowVertical", "NarrowHorizontal",
			"DarkVertical", "DarkHorizontal", "DashedDownwardDiagonal",
			"DashedUpwardDiagonal", "DashedHorizontal", "DashedVertical",
			"SmallConfetti", "LargeConfetti", "ZigZag", "Wave",
			"DiagonalBrick", "HorizontalBrick", "Weave", "Plaid", "Divot",
			"DottedGrid", "DottedDiamond", "Shingle", "Trellis", "Sphere",
			"SmallGrid", "SmallCheckerBoard", "LargeCheckerBoard",
			"OutlinedDiamond", "SolidDiamond" };

	/**
	 * Private, so the constants above are the only instances made through this constructor, and
	 * fromInt hands back those shared objects rather than new ones.
	 */
	private HatchStyle(int avalue) {
		super(avalue);
	}

	/**
	 * Maps a code back to its constant through a switch over 0 to 51; every other value, including
	 * 52 itself, negatives and anything above 52, falls to default, so fromInt(-1) and fromInt(99)
	 * both return SOLIDDIAMOND instead of failing.
	 */
	public static HatchStyle fromInt(int avalue) {
		switch (avalue) {
		case 0:
			return HORIZONTAL;
		case 1:
			return VERTICAL;
		case 2:
			return FORWARDDIAGONAL;
		case 3:
			return BACKWARDDIAGONAL;
		case 4:
			return CROSS;
		case 5:
			return DIAGONALCROSS;
		case 6:
			return PERCENT05;
		case 7:
			return PERCENT10;
		case 8:
			return PERCENT20;
		case 9:
			return PERCENT25;
		case 10:
			return PERCENT30;
		case 11:
			return PERCENT40;
		case 12:
			return PERCENT50;
		case 13:
			return PERCENT60;
		case 14:
			return PERCENT70;
		case 15:
			return PERCENT75;
		case 16:
			return PERCENT80;
		case 17:
			return PERCENT90;
		case 18:
			return LIGHTDOWNWARDDIAGONAL;
		case 19:
			return LIGHTUPWARDDIAGONAL;
		case 20:
			return DARKDOWNWARDDIAGONAL;
		case 21:
			return DARKUPWARDDIAGONAL;
		case 22:
			return WIDEDOWNWARDDIAGONAL;
		case 23:
			return WIDEUPWARDDIAGONAL;
		case 24:
			return LIGHTVERTICAL;
		case 25:
			return LIGHTHORIZONTAL;
		case 26:
			return NARROWVERTICAL;
		case 27:
			return NARROWHORIZONTAL;
		case 28:
			return DARKVERTICAL;
		case 29:
			return DARKHORIZONTAL;
		case 30:
			return DASHEDDOWNWARDDIAGONAL;
		case 31:
			return DASHEDUPWARDDIAGONAL;
		case 32:
			return DASHEDHORIZONTAL;
		case 33:
			return DASHEDVERTICAL;
		case 34:
			return SMALLCONFETTI;
		case 35:
			return LARGECONFETTI;
		case 36:
			return ZIGZAG;
		case 37:
			return WAVE;
		case 38:
			return DIAGONALBRICK;
		case 39:
			return HORIZONTALBRICK;
		case 40:
			return WEAVE;
		case 41:
			return PLAID;
		case 42:
			return DIVOT;
		case 43:
			return DOTTEDGRID;
		case 44:
			return DOTTEDDIAMOND;
		case 45:
			return SHINGLE;
		case 46:
			return TRELLIS;
		case 47:
			return SPHERE;
		case 48:
			return SMALLGRID;
		case 49:
			return SMALLCHECKERBOARD;
		case 50:
			return LARGECHECKERBOARD;
		case 51:
			return OUTLINEDDIAMOND;
		// The default branch also serves as the case for code 52.
		default:
			return SOLIDDIAMOND;
		}
	}

	/**
	 * Builds a class-relative resource name from the description, so PERCENT25 with code 9
	 * resolves to hatches/Percent25.gif under this class's package directory, then passes that URL
	 * and the size argument to ImageUtils.getImage; getResource gives null when no such file is
	 * packaged, and the outcome then rests on ImageUtils.
	 */
	public final Image getImage(Object size) {
		return ImageUtils.getImage(this.getClass().getResource("hatches/"
				+ DESCRIPTIONS[this.getValue()] + ".gif"), size);
	}

}
