/*
 * Fills the part of the chart between two values on one axis, start and end, using a brush, a pen
 * and an optional gradient. Two ColorLine handles sit on those values. Once setResizeStart or
 * setResizeEnd makes them active, they take mouse events and, through the drag callbacks, write
 * back into start and end. chartEvent paints the band behind or in front according to drawBehind,
 * and boundsRect keeps the last painted area for clicked.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.languages.Language;

public class ColorBand extends ToolAxis implements DragListener {

	private static final long serialVersionUID = 1L;
	private boolean drawBehind = true;
	private ColorLine fLineEnd;
	private ColorLine fLineStart;
	private double start;
	private double end;
	private Rectangle boundsRect;

	public ColorBand(IBaseChart chart) {
		super(chart);

		fLineEnd = newColorLine();
		fLineStart = newColorLine();
		
		setLines();
	}

	public ColorBand() {
		this((IBaseChart) null);
	}

	/**
	 * Each line starts inactive, repaints while dragged, and reports its drags back to this band.
	 */
	private ColorLine newColorLine()
	{
		ColorLine line = new ColorLine();

		line.setActive(false);
		line.setDragRepaint(true);
		line.setDraw3D(false);
		line.setDrawBehind(true);

		line.addDragListener(this);
		
		return line;
	}

	/**
	 * Moves both handle lines onto the band's current values, then repaints.
	 */
	private void setLines() {
		
		this.fLineEnd.setValue(getEnd());
		this.fLineStart.setValue(getStart());
		
		invalidate();
	}

	public com.talverex.teechart.Cursor mouseEvent(
			FrameworkMouseEvent e,
			com.talverex.teechart.Cursor oldCursor) {

		com.talverex.teechart.Cursor cursor = oldCursor;
		
		// When both lines are active and the start line is under the mouse, the end line is
		// handled first so the start line's cursor wins. Otherwise the end line's cursor wins.
		if ((fLineEnd.getActive()) && (fLineStart.getActive())) {
			if (fLineStart.clicked(e.getX(), e.getY())) {
				cursor = fLineEnd.mouseEvent(e, cursor);
				cursor = fLineStart.mouseEvent(e, cursor);
			} else {
				cursor = fLineStart.mouseEvent(e, cursor);
				cursor = fLineEnd.mouseEvent(e, cursor);
			}
		} else if (fLineEnd.getActive()) {
			cursor = fLineEnd.mouseEvent(e, cursor);
		} else if (fLineStart.getActive()) {
			cursor = fLineStart.mouseEvent(e, cursor);
		}
		
		return cursor;
	}

	public void setAxis(Axis anAxis) {
		
		super.setAxis(anAxis);
		
		this.fLineEnd.setAxis(anAxis);
		this.fLineStart.setAxis(anAxis);
	}

	public String getDescription() {
		return Language.getString("ColorBandTool");
	}
	
	public String getSummary() {
		return Language.getString("ColorBandSummary");
	}

	public boolean getDrawBehind() {
		return this.drawBehind;
	}

	public void setDrawBehind(boolean value) {
		
		this.drawBehind = setBooleanProperty(this.drawBehind, value);
		
		this.fLineEnd.setDrawBehind(value);
		this.fLineStart.setDrawBehind(value);
	}

	public double getStart() {
		return this.start;
	}

	public void setStart(double value) {
		
		this.start = setDoubleProperty(this.start, value);
		
		setLines();
	}

	public double getEnd() {
		return this.end;
	}

	public void setEnd(double value) {
		
		this.end = setDoubleProperty(this.end, value);
		
		setLines();
	}

	public int getTransparency() {
		return getBrush().getTransparency();
	}

	public void setTransparency(int value) {
		getBrush().setTransparency(value);
	}
	
	public Gradient getGradient() {
		return getBrush().getGradient();		
	}

	public Color getColor() {
		return getBrush().getColor();
	}

	public void setColor(Color value) {
		getBrush().setColor(value);
	}

	public ChartBrush getBrush() {
		
		if (this.bBrush==null)
			this.bBrush = new ChartBrush(this.chart);
		
		return this.bBrush;
	}

	public ColorLine getStartLine() {
		return this.fLineStart;
	}

	public ColorLine getEndLine() {
		return this.fLineEnd;
	}

	public boolean getResizeEnd() {
		return getEndLine().getActive();
	}

	public void setResizeEnd(boolean value) {
		
		getEndLine().setChart(chart);
		getEndLine().setActive(value);
		
		invalidate();
	}

	public boolean getResizeStart() {
		return getStartLine().getActive();
	}

	public void setResizeStart(boolean value) {
		
		getStartLine().setChart(chart);
		getStartLine().setActive(value);
		
		invalidate();
	}

	public ChartPen getStartLinePen() {
		return getStartLine().getPen();
	}

	public ChartPen getEndLinePen() {
		return getEndLine().getPen();
	}

	private void paintBand() {
		
		// Without an axis nothing is painted.
		if (iAxis == null)
			return;
		
		boundsRect = new Rectangle(chart.getChartRect());

		double tmpStart = this.start;
		double tmpEnd = this.end;
		
		boolean doPaint = false;

		// The values are first ordered so that tmpStart is the smaller on an inverted axis and the
		// larger otherwise. The band is painted only if it overlaps the axis range. For example,
		// start 10 and end 5 on a normal axis from 0 to 8: there is no swap, 5 <= 8 and 10 >= 0,
		// so it paints.
		if (iAxis.getInverted()) {
			if (!(tmpStart < tmpEnd)) {
				double tmpW = tmpStart;
				tmpStart = tmpEnd;
				tmpEnd = tmpW;
			}

			doPaint = (tmpStart <= iAxis.getMaximum())
					&& (tmpEnd >= iAxis.getMinimum());
		} else {
			if (!(tmpStart > tmpEnd)) {
				double tmpW = tmpStart;
				tmpStart = tmpEnd;
				tmpEnd = tmpW;
			}

			doPaint = (tmpEnd <= iAxis.getMaximum())
					&& (tmpStart >= iAxis.getMinimum());
		}

		if (!doPaint)
			return;

		// Pixel edges are clamped to the axis start and end positions, so a band partly outside
		// the axis range is cut off at the axis ends.
		if (iAxis.getHorizontal()) {
			
			this.boundsRect.x = Math.max(this.iAxis.iStartPos,
					this.iAxis.calcPosValue(tmpEnd));
			
			this.boundsRect.width = Math.min(this.iAxis.iEndPos,
					this.iAxis.calcPosValue(tmpStart))
					- this.boundsRect.x;
			
			// Without a visible pen the band is one pixel larger.
			if (!getPen().getVisible())
				this.boundsRect.width++;
		} else {
			
			this.boundsRect.y = Math.max(this.iAxis.iStartPos,
					this.iAxis.calcPosValue(tmpStart));
			
			this.boundsRect.height = Math.min(this.iAxis.iEndPos,
					this.iAxis.calcPosValue(tmpEnd))
					- this.boundsRect.y;
			
			this.boundsRect.x++;

			if (!getPen().getVisible()) {
				this.boundsRect.height++;
				this.boundsRect.width++;
			}
		}
		
		IGraphics3D g = this.chart.getGraphics3D();

		g.setBrush(getBrush());
		g.setPen(getPen());
		
		// On an orthogonal view the gradient is drawn first, then the graphics brush is hidden so
		// the rectangle drawn next does not fill over the gradient.
		if ((getGradient().getVisible())&& (this.chart.getAspect().getOrthogonal())) {
			boundsRect.width--;
			boundsRect.height--;
			
			getGradient().draw(g, g.calcRect3D(boundsRect, getZPosition()));
			g.getBrush().setVisible(false);
		}
		
		// In 3D the rectangle is drawn at the Z depth given by getZPosition.
		if (this.chart.getAspect().getView3D()) {
			
			// draw top and sides faces
			g.rectangle(boundsRect, getZPosition());
		} else {
			g.rectangle(boundsRect);
		}
	}

	private int getZPosition() {
		
		// Drawn behind means at depth width3D; drawn in front means depth 0.
		if (this.drawBehind) return this.chart.getAspect().getWidth3D();
		else return 0;						
	}	

	public boolean clicked(int x, int y) {
		
		// Tests against the four projected corners of the last painted boundsRect at the same
		// depth, so a band must have been painted first.
		Point[] points = chart.getGraphics3D().fourPointsFromRect(boundsRect, getZPosition());
		
		return Graphics3D.pointInPolygon(new Point(x, y), points);
	}

	public void chartEvent(ChartDrawEvent event) {
		
		super.chartEvent(event);
		
		// The band is painted on draw event ID 54874549 part 3 when drawn behind, or on ID
		// 54874550 part 1 when in front, so only one of the two paints it.
		if ((event.getID() == 54874549 && event.getDrawPart() == 3 && this.drawBehind)
				|| (event.getID() == 54874550 && event.getDrawPart() == 1 && !this.drawBehind)) {
			
			paintBand();
		}
	}

	public void dragFinished(ChangeEvent event) {
		
		// Lines with dragRepaint take their value in dragMoving, and other lines only here when
		// the drag ends. Lines from newColorLine have dragRepaint on. Both callbacks write the
		// field directly, without setLines or invalidate.
		if (((ColorLine) event.getSource()).getDragRepaint()) {
			return;
		}
		
		if (event.getSource().equals(this.fLineStart))
			this.start = ((ColorLine) event.getSource()).getValue();
		else
			this.end = ((ColorLine) event.getSource()).getValue();
	}

	public void dragMoving(ChangeEvent event) {
		
		if (!((ColorLine) event.getSource()).getDragRepaint()) {
			return;
		}
		
		if (event.getSource().equals(this.fLineStart))
			this.start = ((ColorLine) event.getSource()).getValue();
		else
			this.end = ((ColorLine) event.getSource()).getValue();
	}

}
