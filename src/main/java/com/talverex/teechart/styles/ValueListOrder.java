/*
 * Three named orderings; ValueList only stores the chosen one in setOrder.
 */
package com.talverex.teechart.styles;

public enum ValueListOrder {
	NONE, ASCENDING, DESCENDING
}
