/*
 * Five plain constants with no fields or behaviour of their own.
 */
package com.talverex.teechart.styles;

public enum MarksStyle {
	VALUE, PERCENT, LABEL, LABELPERCENT, LABELVALUE
}
