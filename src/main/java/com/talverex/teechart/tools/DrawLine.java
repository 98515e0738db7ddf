/*
 * Keeps a list of DrawLineItem ends given in axis values and paints them as straight segments once
 * the whole chart has been painted. Each end is converted to pixels on every paint, so the
 * segments follow axis changes.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.events.ChartDrawEvent;

/** Draws lines given in axis values (bottom and left axes) over the chart. */
public class DrawLine extends ToolAxis {
	private static final long serialVersionUID = 1L;

	private final DrawLines lines = new DrawLines();

	public DrawLine(IBaseChart chart) {
		super(chart);
		// Gives the list a link back to this tool.
		lines.tool = this;
	}

	public DrawLines getLines() {
		return lines;
	}

	public void chartEvent(ChartDrawEvent event) {
		if (event.getID() != ChartDrawEvent.PAINTED || event.getDrawPart() != ChartDrawEvent.CHART)
			return;
		chart.getGraphics3D().setPen(getPen());
		for (int t = 0; t < lines.size(); t++) {
			DrawLineItem i = lines.getLine(t);
			// X ends always go through the bottom axis and Y ends through the left axis. The
			// tool's own iAxis plays no part here.
			chart.getGraphics3D().line(chart.getAxes().getBottom().calcPosValue(i.StartPos.x),
					chart.getAxes().getLeft().calcPosValue(i.StartPos.y), chart.getAxes().getBottom().calcPosValue(i.EndPos.x),
					chart.getAxes().getLeft().calcPosValue(i.EndPos.y));
		}
	}
}
