/*
 * Alignment choices for setTextAlign; Legend uses NEAR so that each text starts at the x it is
 * given.
 */
package com.talverex.teechart.drawing;

public enum StringAlignment {
	NEAR, CENTER, FAR
}
