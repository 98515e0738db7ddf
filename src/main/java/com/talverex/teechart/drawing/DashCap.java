/*
 * Lists the end-cap shapes of a dashed line: flat, round and square.
 */
package com.talverex.teechart.drawing;

public enum DashCap {
	FLAT, ROUND, SQUARE
}
