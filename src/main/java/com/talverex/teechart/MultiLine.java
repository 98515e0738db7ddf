/*
 * Filled by Chart.multiLineTextWidth: width is the widest line and count is the number of lines.
 */
package com.talverex.teechart;

/** Width in pixels and number of lines of a multi-line text. */
public final class MultiLine {
	public int width;
	public int count;
}
