/*
 * Draws a text box on the chart. The text is measured line by line and placed at one of four
 * corners or at a custom position. The shape draws a box around it, and an optional callout links
 * the box to a point. chartEvent calls drawText, which computes the shape bounds, paints and
 * leaves bounds that clicked and mouseEvent later test. The box size comes from the text unless
 * setWidth or setHeight turned customSize on.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.MultiLine;
import com.talverex.teechart.PositionUnits;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TextShapePosition;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.ToolMouseListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;

public class Annotation extends Tool {

	private static final long serialVersionUID = 1L;

	private Cursor cursor = Cursor.DEFAULT;
	
	private AnnotationPosition position = AnnotationPosition.LEFTTOP;
	private TextShapePosition shape;

	private boolean customSize;
	private StringAlignment textAlign = StringAlignment.NEAR;
	
	private AnnotationCallout callout;
	private boolean cliptext = true;
	private PositionUnits positionUnits;
	
	public Annotation() {
		this((IBaseChart) null);
	}
	
	/**
	 * The shape's own text drawing is switched off because drawText writes the lines itself, and
	 * getCallout sets the callout field here before drawText reads it.
	 */
	public Annotation(IBaseChart achart) {
		
		super(achart);
		
		getShape().setDrawText(false);
		getShape().getShadow().setVisible(true);
		
		getCallout().setChart(chart);
		
		positionUnits = PositionUnits.PIXELS;
		
		getShape().setCustomPosition(false);
		getShape().drawText = false;
	}

	public Annotation(String aText) {
		this(null, aText);
		
	}	
	
	public Annotation(IBaseChart achart, String aText) {
		
		this(achart);
		
		setText(aText);
	}

	public void addToolMouseListener(ToolMouseListener l)
	{
		listenerList.add(ToolMouseListener.class, l);
	}
	
	public void removeToolMouseListener(ToolMouseListener l)
	{
		listenerList.remove(ToolMouseListener.class, l);
	}

	public AnnotationCallout getCallout() {
		
		if (callout==null)
			callout = new AnnotationCallout(null);
		
		return callout;
	}

	public com.talverex.teechart.Cursor getCursor() {
		return cursor;
	}

	public void setCursor(com.talverex.teechart.Cursor cursor) {
		this.cursor = cursor;
	}

	public void setChart(IBaseChart chart) {
		
		super.setChart(chart);
		
		getShape().setChart(this.chart);
		getCallout().setChart(this.chart);
		
	}
	
	public StringAlignment getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(StringAlignment textAlign) {
		
		if (this.textAlign != textAlign) {			
			this.textAlign = textAlign;
			invalidate();
		}
	}
	
	public int getLeft() {
		return getShape().getLeft();
	}

	public void setLeft(int left) {
		getShape().setLeft(left);
	}

	public int getTop() {
		return getShape().getTop();
	}

	public void setTop(int top) {
		getShape().setTop(top);
	}

	/**
	 * Defines the location on screen of the annotation Text.
	 * <p/>
	 * Used when the shape has no custom position; setting a new value
	 * turns the custom position off.
	 * 
	 * @see AnnotationPosition
	 */
	public AnnotationPosition getPosition() {
		return position;
	}

	public void setPosition(AnnotationPosition position) {
		
		if (this.position != position) {
			this.position = position;
			getShape().setCustomPosition(false);
			invalidate();
		}
	}
	
	/**
	 * The TextShape properties determine the format appearance of annotation texts.
	 * 
	 * @see com.talverex.teechart.TextShape 
	 */
	public TextShapePosition getShape() {
		if (shape==null)
			shape = new TextShapePosition(chart);
		
		return shape;
	}

	protected String getInnerText() {
		return getShape().getText();
	}
	
	public String getText() {
		return getInnerText();
	}

	/**
	 * This property stores the text to display on-screen.
	 */
	public void setText(String value) {
		getShape().setText(value);
	}

	public String getDescription() {
		return Language.getString("AnnotationTool");
	}
	
	public String getSummary() {
		return Language.getString("AnnotationSummary");
	}

	public int getHeight() {
		return getShape().getHeight();
	}

	/**
	 * Setting either dimension turns customSize on, so getTextBounds then uses the shape's width
	 * and height instead of the size measured from the text.
	 */
	public void setHeight(int avalue) {
		customSize = true;
		getShape().setHeight(avalue);
	}
	
	public int getWidth() {
		return getShape().getWidth();
	}

	public void setWidth(int width) {
		customSize = true;
		getShape().setWidth(width);
	}
	
	public boolean getCustomSize() {
		return customSize;
	}
	public void setCustomSize(boolean avalue) {
		customSize = avalue;
	}

	/**
	 * Draws the given (1-based) line of text.
	 */
	void drawString(Graphics3D g, int x, int y, int line, int fontHeight, String lines[])
	{
		int	dx = x;
		int	ly = y + fontHeight * (line-1);

		g.textOut(dx, ly, lines[line-1]);
	}
	
	protected MultiLine calcTempWidth(Graphics3D canvas, String s) {
		return canvas.getChart().multiLineTextWidth(s);
	}
	
	/**
	 * Fills data with line count, text width plus pen allowance, text left and text top, and
	 * returns the box to paint. An empty text is measured as one space so the box keeps one line
	 * of height.
	 */
	private Rectangle getTextBounds(Graphics3D canvas, int[] data) {

		String text = getText();
		
		if (text.length() == 0) 
			text = " ";

		canvas.setFont(getShape().getFont());
		int fontHeight = canvas.getFontHeight();

		// Calc string size
		MultiLine size = calcTempWidth(canvas, text);
		int tmpWidth = size.width; 
		data[0] = size.count;
		int tmpHeight = (data[0] * fontHeight);
		
		int p = 0;
		
		// account for pen...
		if (getShape().getPen().getVisible()) { 
			// Half the pen width, rounded up: a pen of width 3 adds 2 pixels.
			p = (getShape().getPen().getWidth() + 1) / 2;  
		}
		
		int theHeight = tmpHeight + p;
		int theWidth = tmpWidth + p;   

		int x;
		int y;
		int tw;
		int th; 
		
		if (getShape().getCustomPosition()) {
			
			// In pixels the text sits 4 right and 2 below the shape's left-top. Otherwise left and
			// top are percentages of the chart size, so left 50 on a chart 400 wide gives x = 200.
			if (positionUnits == PositionUnits.PIXELS) {
				x = getShape().getShapeBounds().getLeft() + 4;
				y = getShape().getShapeBounds().getTop() + 2;
			} else {
				x = Utils.round(getShape().getShapeBounds().getLeft() * 0.01f * getChart().getWidth());
				y = Utils.round(getShape().getShapeBounds().getTop() * 0.01f * getChart().getHeight());
			}
		} else {
			int[] temppos = new int[2];
			calcTempPosition(temppos, theWidth, theHeight, 4, 2);
			
			x = temppos[0];
			y = temppos[1];
		}
		
		if (customSize) {
			tw = getShape().getWidth();
			th = getShape().getHeight();
		} else {
			// The text-derived size adds 4 pixels on each side horizontally and 2 vertically. For
			// example, two lines at font height 12, width 60 and pen width 1 give 25 by 61, so the
			// box is 29 by 69.
			th = theHeight + 2 + 2;
			tw = theWidth + 4+4;
		}

		data[1] = theWidth;
		data[2] = x;
		data[3] = y;
	
		// Shifting back by the margins puts the box's corner up and to the left of the text
		// origin.
		x -= 4;
		y -= 2;
		
		return Rectangle.fromLTRB(x, y, x + tw, y + th);

	}
	
	/**
	 * Places the text 10 pixels from the left or top, or at maxx and maxy for the right or bottom
	 * corners. For a 400 by 300 chart, text 61 by 25, sx 4 and sy 2: maxx = 400 - 61 - 8 = 331 and
	 * maxy = 300 - 25 - 8 = 267. Any position other than the three tested falls through to
	 * right-bottom.
	 */
	protected void calcTempPosition(int[] out, int theWidth, int theHeight, int sx, int sy) {
		
		int maxx = chart.getWidth() - theWidth - sx * 2;
		int maxy = chart.getHeight() - theHeight - sy * 4;
		
		if (position.equals(AnnotationPosition.LEFTTOP)) {
			out[0] = 10;
			out[1] = 10;
		}
		else if (position.equals(AnnotationPosition.LEFTBOTTOM)) {
			
			out[0] = 10;
			out[1] = maxy;
		}
		else if (position.equals(AnnotationPosition.RIGHTTOP)) {
			out[0] = maxx;
			out[1] = 10;
		}
		else {			
			out[0] = maxx;
			out[1] = maxy;
		}
	}
	
	public void drawText(Graphics3D g) {

		String text = getText();
		g.setFont(getShape().getFont());
		int fontHeight = g.getFontHeight();
		
		if (text.length() == 0) {
			text = " ";
		}

		int i;

		// bounds = shape drawing rect
		
		int[] textinfo = new int[4]; // line count, text width, left, top
		Rectangle bounds = getTextBounds(g, textinfo);
		
		int tmpTextWidth = textinfo[1];
		int tmpLeft = textinfo[2];
		int tmpTop = textinfo[3];
		int tmpCount = textinfo[0];
		
		// The previous bounds are kept so the end of this method can restore them or keep their
		// origin.
		Rectangle oldRect = getShape().getShapeBounds().copy();
		
		// The bounds are set before painting because the alignment branches and the callout read
		// them back through getShapeBounds.
		getShape().setShapeBounds(bounds);
		if (getShape().getVisible()) {
			getShape().paint(g, bounds);
		}
		
		int charSize = Utils.round(g.textWidth("W"));
		
		int StartX = 0;
		
		if (textAlign.equals(StringAlignment.NEAR)) {
			StartX = getShape().getShapeBounds().getLeft() + 2;
		} else if (textAlign.equals(StringAlignment.FAR)) {
			// Right alignment puts the text against the right edge, less a gap made from the width
			// of "W" divided by the font size.
			StartX = getShape().getShapeBounds().getRight() - tmpTextWidth - Utils.round(charSize / g.getFont().getSize());
		} else if (textAlign.equals(StringAlignment.CENTER)) {
			StartX = Utils.round((getShape().getShapeBounds().getLeft() + getShape().getShapeBounds().getRight()) / 2) - Utils.round(tmpTextWidth / 2); 
		} else {
			StartX = tmpLeft;
		}
		
		String lines[] = text.split(Language.lineSeparator);
		
		// tmpCount is the measured line count, and each line is drawn fontHeight below the one
		// before.
		for (i = 1; i <= tmpCount; i++)
			drawString(g, StartX, tmpTop, i, fontHeight, lines);

		// The callout runs from the point on the shape bounds that closerPoint picks toward the
		// callout position. A non-zero distance replaces that far end with the point that
		// pointAtDistance returns.
		if (callout.getVisible() || callout.getArrow().getVisible()) { 
			
			Point start = new Point(callout.getXPosition(), callout.getYPosition());
			Point c = callout.closerPoint(getShape().getShapeBounds(), start);

			if (callout.getDistance() != 0) {				
				start = Utils.pointAtDistance(c, start, callout.getDistance());
			}

			callout.draw(Color.EMPTY, c, start, callout.getZPosition());
			
		}
		
		// With customSize the user's bounds are restored; with an automatic position the computed
		// box stays for clicked to test.
		if (customSize) {
			getShape().setShapeBounds(oldRect);
		} else if (!getShape().getCustomPosition()) {
			getShape().setShapeBounds(bounds);
		} else {
			
			// Keep the previous origin, adopt the new size
			int ww = getShape().getShapeBounds().getRight() - getShape().getShapeBounds().getLeft();
			int hh = getShape().getShapeBounds().getBottom() - getShape().getShapeBounds().getTop();
			getShape().setShapeBounds(Rectangle.fromLTRB(oldRect.getLeft(), oldRect.getTop(), oldRect.getLeft() + ww, oldRect.getTop() + hh));
		}
		
	}

	public void drawText() {
		Graphics3D g = (Graphics3D) getChart().getGraphics3D();
		drawText(g);
	}

	public void chartEvent(ChartDrawEvent event) {
		
		super.chartEvent(event);
		
		// Text is drawn only for the draw event with ID 54874550 and draw part 1.
		if (event.getID() == 54874550 && 
			event.getDrawPart() == 1) {
			
			drawText();
		}
		
	}


	/**
	 * Implement click event for annotation drawn text
	 * @param p mouse point
	 * @return true if the click point belongs to the annotation drawn text
	 */
	public boolean clicked(Point p) {
		
		// Tests against the bounds left by the last drawText.
		Rectangle theRect = getShape().getShapeBounds() ;
		
		return theRect.contains(p);
	}
	
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor oldCursor) {
		
		Cursor cursor = oldCursor;
		
		// Event ID 3 inside the box re-sources the event to this tool and fires the clicked
		// listeners. Event ID 5 inside the box returns the tool's cursor. Any other case passes
		// the incoming cursor through unchanged.
		if (e.getID() == 3) {
			
			if (clicked(e.getPoint())) {
				
				e.widget = null;
				
				e.setSource(this);

				fireClicked(e);
			}
		} else if (e.getID() == 5) {
			
			if (clicked(e.getPoint())) {				
				
				cursor = this.cursor;
				
			}				
		}
		
		return cursor;
	}	

}
