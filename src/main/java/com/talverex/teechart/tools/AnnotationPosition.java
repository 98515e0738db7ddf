package com.talverex.teechart.tools;

/**
 * Four named corner choices; the code shown does not act on them.
 */
public enum AnnotationPosition {
	LEFTTOP, LEFTBOTTOM, RIGHTTOP, RIGHTBOTTOM
}
