/*
 * Integer range codes that parseHistory tests and that splitByRange uses as keys for its windows.
 */
package com.gartador.stocktrader.ui.isl.indicator;

public final class ChartRange {
	public static int typeDefault = 0;
	public static int intraday = 5;
	public static int months1 = 1;
	public static int months3 = 3;
	public static int months6 = 6;
	public static int months12 = 12;
	public static int monthsAll = 36;
}
