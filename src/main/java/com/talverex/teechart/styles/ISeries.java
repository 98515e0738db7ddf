/*
 * The interface marks and pointers read from their series: its chart, main values, mark text and
 * formats, colours and depth pixels.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;

/** What marks and pointers ask of the series they belong to. */
public interface ISeries {
	IBaseChart getChart();

	ValueList getMandatory();

	String calcPercentSt(double value);

	double getMarkValue(int index);

	String getValueFormat();

	String getMarkText(int index);

	Color getValueColor(int index);

	int getStartZ();

	int getMiddleZ();

	int getEndZ();

	boolean getColorEach();

	Color getColor();
}
