/*
 * Whether a position value counts pixels or percent.
 */
package com.talverex.teechart;

public enum PositionUnits {
	PIXELS, PERCENT
}
