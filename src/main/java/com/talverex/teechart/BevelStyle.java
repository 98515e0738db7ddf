/*
 * Bevel looks: NONE draws nothing, while LOWERED and RAISED swap the edge colours.
 */
package com.talverex.teechart;

public enum BevelStyle {
	NONE, LOWERED, RAISED
}
