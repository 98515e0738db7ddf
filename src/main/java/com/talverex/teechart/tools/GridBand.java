/*
 * Fills the chart area with stripes between the tick positions of one axis, alternating between
 * two brushes. On the matching draw event, drawGrids paints a band from one axis end to an
 * outermost tick, then the bands between neighbouring ticks, then a band from the other outermost
 * tick to the remaining axis end. Axis direction, inversion and grid centring each change which
 * ticks and ends are used, and centred grids shift bands by half a tick spacing so they sit on the
 * ticks. The current brush is kept in tmpBand, which drawBand reads for every band.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.HatchStyle;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.languages.Language;

public class GridBand extends ToolAxis
{
	private static final long serialVersionUID = 1L;

	private ChartBrush band1;
	private ChartBrush band2;
	private ChartBrush tmpBand;

	public GridBand()
	{
		this(null);
	}

	public GridBand(IBaseChart bc)
	{
		super(bc);
		getBand1().setColor(Color.BLACK);
		getBand2().setColor(Color.BLACK);
	}
	
	public String getDescription()
	{
		return Language.getString("GridBandTool");
	}

	public String getSummary()
	{
		return Language.getString("GridBandSummary");
	}

	/**
	 * Created lazily. On every call a solid brush is switched to a backward-diagonal hatch and the
	 * chart is invalidated, including calls made while drawing.
	 */
	public ChartBrush getBand1()
	{
		if (band1 == null)
			band1 = new ChartBrush(chart);

		if (band1.getSolid())
			band1.setStyle(HatchStyle.BACKWARDDIAGONAL);

		if (chart != null)
			chart.invalidate();


		return band1;
	}

	/**
	 * Same lazy creation, hatch rule and chart invalidation as getBand1.
	 */
	public ChartBrush getBand2()
	{
		if (band2 == null)
			band2 = new ChartBrush(chart);

		if (band2.getSolid())
			band2.setStyle(HatchStyle.BACKWARDDIAGONAL);

		if (chart != null)
			chart.invalidate();

		return band2;
	}

	/**
	 * P1 and P2 are pixel positions along the axis. For a horizontal axis the band spans the full
	 * chart height between them; for a vertical axis it spans the full chart width, with its top
	 * edge one pixel above P1. The aspect's 3D width is used as the depth.
	 */
	private void drawBand(int P1, int P2)
	{
		Rectangle r = chart.getChartRect();
		Graphics3D g3d = (Graphics3D) chart.getGraphics3D();
		g3d.setBrush(tmpBand);

		// The pen is hidden so bands get no outline, then restored to its earlier state so later
		// drawing is unaffected.
		boolean oldPen = g3d.getPen().getVisible();
		g3d.getPen().setVisible(false);

		Rectangle bandRect;

		if (iAxis.getHorizontal())
			bandRect = Rectangle.fromLTRB(P1, r.getTop(), P2, r.getBottom());
		else
			bandRect = Rectangle.fromLTRB(r.getLeft(), P1 - 1, r.getRight() - 1, P2);

		chart.getGraphics3D().rectangle(bandRect, chart.getAspect()
				.getWidth3D());

		g3d.getPen().setVisible(oldPen);
	}

	public void chartEvent(ChartDrawEvent event)
	{
		super.chartEvent(event);

		// draw event id and draw part at which the bands are painted
		if ((event.getID() == 54874549)
				&& (event.getDrawPart() == 3)
				&& (chart != null) && (getAxis() != null))
			drawGrids();
	}

	private void drawGrids()
	{
		// An inactive tool draws nothing, even though the event arrived.
		if (!getActive())
			return;

		int t,h=0;

		// With no ticks nothing is drawn; with only one tick, h stays 0.
		int max = iAxis.axisDraw.getNumTicks();

		if (max > 0)
		{

			tmpBand = getBand1();

			// h is half the spacing of the last two ticks: ticks at 100 and 140 give 20. Integer
			// division truncates toward zero, and centred bands run from tick-h to tick+h.
			if (max>1)
				h= (iAxis.axisDraw.ticks[max-1] - iAxis.axisDraw.ticks[max-2])/2;
			
			// Leading band, from an axis end to an outermost tick: horizontal axes measure from
			// iEndPos and vertical ones from iStartPos, and inverted axes use the last tick
			// instead of the first.
			if (iAxis.getHorizontal())
			{
				if (iAxis.getInverted())
				{
					if (iAxis.getGridCentered())
					{
						// Only when the centred band on the last tick ends before iEndPos is there
						// room for a second band out to the axis end; otherwise one band covers
						// tick-h to the end.
						if (iAxis.axisDraw.ticks[max-1] + h < iAxis.iEndPos)
						{
							drawBand(iAxis.axisDraw.ticks[max-1] - h, iAxis.axisDraw.ticks[max-1] + h);
		
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
		
							drawBand(iAxis.axisDraw.ticks[max-1] + h, iAxis.iEndPos - 1);
						}
						else
						{
							drawBand(iAxis.axisDraw.ticks[max-1] - h, iAxis.iEndPos - 1);
						
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}
					}
					else
					if (iAxis.axisDraw.ticks[max - 1] < iAxis.iEndPos)
					{
						drawBand(iAxis.iEndPos - 1,
								iAxis.axisDraw.ticks[max - 1]);
	
						// After a non-centred leading band the next band always uses the second
						// brush, so the stripes keep alternating.
						tmpBand = getBand2();
					}
				}
				else
				{
					if (iAxis.getGridCentered())
					{
						if (iAxis.axisDraw.ticks[0] - h > iAxis.iEndPos)
						{
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
	
							drawBand(iAxis.axisDraw.ticks[0] + h, iAxis.iEndPos - 1);
	
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}
						else
						{
							drawBand(iAxis.axisDraw.ticks[0] + h, iAxis.axisDraw.ticks[0] - h);
	
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
	
							drawBand(iAxis.axisDraw.ticks[0] - h, iAxis.iEndPos - 1);
						}
					}
					else
					if (iAxis.axisDraw.ticks[0] < iAxis.iEndPos)
					{
						drawBand(iAxis.iEndPos - 1, iAxis.axisDraw.ticks[0]);
	
						tmpBand = getBand2();
					}
				}
			}
			else
			{
				// Vertical axis
	
				if (iAxis.getInverted())
				{
					if (iAxis.getGridCentered())
					{
						if (iAxis.axisDraw.ticks[max-1] + h > iAxis.iStartPos + 1)
						{
							drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[max-1] + h);
	
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
	
							drawBand(iAxis.axisDraw.ticks[max-1] + h, iAxis.axisDraw.ticks[max-1] - h);
	
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}
						else
						{
							drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[max-1] - h);
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}
					}
					else
					if (iAxis.axisDraw.ticks[max - 1] > iAxis.iStartPos)
					{
						drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[max - 1]);
	
						tmpBand = getBand2();
					}
				}
				else
				{
					if (iAxis.getGridCentered())
					{
						if (iAxis.axisDraw.ticks[0] - h > iAxis.iStartPos + 1)
						{
							drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[0] - h);
							
							tmpBand = getBand2();

							drawBand(iAxis.axisDraw.ticks[0] - h, iAxis.axisDraw.ticks[0] + h);
	
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}
						else
						{
							drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[0] + h);
							
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}					
					}
					else
					if (iAxis.axisDraw.ticks[0] > iAxis.iStartPos)
					{
						// For example, with iStartPos 10 and ticks at 50, 90 and 130, this draws
						// band1 over 11..50. The loop below then draws band2 over 50..90 and band1
						// over 90..130, and the trailing section adds band2 from 130 to iEndPos if
						// that lies beyond 130.
						drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[0]);
	
						tmpBand = getBand2();
					}
				}
			}
			
			// standard grids...
			if (iAxis.getInverted())
			{
				if (iAxis.getGridCentered())
				{
					for (t=max-1;t>1;t--)
					{
						if (iAxis.axisDraw.ticks[t-1] - h < iAxis.iEndPos)
							drawBand(iAxis.axisDraw.ticks[t-1] - h, iAxis.axisDraw.ticks[t] - h);
						else
							drawBand(iAxis.axisDraw.ticks[t] - h, iAxis.iEndPos - 1);
	
						// switch colors ...
						if (tmpBand == getBand1())
							tmpBand = getBand2();
						else
							tmpBand = getBand1();		
					}
				}
				else
				for (t=max-1;t>0;t--)
				{
					drawBand(iAxis.axisDraw.ticks[t-1], iAxis.axisDraw.ticks[t]);

					// switch colors ...
					if (tmpBand == getBand1())
						tmpBand = getBand2();
					else
						tmpBand = getBand1();
				}
			}
			else
			{
				if (iAxis.getGridCentered())
				{
					for (t=2;t<max;t++)
					{
						if (iAxis.axisDraw.ticks[t-1] - h > iAxis.iStartPos)
							drawBand(iAxis.axisDraw.ticks[t-1] - h, iAxis.axisDraw.ticks[t] - h);
						else
							drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[t] - h);
						
						// switch colors ...
						if (tmpBand == getBand1())
							tmpBand = getBand2();
						else
							tmpBand = getBand1();
					}		
				}
				else
				for (t=1;t<max;t++)
				{
					drawBand(iAxis.axisDraw.ticks[t-1], iAxis.axisDraw.ticks[t]);

					// switch colors ...
					if (tmpBand == getBand1())
						tmpBand = getBand2();
					else
						tmpBand = getBand1();
				}
			}			
			
			// Trailing band, from the other outermost tick to the remaining axis end: horizontal
			// axes now use iStartPos and vertical ones iEndPos.
			if (iAxis.getHorizontal())
			{
				if (iAxis.getInverted())
				{
					if (iAxis.getGridCentered())
					{
						if (iAxis.axisDraw.ticks[0] - h < iAxis.iStartPos)
							drawBand(iAxis.iStartPos, iAxis.axisDraw.ticks[0] + h);
						else
						{
							drawBand(iAxis.axisDraw.ticks[0] - h, iAxis.axisDraw.ticks[0] + h);

							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
							
							drawBand(iAxis.iStartPos, iAxis.axisDraw.ticks[0] - h);
						}		
					}
					else
					if (iAxis.axisDraw.ticks[0] > iAxis.iStartPos)
						drawBand(iAxis.axisDraw.ticks[0], iAxis.iStartPos);
				}
				else
				{
					if (iAxis.getGridCentered())
					{
						if (iAxis.axisDraw.ticks[max-1] + h > iAxis.iStartPos)
						{
							drawBand(iAxis.axisDraw.ticks[max-1] + h, iAxis.axisDraw.ticks[max-1] - h);
							
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
							
							drawBand(iAxis.axisDraw.ticks[max-1] + h, iAxis.iStartPos + 1);

							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}
						else
						{
							drawBand(iAxis.iStartPos + 1, iAxis.axisDraw.ticks[max-1] - h);

							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
						}
					}
					else
					if (iAxis.axisDraw.ticks[max - 1] > iAxis.iStartPos)
						drawBand(iAxis.axisDraw.ticks[max - 1], iAxis.iStartPos);
				}
			}
			else
			{
				// Vertical axis
				if (iAxis.getInverted())
				{
					if (iAxis.getGridCentered())
					{
						if (iAxis.axisDraw.ticks[0] - h < iAxis.iEndPos - 1)
							drawBand(iAxis.axisDraw.ticks[0] - h, iAxis.iEndPos - 1);
					}
					else
					if (iAxis.axisDraw.ticks[0] < iAxis.iEndPos)
						drawBand(iAxis.axisDraw.ticks[0], iAxis.iEndPos);
				}
				else
				{
					if (iAxis.getGridCentered())
					{
						if (iAxis.axisDraw.ticks[max-1] - h < iAxis.iEndPos - 1)
							drawBand(iAxis.axisDraw.ticks[max-1] - h, iAxis.iEndPos - 1);
						
						// A second band in the other brush is added only while the centred band's
						// far edge still lies before iEndPos-1.
						if (iAxis.axisDraw.ticks[max-1] + h < iAxis.iEndPos - 1)
						{
							// switch colors ...
							if (tmpBand == getBand1())
								tmpBand = getBand2();
							else
								tmpBand = getBand1();
							
							drawBand(iAxis.axisDraw.ticks[max-1] + h, iAxis.iEndPos - 1);
						}
					}
					else
					if (iAxis.axisDraw.ticks[max - 1] < iAxis.iEndPos)
						drawBand(iAxis.axisDraw.ticks[max - 1], iAxis.iEndPos);
				}			
			}
		}
	}
}
