/*
 * Draws an area series laid out sideways, with values spreading along the horizontal axis and
 * points ordered by Y. Marks are moved to the right of each point.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.GradientDirection;
import com.talverex.teechart.languages.Language;

/**
* An horizontal area series.
* @see Area
*/
public class HorizArea extends Area {

  public HorizArea(IBaseChart chart) {
    super(chart);
    setHorizontal();
    // Y is the independent axis here, so points are kept sorted by Y while X values stay in
    // insertion order.
    this.getXValues().setOrder(ValueListOrder.NONE);
    this.getYValues().setOrder(ValueListOrder.ASCENDING);
    this.getGradient().setDirection(GradientDirection.HORIZONTAL);
  }

  public HorizArea() {
    this(null);
  }

  /**
   * Centres the mark vertically on its arrow end and moves it right by half its width plus the
   * callout length and distance, so the label sits beside the point.
   */
  protected void drawMark(int valueIndex, String s, SeriesMarksPosition mp) {
    int h2 = mp.height / 2;

    int distance = getMarks().getCallout().getLength() +
    		       getMarks().getCallout().getDistance();
    
    mp.leftTop.y = mp.arrowTo.y - h2;
    mp.leftTop.x += mp.width / 2 + distance;

    mp.arrowTo.x += distance;
    mp.arrowFrom.y = mp.arrowTo.y;
    mp.arrowFrom.x += getMarks().getCallout().getDistance();

    super.drawMark(valueIndex, s, mp);
  }

  /**
    * Returns the description of the HorizArea series.
    * Used in the Gallery dialog to identify the series.
  */
  public String getDescription() {
    return Language.getString("HorizAreaSeries");
  }

  protected int numSampleValues() {
    return 10;
  }

}
