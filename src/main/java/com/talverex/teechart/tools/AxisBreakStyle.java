package com.talverex.teechart.tools;

/**
 * Three named break styles; nothing in the code shown reads them.
 */
public enum AxisBreakStyle {
	NONE, LINE, ZIGZAG
}
