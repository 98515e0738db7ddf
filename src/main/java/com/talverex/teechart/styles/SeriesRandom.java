/*
 * Wraps a java.util.Random plus the running sample state. Random() gives a double in [0, 1), and
 * Random(max) gives an integer from 0 to max - 1 as a double.
 */
package com.talverex.teechart.styles;

import java.util.Random;

/** Where sample values start (tmpX, StepX) and how far they spread (DifY, MinY). */
public final class SeriesRandom {
	private final Random random = new Random();

	public double tmpX;
	public double StepX;
	public double tmpY;
	public double MinY;
	public double DifY;

	public double Random() {
		return random.nextDouble();
	}

	public double Random(int max) {
		// nextInt throws IllegalArgumentException when max is 0 or less.
		return random.nextInt(max);
	}
}
