/*
 * Names the directions a zoom can act in: horizontal, vertical or both.
 */
package com.talverex.teechart;

public enum ZoomDirections {
	HORIZONTAL, VERTICAL, BOTH
}
