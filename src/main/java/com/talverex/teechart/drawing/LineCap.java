/*
 * Names the three shapes a line end or join can take.
 */
package com.talverex.teechart.drawing;

public enum LineCap {
	BEVEL, MITER, ROUND
}
