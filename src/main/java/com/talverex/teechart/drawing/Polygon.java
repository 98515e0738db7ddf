/*
 * Android Path where addPoint appends a straight segment; lineTo without moveTo starts at (0,0).
 */
package com.talverex.teechart.drawing;

public final class Polygon extends android.graphics.Path {

	public final void addPoint(int x, int y)
	{
		this.lineTo(x, y);
	}
	
}
