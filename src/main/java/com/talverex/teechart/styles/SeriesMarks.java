package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TextShape;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.StringFormat;
import com.talverex.teechart.misc.Utils;

/**
 * The SeriesMarks object represents Marks in a series in a chart. The Marks
 * are labels in the series. These are the labels that appear in a chart that
 * helps the user visualize the data laid out in the series.
 */
public class SeriesMarks extends TextShape
{
  private static final long serialVersionUID = 1L;

  public boolean checkMarkArrowColor = true;

  protected boolean bClip;

  protected transient MarkPositions pPositions;

  protected MarksStyle markerStyle = MarksStyle.LABEL;

  private boolean onTop = false;

  private int drawEvery = 1;

  int zPosition = -1;

  private boolean multiLine;

  private double angle;

  private SeriesMarksSymbols symbol;

  private MarksCallout callout;

  private MarksItems items;

  protected transient ISeries iSeries;

  /**
   * Creates a new SeriesMarks object for the specified series.
   * @param s series for which to create a SeriesMarks object.
   */
  public SeriesMarks(ISeries s)
  {
    // The series must already be non-null here, since its chart is read before anything else.
    super(s.getChart());

    iSeries = s;

    getBrush().setDefaultColor(Color.LIGHT_YELLOW);
    getShadow().setDefaultVisible(true);
    shadow.setDefaultSize(1);
    shadow.getBrush().setDefaultColor(Color.DARK_GRAY);

    setDefaultVisible(false);

    callout = new MarksCallout(s);
    callout.setDefaultLength(10);

    items = new MarksItems(this);

    // Positions are transient, so the same initialisation runs after deserialisation to rebuild an
    // empty position list.
    readResolve();
  }

  /**
   * Used internally. Handles the SeriesMarks serialization.
   * @return The SeriesMarks object being serialized.
   */
  protected Object readResolve()
  {
    pPositions = new MarkPositions();
    return this;
  }

  /**
   * Returns the callout object.
   * @return The callout object.
   */
  public MarksCallout getCallout()
  {
    return callout;
  }

  /**
   * Returns the SeriesMarks items collection.
   */
  public MarksItems getItems()
  {
    return items;
  }

  /**
   * This method sets the SeriesMarks items collection.
   * @param m The MarksItems object.
   */
  public void setItems(MarksItems m)
  {
    items = m;
  }

  /**
   * Returns the MarkPositions object.
   */
  public MarkPositions getPositions()
  {
    return pPositions;
  }

  /**
   * Returns a reference to the mark text, split into lines.
   */
  public String[] getLines()
  {
    return super.getLines();
  }

  /**
   * Returns the ISeries object associated with this marks object.
   * @return The series object for this marks object.
   */
  public ISeries getSeries()
  {
    return iSeries;
  }

  /**
   * Gets the mark style.
   * @return Returns the mark style.
   */
  public MarksStyle getStyle()
  {
    return markerStyle;
  }

  /**
   * Set the marks style.
   * @param s The mark style to set.
   */
  public void setStyle(MarksStyle s)
  {
    if (markerStyle != s)
    {
      markerStyle = s;
      invalidate();
    }
  }

  /**
   * Returns the symbol object - empty.
   * @return the symbol object.
   */
  public SeriesMarksSymbols getSymbol()
  {
    if ( symbol == null )
    {
      // The symbol is created lazily, so shouldDrawSymbol is false until this getter has been
      // called.
      symbol = new SeriesMarksSymbols( this.chart );
    }
    
    return symbol;
  }

  public void setChart( IBaseChart chart )
  {
    super.setChart( chart );

    // A symbol not yet created picks up the chart when it is first requested.
    if ( symbol != null )
    {
      symbol.setChart( chart );
    }
  }

  public void resetPositions()
  {
    for (int t = 0; t < pPositions.size(); t++)
    {
      SeriesMarksPosition mp = pPositions.getPosition(t);
      // Only the custom flag is reset; stored coordinates stay and are overwritten on the next
      // draw.
      if (mp != null)
        mp.custom = false;
    }

    invalidate();
  }

  /**
   * This method clears all mark items positions.
   */
  public void clear()
  {
    pPositions.clear();

    // Item overrides survive while custom items are being loaded, so only positions are dropped
    // then.
    if (!getItems().iLoadingCustom)
      getItems().clear();
  }

  /**
   * Returns the index of the Mark at the point specified in the chart.
   * @param p The chart point from which to return the Mark index.
   * @return The Mark index for the chart point specified.
   */
  public int clicked(Point p)
  {
    return clicked(p.x, p.y);
  }

  /**
   * Returns the Mark index at the (x, y) coordinates specified in a chart.
   * @param x The x coordinate from which to return the Mark index.
   * @param y The y coordinate from which to return the Mark index.
   * @return The Mark index for the coordinates specified.
   */
  public int clicked(int x, int y)
  {
    int j;
    int result; // start at 0
    SeriesMarksPosition mp;
    Point p;

    if (iSeries.getChart() != null)
    {
      // The click is mapped back into 2D at the marks depth so it matches the stored 2D bounds.
      p=iSeries.getChart().getGraphics3D().calculate2DPosition(x,y,getZPosition());
      x=p.x;
      y=p.y;
    }

    result = 0;
    for (j = 0; j < pPositions.size(); j++)
    {
      mp = pPositions.getPosition(j);
      // Only positions the drawEvery stride would paint can be hit; with drawEvery 2, indexes 0,
      // 2, 4 are tested. A drawEvery of 0 would throw here.
      if ((result % drawEvery == 0) && (mp != null))
      {
        if (mp.getBounds().contains(x, y))
          return result;
      }

      result++;
    }

    return -1;
  }

  /**
   * Indicates the background color in a shape.
   * @return The color for the background for the shape.
   */
  public Color getBackColor()
  {
    return getColor();
  }

  /**
   * Indicates the background color for a shape.
   * @param theValue The color for the background for the shape.
   */
  public void setBackColor(Color theValue)
  {
    setColor(theValue);
  }

  /**
   * Returns the frame pen object for the series mark.
   */
  public ChartPen getFrame()
  {
    return getPen();
  }

  /**
   * Returns the pen for the arrow pointing to the mark position.
   */
  public ChartPen getArrow()
  {
    return callout.getArrow();
  }

  /**
   * Returns the length of the callout arrow.
   */
  public int getArrowLength()
  {
    return callout.getLength();
  }

  /**
   * Sets the length for the callout arrow.
   * @param theValue The length to set for the callout arrow.
   */
  public void setArrowLength(int theValue)
  {
    getCallout().setLength(theValue);
  }

  /**
   * Indicates if the marks should be clipped.
   */
  public boolean getClip()
  {
    return bClip;
  }

  /**
   * Allows you to override the ClipPoints property on Series.
   * @param theValue Whether to override the ClipPoints property on Series.
   */
  public void setClip(boolean theValue)
  {
    bClip = setBooleanProperty(bClip, theValue);
  }

  /**
   * Indicates whether the series mark is drawn after all series are drawn in a
   * Chart.
   */
  public boolean getOnTop()
  {
    return onTop;
  }

  /**
   * Sets whether the series mark is drawn after all series are drawn in a
   * Chart.
   * @param isOnTop Draws the series marks over any series in the Chart.
   */
  public void setOnTop(boolean isOnTop)
  {
    onTop = setBooleanProperty(onTop, isOnTop);
  }

  /**
   * Indicates if mark text should be drawn one label over another, not allowing
   * for one line of text per label.
   */
  public boolean getMultiLine()
  {
    return multiLine;
  }

  /**
   * Sets whether mark text should be drawn one label over another, not allowing
   * for one line of text per label.
   * @param v Whether mark text should be drawn one label over another, not
   *          allowing for one line of text per label.
   */
  public void setMultiLine(boolean v)
  {
    multiLine = setBooleanProperty(multiLine, v);
  }

  /**
   * Gets the setting for drawing every specified number of labels.
   * @return value for drawing every specified number of labels
   */
  public int getDrawEvery()
  {
    return drawEvery;
  }

  /**
   * Sets the setting for drawing every specified number of labels. Use a
   * setting of 1 to draw every label. 2 to draw every other label, etc.
   * @param v the value for drawing every specified number of labels
   */
  public void setDrawEvery(int v)
  {
    drawEvery = setIntegerProperty(drawEvery, v);
  }

  /**
   * This method returns a text label rotation angle in degrees.
   * @return a text label rotation angle in degrees.
   */
  public double getAngle()
  {
    return angle;
  }

  /**
   * This method sets the text label rotation angle in degrees.
   * @param value the angle in degrees.
   */
  public void setAngle(double value)
  {
    angle = setDoubleProperty(angle, value);
  }

  /**
   * The Z depth position of this marks object.
   * @return The Z depth position of this marks object.
   */
  public int getZPosition()
  {
    return zPosition;
  }

  /**
   * Set the Z depth position of this marks object.
   * @param v The value to set for the Z depth position of this marks object.
   */
  public void setZPosition(int v)
  {
    zPosition = setIntegerProperty(zPosition, v);
  }

  private void drawTextLine(String txt, Rectangle rect, int i, int fontHeight)
  {
    Point p;
    double Radians;
    int tmpoffset;
    IGraphics3D g;

    p = new Point();

    Point b = rect.center();

    if (angle != 0.0)
    {
      // degrees to radians
      Radians = angle * 0.017453292519943295;
      // The names are swapped: tmpCos holds the sine and tmpIcos the cosine, so the line offset
      // runs along the rotated baseline.
      Double tmpCos = Math.sin(Radians);
      Double tmpIcos = Math.cos(Radians);

      // Offset of line i from the rectangle centre; with fontHeight 12, a bottom 20 below centre
      // and i 0, the offset is -20.
      tmpoffset = (i * fontHeight) - (rect.getBottom() - b.y);
      p.x = b.x + Utils.round(tmpoffset * tmpCos);

      if (angle == 90)
        p.x = p.x + 2;

      p.y = b.y + Utils.round(tmpoffset * tmpIcos);
    }
    else
    {
      p.x = b.x;
      p.y = rect.y + (i * fontHeight);
      if (getPen().getVisible())
      {
        // Text is shifted by the frame width so it does not overlap a visible border.
        p.x += getPen().getWidth();
        p.y += getPen().getWidth();
      }
    }

    g = iSeries.getChart().getGraphics3D();
    g.setTextAlign(StringAlignment.CENTER);

    if (g.getSupports3DText())
    {
      if (angle == 0)
        g.textOut(p.x, p.y, getZPosition(), txt);
      else
        g.rotateLabel(p.x, p.y, getZPosition(), txt, angle);
    }
    else
    {
      if (angle == 0)
        g.textOut(p.x, p.y, txt);
      else
        g.rotateLabel(p.x, p.y, txt, angle);
    }
  }

  public boolean allSeriesVisible()
  {
    if (chart != null)
    {
        // Any series with hidden marks makes the result false; a chart with no series gives true.
        for (int t=0; t < chart.getSeriesCount(); t++)
        {
          if (!chart.getSeries(t).getMarks().getVisible())
            return false;
        }

        return true;
    }
    else
      return getVisible();
  }

  protected SeriesMarksPosition applyArrowLength(SeriesMarksPosition position)
  {
    // The mark box and arrow tip rise by length plus distance, while the arrow base rises by
    // distance only; for length 10 and distance 0 the box moves up 10 pixels.
    int extra = callout.getLength() + callout.getDistance();

    position.leftTop.y = position.leftTop.y - extra;

    position.arrowTo.y = position.arrowTo.y - extra;
    position.arrowFrom.y = position.arrowFrom.y - callout.getDistance();

    return position;
  }

  public String percentString(int index, boolean value)
  {
    ValueList total;
    String s;

    total = this.iSeries.getMandatory();
    s = this.iSeries.calcPercentSt(this.iSeries.getMarkValue(index));

    if (value)
    {
      String labelMask = Language.getString("DefaultPercentOf");

      try
      {
        return StringFormat.format(labelMask, s, total.getTotalABS(),
            this.iSeries.getValueFormat());
      }
      catch (Exception ex)
      {
        // If the series value format cannot be applied, the default format is used so a label is
        // still produced.
        return StringFormat.format(labelMask, s, total.getTotalABS(),
            Language.getString("DefValueFormat"));
      }
    }
    else
      return s;
  }

  // Draws the text in the rectangle specified.
  private void drawText(Rectangle rect, String text)
  {
    int fontHeight = iSeries.getChart().getGraphics3D().getFontHeight();

    String tmpText = text;
    int lineCounter = 0;

    int lineSep = text.indexOf(Language.lineSeparator);

    if (lineSep != -1)
    {
      int sepLen = Language.lineSeparator.length();

      do
      {
        drawTextLine(tmpText.substring(0, lineSep), rect, lineCounter,
            fontHeight);
        // The remainder skips the full separator length, so multi-character separators are
        // handled.
        tmpText = tmpText.substring(lineSep + sepLen, tmpText.length());
        lineCounter++;

        lineSep = tmpText.indexOf(Language.lineSeparator);
      }
      while (lineSep != -1);

      // A trailing separator leaves an empty remainder, which is not drawn as an extra blank line.
      if (tmpText.length() != 0)
        drawTextLine(tmpText, rect, lineCounter, fontHeight);
    }
    else
      drawTextLine(tmpText, rect, 0, fontHeight);
  }

  private void usePosition(int valueIndex, SeriesMarksPosition position)
  {
    SeriesMarksPosition s;

    // The list is padded with nulls so any value index can be stored directly.
    while (valueIndex >= pPositions.size())
    {
      pPositions.add(null);
    }

    if (pPositions.getPosition(valueIndex) == null)
    {
      s = new SeriesMarksPosition();
      s.custom = false;
      pPositions.setPosition(valueIndex, s);
    }

    s = pPositions.getPosition(valueIndex);
    // A custom position overrides the computed one. With arrowFix the computed arrow base is kept
    // so the arrow still starts at the point.
    if (s.custom)
    {
      // When not custom, the computed position is saved so later clicks and overlap checks use it.
      if (position.arrowFix)
      {
        Point mcenter = position.arrowFrom;
        position.assign(s);
        position.arrowFrom = mcenter;
      }
      else
        position.assign(s);
    }
    else
      s.assign(position);
  }

  /**
   * Returns the width (in pixels) of a specified text or the width of the mark
   * text at the specified value index.
   * @param valueIndex The value index for which to get the text width.
   * @return The width (in pixels) of the specified mark.
   */
  public int textWidth(int valueIndex)
  {
    String s;
    String tmpStr;
    int i;
    int result; // Start at 0

    result = 0;

    tmpStr = iSeries.getMarkText(valueIndex);
    i = tmpStr.indexOf(Language.lineSeparator);
    // A separator at index 0 is not split, and the tail skips one character, unlike drawText which
    // skips the full separator length.
    if (i > 0)
    {
      do
      {
        s = tmpStr.substring(0, i);
        result = Math.max(result, iSeries.getChart().getGraphics3D().textWidth(s));

        tmpStr = tmpStr.substring(i + 1);
        i = tmpStr.indexOf(Language.lineSeparator);
      }
      while (i != -1);
    }

    if (tmpStr.length() != 0)
    {
      return Math.max(result,
          iSeries.getChart().getGraphics3D().textWidth(tmpStr));
    }
    else
    {
      return result;
    }
  }

  protected Point convertTo2D(SeriesMarksPosition pos, Point p)
  {
    // Only when 3D is on and the graphics cannot draw 3D text, p is projected by the same shift as
    // the arrow tip, keeping its offset to the tip.
    if (chart.getAspect().getView3D())
      if (!chart.getGraphics3D().getSupports3DText())
      {
        int dX = pos.arrowTo.x - p.x;
        int dY = pos.arrowTo.y - p.y;
        Point r = chart.getGraphics3D().calc3DPoint(pos.arrowTo, getZPosition());
        p.x = r.x - dX;
        p.y = r.y - dY;
      }

    return p;
  }

  private Rectangle totalBounds(int valueIndex, SeriesMarksPosition position)
  {
    Rectangle r = position.getBounds();

    TextShape m = this.markItem(valueIndex);

    if (m.getPen().getVisible())
    {
      r.width += m.getPen().getWidth();
      r.height += m.getPen().getWidth();
    }

    // Shadow extent is added on the side it falls: positive sizes grow the rectangle, negative
    // ones shift its origin.
    if (m.getShadow().getWidth() > 0)
      r.width += m.getShadow().getWidth();
    else
      if (m.getShadow().getWidth() < 0)
        r.x -= m.getShadow().getWidth();

    if (m.getShadow().getHeight() > 0)
      r.height += m.getShadow().getHeight();
    else
      if (m.getShadow().getHeight() < 0)
        r.y -= m.getShadow().getHeight();

    // The rectangle is moved to its projected origin, and width and height are reduced by the same
    // shift.
    Point p = convertTo2D(position, r.getLocation());
    int dX = r.x - p.x;
    r.x -= dX;
    r.width -= dX;
    int dY = r.y - p.y;
    r.y -= dY;
    r.height -= dY;

    return r;
  }

  protected void antiOverlap(int startIndex, int endIndex,
      SeriesMarksPosition position)
  {
    int vOffset;
    Rectangle r1;
    Rectangle r2;
    SeriesMarksPosition s;

    if (startIndex < endIndex)
    {
      Rectangle intersection = new Rectangle();

      r1 = totalBounds(endIndex, position);

      // Each earlier stored mark that overlaps shifts this one vertically. Later shifts use the
      // unshifted bounds r1, so one pass can still leave overlaps.
      for (int t = startIndex; t < endIndex; t++)
      {
        s = getPositions().getPosition(t);
        if (s != null)
        {
          r2 = totalBounds(t, s);
          Rectangle.intersect(r2, r1, intersection);
          if (!intersection.isEmpty())
          {
            if (r1.getTop() < r2.getTop())
              vOffset = r1.getBottom() - r2.y;
            else
              vOffset = r1.y - r2.getBottom();
            position.leftTop.y = position.leftTop.y - vOffset;
            position.arrowTo.y = position.arrowTo.y - vOffset;
          }
        }
      }
    }
  }

  protected TextShape markItem(int valueIndex)
  {
    if (getItems().size() > valueIndex)
    {
      Object c = getItems().get(valueIndex);
      // Index slots with no custom item fall back to this shared marks object.
      if (c != null)
        return getItems().getItem(valueIndex);
      else
        return this;
    }
    else
      return this;
  }

  protected void internalDraw(int valueIndex, Color color, String text,
      SeriesMarksPosition position)
  {
    IGraphics3D g;
    boolean drawSymbol;
    TextShape m;
    Rectangle r;
    Rectangle r2;
    int fontHeight;
    int symbolWidth;

    // Must run first: it may replace the position with a stored custom one, and it stores this
    // position for clicks and anti-overlap.
    usePosition(valueIndex, position);

    IBaseChart chart = iSeries.getChart();
    g = chart.getGraphics3D();
    m = this.markItem(valueIndex);

    chart.getAspect().getView3D();

    // draw callout
    if ((callout.getVisible()) || (callout.getArrow().getVisible()))
      callout.draw(color, position.arrowFrom, position.arrowTo, getZPosition());

    // draw box using series pen
    if (m.getTransparent())
      g.getBrush().setVisible(false);
    else
      g.setBrush(m.getBrush());

    g.setPen(m.getPen());

    // Projection happens after the callout is drawn, so the arrow uses the unprojected tip.
    position.leftTop = convertTo2D(position, position.leftTop);

    r = new Rectangle(position.leftTop.x, position.leftTop.y, position.width+2,
        position.height);
    // The angle is reduced modulo 360 and truncated to whole degrees for the box, while text uses
    // the exact angle.
    m.drawRectRotated(g, r, (int) (angle % 360), getZPosition());

    // draw symbol
    drawSymbol = this.shouldDrawSymbol();

    if (drawSymbol)
    {
      this.symbol.setColor(this.getSeries().getValueColor(valueIndex));
      fontHeight = g.getFontHeight();
      r2 = Rectangle.fromLTRB(position.leftTop.x + 4, position.leftTop.y + 3,
          position.leftTop.x + fontHeight - 1, position.leftTop.y + fontHeight - 2);

      symbol.setShapeBounds(r2);
      symbol.paint(g, symbol.getShapeBounds());
      r.x += symbol.getShapeBounds().getWidth() - 2.0;
    }

    // draw text
    g.getBrush().setVisible(false);
    r2 = position.getBounds();

    // Text starts past the symbol plus a 4 pixel gap so they do not overlap.
    if (drawSymbol)
    {
      symbolWidth = symbol.getShapeBounds().width + 4;
      r2.x += symbolWidth;
      r2.width -= symbolWidth;
    }

    drawText(r2, text);
  }

  boolean shouldDrawSymbol()
  {
    boolean drawSymbol;

    drawSymbol = (this.symbol != null) && (this.symbol.getVisible())
        && !(this.symbol.getTransparent());

    return drawSymbol;
  }

}
