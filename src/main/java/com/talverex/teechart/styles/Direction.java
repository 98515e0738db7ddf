/*
 * Three typed constants with values 0, 1 and 2. Because the constructor is private, no other
 * instances can be made outside this class.
 */
package com.talverex.teechart.styles;

/** The three directions of a 3D point's values. */
public final class Direction extends com.talverex.teechart.misc.Enum {
	private static final long serialVersionUID = 1L;

	public static final Direction HORIZ = new Direction(0);
	public static final Direction VERT = new Direction(1);
	public static final Direction DEPTH = new Direction(2);

	private Direction(int value) {
		super(value);
	}
}
