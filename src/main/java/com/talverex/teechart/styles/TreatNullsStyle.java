/*
 * Three named constants; nothing in the code shown acts on them.
 */
package com.talverex.teechart.styles;

public enum TreatNullsStyle {
	IGNORE, SKIP, DONOTPAINT
}
