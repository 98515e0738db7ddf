/*
 * Two plain constants with no fields or behaviour of their own.
 */
package com.talverex.teechart.styles;

public enum ErrorWidthUnit {
	PERCENT, PIXELS
}
