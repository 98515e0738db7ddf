/*
 * Plain holder of two pixel counts that series fill in when asked.
 */
package com.talverex.teechart.styles;

/** Pixels a series needs beside its first (min) and last (max) point. */
public final class Margins {
	public int min;
	public int max;
}
