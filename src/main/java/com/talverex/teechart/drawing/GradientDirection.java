/*
 * Lists the ways a gradient can run: vertical, horizontal, the two diagonals and radial.
 */
package com.talverex.teechart.drawing;

public enum GradientDirection {
	VERTICAL, HORIZONTAL, FORWARDDIAGONAL, BACKDIAGONAL, RADIAL
}
