/*
 * Five plain constants with no fields or behaviour of their own.
 */
package com.talverex.teechart.styles;

public enum SeriesEventStyle {
	ADD, REMOVE, REMOVEALL, SWAP, CHANGETITLE
}
