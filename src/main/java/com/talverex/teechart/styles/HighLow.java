package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.editors.gallery.Gallery;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;

/**
* The High Low series. 
* Displays the difference between two values.
*/
public class HighLow extends Series {

  private static final long serialVersionUID = 1L;
  
  /**
   * Pixel position and high/low Y of the previously drawn point. drawValue reads them to join the
   * current point to the previous one, then overwrites them, so they only mean something during
   * one drawing pass.
   */
  private transient int OldX, OldY0, OldY1;
  
  private ChartPen pen,
	 highPen,
	 lowPen;
  
  private ChartBrush highBrush, lowBrush;
  
  private ValueList low;
  
  public HighLow() {
    this(null);
  }
  
  public HighLow(IBaseChart chart) {
    super(chart);
    calcVisiblePoints=false;
    // An empty colour on the vertical pen makes drawValue use each point's own colour.
    this.getPen().setColor(Color.EMPTY);  
    low=new ValueList(this, Language.getString("ValuesLow"));
  }

  public void setChart(IBaseChart chart) {
    super.setChart(chart);
    if (pen!=null) pen.setChart(chart);
    if (highPen!=null) highPen.setChart(chart);
    if (lowPen!=null) lowPen.setChart(chart);
    if (highBrush!=null) highBrush.setChart(chart);
    if (lowBrush!=null) lowBrush.setChart(chart);
  }
  
  /**
   * The pen used to draw the vertical line between high and low series
   * values.
   */
  public ChartPen getPen() {
	if (pen==null)
    	pen=new ChartPen(this.chart);
	
    return pen;
  }

  /**
   * Pen used to draw the top line of the series.
   */
  public ChartPen getHighPen() {
	if (highPen==null)
		highPen=new ChartPen(this.chart, Color.BLACK);
	
    return highPen;
  }

  /**
   * Pen used to draw the bottom line of the series.
   */
  public ChartPen getLowPen() {
	if (lowPen==null)
		lowPen=new ChartPen(this.chart, Color.BLACK);
	
    return lowPen;
  }

  /**
   * The brush used to fill the area that corresponds to the lower half of the series.
   */
  public ChartBrush getLowBrush() {
  	if (lowBrush==null)
	  	lowBrush=new ChartBrush(this.chart, Color.EMPTY, false);
  	
    return lowBrush;
  }

  /**
   * The brush used to fill the area that corresponds to the top half of the series.
   */
  public ChartBrush getHighBrush() {
	if (highBrush==null)
		highBrush=new ChartBrush(this.chart, Color.EMPTY, false);
		
    return highBrush;
  }

  /**
   * Contains the values for the high series.
   * This value list is the same value list as YValues with a 
   * different name.
   */
  public ValueList getHighValues() {
    return vyValues;
  }    

  /**
   * Contains the values for the low series.
   * Add to the Values list the same number of values
   * assigned to the YValues list to avoid errors.
   * In order to load values on the LowValues list, we can
   * use the appropiate Add method of the series.
   * @see HighValues
   */
  public ValueList getLowValues() {
    return low;
  }
  
  protected void addSampleValues(int numValues) {
    SeriesRandom r=randomBounds(numValues);
    double lastY=r.DifY*r.Random();

    for (int i=1; i<=numValues; i++) {
      // Random walk of the high value. With DifY=100, round(100/5)=20, so each step moves by
      // Random()*20-10, between -10 and +10.
      lastY+=r.Random()*Utils.round(r.DifY/5)-r.DifY/10;
      // The low value is the high value minus up to round(DifY/5), so it never exceeds the high.
      Add(r.tmpX,lastY,lastY-r.Random()*Utils.round(r.DifY/5));
      r.tmpX+=r.StepX;
    }
  }

  /**
   * Adds a new X and Y (high) value to the series.
   * Tempvalue becomes the low value of the point.
   * Returns the index of the new point.
   */
  public int Add(double xValue, double yValue, double tempValue) {
    return Add(xValue,yValue,tempValue,"", Color.EMPTY);
  }

  /**
   * Adds a new X and Y (high) value to the series.
   * Tempvalue becomes the low value of the point.
   * Assigns the specified color to the new point.
   * Returns the index of the new point.
   */
  public int Add(double xValue, double yValue, double tempValue, Color color) {
    return Add(xValue,yValue,tempValue,"",color);
  }

  /**
   * Adds a new X and Y (high) value to the series.
   * Tempvalue becomes the low value of the point.
   * Labels the new point with the specified text.
   * Returns the index of the new point.
   */
  public int Add(double xValue, double yValue, double tempValue, String txtLabel) {
    return Add(xValue,yValue,tempValue,txtLabel, Color.EMPTY);
  }

  /**
   * Adds a new X and Y (high) value to the series.
   * Tempvalue becomes the low value of the point.
   * Labels the new point with the text specified, if not empty.
   */  
  public int Add(double xValue, double yValue, double tempValue, String txtLabel, Color color) {
    
	// The low value goes onto the low list before add() is called, because add() is the step that
	// creates the point. Callers should keep the low list the same length as the high values.
	low.tempValue=tempValue;
    return add(xValue,yValue,txtLabel,color);
  }

  public void createSubGallery(Gallery g) {
    super.createSubGallery(g); 
    g.createSubChart(Language.getString("Filled"));
    g.createSubChart(Language.getString("NoLines"));
    g.createSubChart(Language.getString("NoHigh"));
    g.createSubChart(Language.getString("NoLow"));
  }

  /**
   * Default settings to create a sub-gallery for the high low series.
   */
  public void setSubGallery(int index) {
    switch (index) {
      case  1: { 
    	  	this.getHighBrush().setVisible(true);
    	  	this.getLowBrush().setVisible(true); 
    	  }
      		break;
      case  2: { 
    	  	this.getPen().setVisible(false); 
      	  }
      		break;
      case  3: { 
    	  	this.getHighPen().setVisible(false); 
    	  }
      		break;
      case  4: { 
    	  	this.getLowPen().setVisible(false); 
      	  }
      		break;
      default: super.setSubGallery(index);
  	}
  }
  
  private void DrawLine(ChartPen p, int y1, int y2, int x2) {
    IGraphics3D g=this.chart.getGraphics3D();

    if (p.getVisible()) {
      g.setPen(p);

      if (this.chart.getAspect().getView3D()) {
        g.moveTo(OldX,y1, getMiddleZ());
        g.lineTo(x2,y2, getMiddleZ());
      } else {
        g.moveTo(OldX,y1);
        g.lineTo(x2,y2);
      }
    }
  }
  
  public void drawValue(int valueIndex) {
	IGraphics3D g=this.chart.getGraphics3D();
	  
    int posX = this.calcXPos(valueIndex);
    int posY0 = this.calcYPos(valueIndex);
    int posY1 = this.calcYPosValue(low.getValue(valueIndex));
    
    Color c=getValueColor(valueIndex);

    ChartBrush b;

    // The first visible point has no earlier point in this pass, so it gets no fill and no
    // high/low lines. Only its vertical line is drawn.
    if (valueIndex!=this.getFirstVisible())
    {
      // The high brush is used when the low is below the high. Equal values or an inverted pair
      // use the low brush.
      if (low.getValue(valueIndex) < this.getHighValues().getValue(valueIndex))
          b=highBrush;
      else
          b=lowBrush;

      // The brushes are created lazily, so a brush that was never requested stays null and no fill
      // is drawn.
      if (b!=null && b.getVisible() ) {
        // The fill is drawn without an outline. The high and low pens draw the edges afterwards.
        g.getPen().setVisible(false);

        int pX=OldX;
        // The fill starts after the previous vertical line's width so it does not paint over that
        // line.
        if ( getPen().getVisible()) pX+=getPen().getWidth();

        g.setBrush(b);

        // An empty brush colour falls back to the point colour.
        if (g.getBrush().getColor().isEmpty()) {
          g.getBrush().setColor(c);
        }
        
        Point[] points={new Point(pX, OldY0),
        				new Point(pX, OldY1),
        				new Point(posX, posY1),
        				new Point(posX, posY0)
        				};

        g.plane(points[0],points[1],points[2],points[3],this.getMiddleZ());
      }

      DrawLine(this.getHighPen(),OldY0,posY0,posX);
      DrawLine(this.getLowPen(),OldY1,posY1,posX);
    }

    if (this.getPen().getVisible())
    {
      // An empty pen color means the point color is used
      Color penColor=pen.getColor().isEmpty() ? c : pen.getColor();

      g.setPen(pen);
      g.getPen().setColor(penColor);

      if (this.chart.getAspect().getView3D()) {
        g.verticalLine(posX,posY0,posY1, getMiddleZ());
      } else {
        g.verticalLine(posX,posY0,posY1);
      }
    }

    // These are stored after drawing so the next call starts its segment from this point.
    OldX=posX;
    OldY0=posY0;
    OldY1=posY1;
  }
  
  public boolean isValidSourceOf(ISeries series) {
    return series instanceof HighLow;
  }

  public double getMaxYValue() {
    // The axis range must cover both lists, because a low value can lie outside the high values'
    // range.
    return Math.max(super.getMaxYValue(),low.getMaximum());
  }

  public double getMinYValue() {
    return Math.min(super.getMinYValue(),low.getMinimum());
  } 

  /**
    * Returns the description of the HighLow series.
    * Used in the Gallery dialog to identify the series.
  */
  public String getDescription() {
    return Language.getString("GalleryHighLow");
  }

}
