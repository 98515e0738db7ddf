/*
 * Directions allowed to scroll; Panning defaults to BOTH.
 */
package com.talverex.teechart;

public enum ScrollMode {
	NONE, HORIZONTAL, VERTICAL, BOTH
}
