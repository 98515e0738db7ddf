/*
 * Draws a truncated pyramid inside r, with a base spanning r's width and startZ to endZ at
 * r.getBottom() that narrows to a top of half-width truncX and half-depth truncZ at r.y, centred
 * on midX and midZ. The caller sets r, startZ, endZ, truncX and truncZ before calling draw.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.Rectangle;

public class InternalPyramidTrunc {

	protected IGraphics3D g;
	protected Rectangle r;
	protected int startZ;
	protected int endZ;
	protected int truncX;
	protected int truncZ;
	protected int midX;
	protected int midZ;
	
	private void frontWall(int sz, int ez) {
		Point[] pp = new Point[4];

		pp[0] = new Point(midX - truncX, r.y);
		pp[1] = new Point(midX + truncX, r.y);
		pp[2] = new Point(r.getRight(), r.getBottom());
		pp[3] = new Point(r.x, r.getBottom());

		g.planeFour3D(sz, ez, pp);
	}

	private void sideWall(int x, int ax, int sz, int ez) {
		Point[] pp = new Point[4];
		
		pp[0] = g.calc3DPoint(ax, r.y, midZ - truncZ);
		pp[1] = g.calc3DPoint(ax, r.y, midZ + truncZ);
		pp[2] = g.calc3DPoint(x, r.getBottom(), ez);
		pp[3] = g.calc3DPoint(x, r.getBottom(), sz);

		g.polygon( pp);
	};

	
	private void bottomCover() {
		g.rectangleY(r.x, r.getBottom(), r.getRight(), startZ, endZ);
	}

	private void topCover() {
		if (truncX != 0)
			g.rectangleY(midX-truncX, r.y, midX+truncX, midZ-truncZ, midZ+truncZ);
	}
	
	public void draw(IGraphics3D ig) {
		
		g=ig;
		
		midX = (r.x + r.getRight()) / 2;
		midZ = (startZ + endZ) / 2;
		
	    // When r.getBottom() exceeds r.y, the bottom cover is painted before the walls and the top
	    // cover after them, and the order is reversed otherwise; with truncX 0 topCover draws
	    // nothing.
	    if (r.getBottom() > r.y)
	    	bottomCover();
	    else
	    	topCover();
	    
		frontWall(midZ + truncZ,endZ);
		sideWall(r.x, midX - truncX,startZ,endZ);
		frontWall(midZ - truncZ, startZ);
		sideWall(r.getRight(), midX+truncX,startZ,endZ);
		
	    if (r.getBottom() > r.y)
	    	topCover();
	    else
	    	bottomCover();
	}
}
