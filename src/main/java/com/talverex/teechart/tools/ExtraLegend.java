/*
 * Paints a second legend for the tool's series, apart from the chart's own legend. On the matching
 * draw event it binds its own Legend to the series and, if that legend is visible, borrows the
 * chart's legend slot to draw it with the chart rectangle.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.legend.LegendStyle;

public class ExtraLegend extends ToolSeries
{
	private static final long serialVersionUID = 1L;

	private Legend legend;

	public ExtraLegend()
	{
		this(null);
	}

	public ExtraLegend(IBaseChart bc)
	{
		super(bc);
	}

	/**
	 * Created lazily with custom positioning and a values style, and the same object is returned
	 * on every later call.
	 */
	public Legend getLegend()
	{
		if (legend == null)
		{
			legend = new Legend(chart);
			legend.setCustomPosition(true);
			legend.setLegendStyle(LegendStyle.VALUES);
		}
		return legend;
	}

	/**
	 * Copies the settings of l into the owned legend rather than keeping l itself.
	 */
	public void setLegend(Legend l)
	{
		getLegend().assign(l);
	}

	public void chartEvent(ChartDrawEvent event)
	{
		super.chartEvent(event);

		// draw event id and draw part at which the extra legend is painted
		if ((event.getID() == 54874550)
				&& (event.getDrawPart() == 1) && (chart != null)
				&& (getSeries() != null))
		{
			getLegend().setSeries(getSeries());
			if (getLegend().getVisible())
				drawExtraLegend();
		}

	}

	private void drawExtraLegend()
	{
		Rectangle r = chart.getChartRect();
		// The chart's legend is swapped in only for this one draw and put back right after, so the
		// chart's main legend is left as it was.
		Legend tmpLegend = chart.getLegend();
		chart.setLegend(getLegend());
		chart.doDrawLegend(chart.getGraphics3D(), r);
		chart.setLegend(tmpLegend);
	}
	
	public String getDescription()
	{
		return Language.getString("ExtraLegendTool");
	}
	
	public String getSummary()
	{
		return Language.getString("ExtraLegendSummary");
	}
}
