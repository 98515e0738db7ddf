/*
 * Draws each point as a stepped bar whose edges touch the neighbouring bars, so the series reads
 * as a continuous histogram outline. drawValue asks calcRectangle for the bar's box, fills it with
 * the brush, and then uses the line pen to trace the outer step outline. The lines pen, when
 * visible, draws dividers between adjacent bars. calcRectangle keeps each bar's right edge in the
 * shared previous field, so bars must be computed in display order. The base of each bar is either
 * the vertical axis end or, with useOrigin, the pixel position of the Y origin.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.languages.Language;

/**
 * A histogram series
 */
public class Histogram extends BaseLine {

  private static final long serialVersionUID = 1L;

  private ChartPen linesPen;

  /**
   * Right edge of the last bar computed by calcRectangle; the next non-first bar starts here,
   * which keeps bars edge to edge with no gaps from rounding.
   */
  protected transient int previous;

  /**
   * Origin value in axis units; it is used only while useOrigin is true.
   */
  private int origin;

  private boolean useOrigin;

  public Histogram() {
    this(null);
  }

  public Histogram(IBaseChart chart) {
    super(chart);
    calcVisiblePoints = false;

    this.getLinePen().setColor(Color.BLACK);
    origin = 0;
    useOrigin = false;
  }

  /**
   * Pen used to draw the line between the right border side and the top of the
   * column.
   */
  public ChartPen getLinesPen() {
    if (linesPen == null)
      linesPen = new ChartPen(this.chart, Color.BLACK);
    return linesPen;
  }

  public ChartBrush getBrush() {
    return this.bBrush;
  }

  /**
   * Y position where the base of the bar begins.
   */
  public void setYOrigin(int origin) {
    this.origin = origin;
    this.invalidate();
  }

  public int getYOrigin() {
    return this.origin;
  }

  public void setChart(IBaseChart chart) {
    super.setChart(chart);
    if (linesPen != null)
      linesPen.setChart(chart);
    if (bBrush != null)
      bBrush.setChart(chart);
  }

  /**
   * Number of transparency for histogram bars.
   * 
   * <ul>
   * <li>A value of zero indicates a totally opaque color.
   * <li>A value of 50 would make a color that lets the background chart color
   * be slightly visible.
   * 
   * <li>A value of 100 would make a totally transparent element, and clearly
   * the background chart color would show, while the histogram will not be
   * visible.
   * </ul>
   */
  public int getTransparency() {
    return this.bBrush.getTransparency();
  }

  public void setTransparency(int value) {
    this.bBrush.setTransparency(value);
    repaint();
  }

  /**
   * A page size of zero means paging is off, so every point counts as visible.
   */
  protected int visiblePoints() {
    int ppp = this.chart.getPage().getMaxPointsPerPage();
    return ppp == 0 ? getCount() : ppp;
  }

  public void calcHorizMargins(Margins margins) {
    super.calcHorizMargins(margins);

    int dif = 0;

    int vp = this.visiblePoints();

    if (vp > 0) {
      // Half a bar width goes on each side so the first and last bars are not clipped: an axis of
      // 400 pixels with 10 visible points adds 20 pixels to both margins.
      dif = this.getHorizAxis().iAxisSize / this.visiblePoints() / 2;
    }

    margins.min += dif;
    margins.max += dif;

    if (this.getLinePen().getVisible())
      margins.max = margins.max + this.getLinePen().getWidth();
  }

  public void calcVerticalMargins(Margins margins) {
    super.calcVerticalMargins(margins);

    if (this.getLinePen().getVisible())
      margins.min = margins.min + this.getLinePen().getWidth();
  }

  private void verticalLine(int x, int y1, int y2) {
    if (this.chart.getAspect().getView3D())
      this.chart.getGraphics3D().verticalLine(x, y1, y2, this.getMiddleZ());
    else
      this.chart.getGraphics3D().verticalLine(x, y1, y2);
  }

  private void horizLine(int x1, int x2, int y) {
    if (this.chart.getAspect().getView3D())
      this.chart.getGraphics3D().horizontalLine(x1, x2, y, this.getMiddleZ());
    else
      this.chart.getGraphics3D().horizontalLine(x1, x2, y);
  }

  /**
   * The width comes from half the distance between neighbouring X positions. For example, X
   * positions of 100 and 140 give w = 20, so the first displayed bar spans 80 to 120. Later bars
   * begin at previous and end w past their own X position. With no visible points the result is an
   * empty rectangle.
   */
  protected Rectangle calcRectangle(int valueIndex) {
    Rectangle result = new Rectangle();

    if (this.visiblePoints() > 0) {
      double w;

      if (this.visiblePoints() > 1) {
        int x1, x2;

        if (this.drawValuesForward()) {
          if (valueIndex == this.firstDisplayed()) {
            x1 = this.calcXPos(valueIndex + 1);
            x2 = this.calcXPos(valueIndex);
          } else {
            x1 = this.calcXPos(valueIndex);
            x2 = this.calcXPos(valueIndex - 1);
          }
        } else if (valueIndex == this.firstDisplayed()) {
          x1 = this.calcXPos(valueIndex);
          x2 = this.calcXPos(valueIndex - 1);
        } else {
          x1 = this.calcXPos(valueIndex + 1);
          x2 = this.calcXPos(valueIndex);
        }

        w = (x1 - x2) / 2d;
      } else
        w = this.getHorizAxis().iAxisSize / this.visiblePoints();

      double startX;

      if (valueIndex == this.firstDisplayed()) {
        if (this.drawValuesForward())
          startX = this.calcXPos(valueIndex) - w;
        else
          startX = this.calcXPos(valueIndex) + w;

        result.width = (int) Math.round(Math.abs(w * 2d));
        result.x = (int) Math.round(startX);
      } else {
        result.x = previous;

        if (this.drawValuesForward())
          result.width = (int) Math.round(this.calcXPos(valueIndex) + w - result.x);
        else
          result.width = (int) Math.round(this.calcXPos(valueIndex) - w - result.x);
      }

      // Must run for every bar in drawing order, because the next bar's left edge is read from
      // here.
      previous = result.getRight();

      result.y = this.calcYPos(valueIndex);

      // The base is the axis start when the axis is inverted, otherwise the origin position. A top
      // of 150 over a base of 300 gives height 150, while a top of 350 gives d = -50, so y moves
      // up to 300 and height becomes 50.
      int d = (this.getVertAxis().getInverted() ? this.getVertAxis().iStartPos : this
          .getOriginPos(this.getYOrigin()))
          - result.y;

      if (d < 0) {
        result.y += d;
        result.height = -d;
      } else
        result.height = d;

      // Projects the 2D bar into the series' depth slot so it matches the 3D view.
      result = this.chart.getGraphics3D().calcRect3D(result, middleZ);
    } else
      result = new Rectangle(0, 0, 0, 0);

    return result;
  }

  /**
   * The argument is not read. The result is the pixel position of the Y origin when useOrigin is
   * set, otherwise the vertical axis end position.
   */
  private int getOriginPos(int useYOrigin) {
    if (useOrigin)
      return this.calcPosValue(getYOrigin());
    else
      return getVertAxis().iEndPos;
  }

  public int clicked(int xpos, int ypos) {
    int result = super.clicked(xpos, ypos);
    Rectangle rect = Rectangle.EMPTY;

    // Bars are rebuilt in ascending index order, which also refreshes previous. The first bar
    // whose box contains the point wins, and if none does, the base class result is returned.
    if (firstVisible != -1 && lastVisible != -1 && chart != null) {
      Point p = chart.getGraphics3D().calculate2DPosition(xpos, ypos, this.middleZ);
      int valueIndex = firstVisible;

      while (valueIndex <= lastVisible) {
        rect = this.calcRectangle(valueIndex);

        if (rect.contains(p))
          return valueIndex;

        valueIndex++;
      }

      return result;
    } else
      return result;
  }

  public void drawValue(int valueIndex) {

    Rectangle rect = this.calcRectangle(valueIndex);

    Graphics3D g = (Graphics3D) this.chart.getGraphics3D();

    int yOrigin = this.getOriginPos(valueIndex);

    Color color;

    boolean auto;

    if (this.getBrush().getVisible())
    {
      g.setBrush(this.getBrush());

      color = this.getValueColor(valueIndex);

      if (this.getTransparency() > 0)
        color = g.transparentColor(this.getTransparency(), color);

      g.getBrush().setColor(color);

      // The current pen is hidden while the box is filled and then restored, because the outline
      // is drawn separately with the line pen.
      auto = g.getPen().getVisible();

      g.getPen().setVisible(false);
      g.rectangle(rect);
      g.getPen().setVisible(auto);
    }

    if (this.getLinePen().getVisible()) {
      g.setPen(this.getLinePen());

      // Vertical bars: the first bar draws its full left side. Later bars draw a riser from the
      // previous bar's top to their own, forming a step. The last bar closes the right side.
      if (yMandatory) {
        if (valueIndex == this.firstDisplayed())
          this.verticalLine(rect.x, rect.getBottom(), rect.y);
        else if (this.drawValuesForward()) {
          if (this.getVertAxis().getInverted())
            this.verticalLine(rect.x, this.calcYPos(valueIndex - 1), rect.getBottom());
          else
            this.verticalLine(rect.x, rect.y, this.calcYPos(valueIndex - 1));
        } else
          this.verticalLine(rect.x, rect.y, this.calcYPos(valueIndex + 1));

        if (this.getVertAxis().getInverted())
          this.horizLine(rect.x, rect.getRight(), rect.getBottom());
        else if (this.getYValues().getValue(valueIndex) >= this.getYOrigin()) {
          if (rect.getTop() < yOrigin)
            this.horizLine(rect.x, rect.getRight(), (int) (yOrigin - rect.getHeight()));
          else
            this.horizLine(rect.x, rect.getRight(), (int) (yOrigin + rect.getHeight()));
        }

        if (valueIndex == this.lastDisplayed())
          this.verticalLine(rect.getRight(), rect.y, rect.getBottom());
      } else {
        if (valueIndex == this.firstDisplayed())
          this.horizLine(rect.getLeft(), rect.getRight(), rect.getBottom());
        else if (this.drawValuesForward()) {
          if (this.getHorizAxis().getInverted())
            this.horizLine(rect.getLeft(), calcXPos(valueIndex - 1), rect.getBottom());
          else
            this.horizLine(calcXPos(valueIndex - 1), rect.getRight(), rect.getBottom());
        } else
          this.horizLine(calcXPos(valueIndex + 1), rect.getRight(), rect.getBottom());

        if (this.getHorizAxis().getInverted())
          this.verticalLine(rect.getLeft(), rect.getTop(), rect.getBottom());
        else
          this.verticalLine(rect.getRight(), rect.getTop(), rect.getBottom());

        if (valueIndex == this.lastDisplayed())
          this.horizLine(rect.getLeft(), rect.getRight(), rect.getTop());
      }
    }

    // True for every bar after the first in the drawing direction, since only those have a
    // neighbour to separate from.
    boolean middle = this.drawValuesForward() ? valueIndex > this.firstDisplayed()
        : valueIndex < this.firstDisplayed();

    if (middle)
      if (this.linesPen != null && this.linesPen.getVisible()) {

        if (yMandatory) {
          int next;

          if (this.drawValuesForward())
            next = this.calcYPos(valueIndex - 1);
          else
            next = this.calcYPos(valueIndex + 1);

          int y;

          // On screen the larger Y is the lower top, so the divider stops at the shorter of the
          // two adjacent bars.
          if (this.getVertAxis().getInverted())
            y = Math.min(rect.y, next);
          else
            y = Math.max(rect.y, next);

          // Without an outline, the divider is pushed out by one more pixel.
          if (!this.getLinePen().getVisible())
            y--;

          g.setPen(this.linesPen);
          this.verticalLine(rect.x, rect.getBottom(), y);
        } else {
          int next;

          if (this.drawValuesForward())
            next = this.calcXPos(valueIndex - 1);
          else
            next = this.calcXPos(valueIndex + 1);

          int x;

          if (this.getHorizAxis().getInverted())
            x = Math.max(rect.getRight(), next);
          else
            x = Math.max(rect.getLeft(), next);

          if (!this.getLinePen().getVisible())
            x--;

          g.setPen(this.linesPen);
          this.horizLine(rect.getLeft(), x, rect.getBottom());
        }
      }
  }

  public boolean getUseYOrigin() {
    return useOrigin;
  }

  public void setUseYOrigin(boolean value) {
    useOrigin = value;
    this.invalidate();
  }

  public void createSubGallery(Gallery g) {
    super.createSubGallery(g);
    g.createSubChart(Language.getString("Hollow"));
    g.createSubChart(Language.getString("NoBorder"));
    g.createSubChart(Language.getString("Lines"));
    g.createSubChart(Language.getString("Transparency"));
  }

  /**
   * Default settings to create a sub-gallery for the histogram series.
   */
  public void setSubGallery(int index) {
    // Sub-gallery variants: 1 is hollow with no fill, 2 has no outline, 3 shows the divider lines,
    // and 4 uses 30 percent transparency.
    switch (index) {
      case 1:
        this.getBrush().setVisible(false);
        break;
      case 2:
        this.getLinePen().setVisible(false);
        break;
      case 3:
        this.getLinesPen().setVisible(true);
        break;
      case 4:
        this.setTransparency(30);
        break;
      default:
        super.setSubGallery(index);
    }
  }

  /**
   * Returns the description of the Histogram series. Used in the Gallery dialog
   * to identify the series.
   */
  public String getDescription() {
    return Language.getString("GalleryHistogram");
  }

}
