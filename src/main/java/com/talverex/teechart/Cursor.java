/*
 * Cursor shapes; Chart hands DEFAULT to each tool along with a touch.
 */
package com.talverex.teechart;

public enum Cursor {
	DEFAULT, HAND, SIZEWE, SIZENS
}
