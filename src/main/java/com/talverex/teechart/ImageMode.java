/*
 * Placement choices for an image; the constants carry no data or behaviour.
 */
package com.talverex.teechart;

public enum ImageMode {
	STRETCH, TILE, CENTER, NORMAL
}
