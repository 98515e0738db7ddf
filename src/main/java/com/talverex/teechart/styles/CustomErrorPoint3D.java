/*
 * A 3D point series that gives every point six error amounts (left, right, top, bottom, front,
 * back), draws them as bars around its pointer, widens the axis ranges to cover them, and
 * hit-tests them on mouse clicks. The add overloads store the six amounts on the error lists and
 * then add the point through the base class. drawValue works out the point's screen position, bar
 * sizes and draw order into the shared iErrorPoint record. drawWithOrder then draws the bars and
 * the base pointer from that record. clicked reuses the same record, plus the click position in
 * iPoint, for the hit tests.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;

public abstract class CustomErrorPoint3D extends Points3D {

	private static final long serialVersionUID = 1L;	
	
	/**
	 * Created on first use by getErrors(); add and the draw, range and click code read this field
	 * directly, so getErrors() or setChart must have run first.
	 */
	private ChartErrors3D errors;
	/**
	 * Click position for the current clicked call, read by every hit-test helper.
	 */
	private Point iPoint;
	/**
	 * Scratch record shared by drawing and click testing: pixel position, value index and bar
	 * sizes of the point being handled. It is only created in drawValue.
	 */
	private IErrorPoint iErrorPoint;		

	public CustomErrorPoint3D(IBaseChart parent) {
		super(parent);
		getLinePen().setVisible(false);
	}

	public ChartErrors3D getErrors() {
		if (errors == null)
			errors =  new ChartErrors3D(this);
		return errors;		
	}

	@Override
	public void setChart(IBaseChart value) {
		// The chart is handed to the error object and its format before the base setChart runs;
		// getErrors() creates the error object here if needed.
		getErrors().chart = value;
		getErrors().getFormat().IntChart = value;
		super.setChart(value);
	}

	@Override
	protected void addSampleValues(int numValues) {
		SeriesRandom rnd = randomBounds(numValues);

		// Depth bars are scaled by the inverse of the 3D percent and vertical bars by the percent
		// itself. At 50 percent, tmpAspectPerc is 0.5 and tmp3DPerc is 2.
		double tmp3DPerc = 1 / (getChart().getAspect().getChart3DPercent() / 100.0);
		double tmpAspectPerc = getChart().getAspect().getChart3DPercent() / 100.0;
		for (int t = 1; t <= numValues; t++) {
			// Each amount is numValues divided by 20 plus a random term. With numValues 20 and a
			// term of 2, the amount is about 0.91, so a top bar becomes about 0.45 and a front bar
			// about 1.82 at 50 percent.
			double tmpLeft = numValues / (20.0 + rnd.Random(4)); 
			double tmpRight = numValues / (20.0 + rnd.Random(4)); 
			double tmpTop = (numValues / (20.0 + rnd.Random(4))) * tmpAspectPerc;
			double tmpBottom = (numValues / (20.0 + rnd.Random(4))) * tmpAspectPerc;
			double tmpFront = (numValues / (20.0 + rnd.Random(4))) * tmp3DPerc;	
			double tmpBack = (numValues / (20.0 + rnd.Random(4))) * tmp3DPerc;			
			// These eight doubles match the add(y, z, ...) overload, so the two random numbers
			// become y and z and x becomes the running point count.
			add(numValues * rnd.Random(), 
				numValues * rnd.Random(), tmpLeft, tmpRight, tmpTop, tmpBottom, tmpFront, tmpBack);
			rnd.tmpX += rnd.StepX;
		}
	}		

	/**
	 * Each amount is written to its error list's tempValue before the base add(x, y, z, text,
	 * color) appends the point; the result is whatever that base add returns.
	 */
	public int add(double x, double y, double z, double left, double right, double top, double bottom, double front, double back, String text, Color color) {
		errors.getLeft().tempValue = left;
		errors.getRight().tempValue = right;
		errors.getTop().tempValue = top;
		errors.getBottom().tempValue = bottom;
		errors.getFront().tempValue = front;
		errors.getBack().tempValue = back;
		return add(x, y, z, text, color);
	}	

	public int add(double x, double y, double z, double left, double right, double top, double bottom, double front, double back, String text) {
		return add(x,y,z, left, right, top, bottom, front, back, text, Utils.getEmptyColor());
	}

	public int add(double x, double y, double z, double left, double right, double top, double bottom, double front, double back) {
		return add(x,y,z, left, right, top, bottom, front, back, "", Utils.getEmptyColor());
	}

	public int add(double x, double y, double z, double left, double right, double top, double bottom, double front, double back, Color color) {
		return add(x,y,z, left, right, top, bottom, front, back, "", color);
	}	

	/**
	 * x is taken from getCount(), so points appended to a series holding two points get x = 2,
	 * then 3, and so on.
	 */
	public int add(double y, double z, double left, double right, double top, double bottom, double front, double back) {
		return add(getCount(),y,z,left, right, top, bottom, front, back, "", Utils.getEmptyColor() );
	}

	private void drawLeftError() {
		// Converts the left error amount into a horizontal pixel length with the horizontal axis.
		int leftPos = getHorizAxis().calcSizeValue(errors.getLeft().getValue(iErrorPoint.ValueIndex));
		if(errors.getFormat().getLeft().getVisible()) {
			// The bar is drawn only when it reaches past the pointer's half-width. With horizSize
			// 4 and leftPos 10, it starts 4 pixels left of the centre and is 6 pixels long.
			if(getPointer().getHorizSize() < leftPos) {
				errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getLeft());
				errors.drawError(iErrorPoint.XPos - Utils.round(getPointer().getHorizSize()),
						iErrorPoint.YPos, leftPos - Utils.round(getPointer().getHorizSize()), 
						iErrorPoint.ErrorHorizSize, iErrorPoint.ZPos, true);
			}
		}
	}

	private void drawRightError() {
		int rightPos = getHorizAxis().calcSizeValue(errors.getRight().getValue(iErrorPoint.ValueIndex));
		if(errors.getFormat().getRight().getVisible()) {
			if(getPointer().getHorizSize() < rightPos) {
				errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getRight());				
				// The right bar starts on the right edge of the pointer, and its length is negated
				// to point the other way from the left bar.
				errors.drawError(iErrorPoint.XPos + Utils.round(getPointer().getHorizSize()),
						iErrorPoint.YPos, -(rightPos - Utils.round(getPointer().getHorizSize())), 
						iErrorPoint.ErrorHorizSize, iErrorPoint.ZPos, true);
			}
		}
	}	

	private void drawTopError() {
		int topPos = getVertAxis().calcSizeValue(errors.getTop().getValue(iErrorPoint.ValueIndex));
		if(errors.getFormat().getTop().getVisible()) {
			// Vertical bars compare against the pointer's vertical size; the top bar starts above
			// the pointer and keeps a positive length.
			if(getPointer().getVertSize() < topPos) {
				errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getTop());				
				errors.drawError(iErrorPoint.XPos, iErrorPoint.YPos - Utils.round(getPointer().getVertSize()),
						topPos - Utils.round(getPointer().getVertSize()), iErrorPoint.ErrorVertSize,
						iErrorPoint.ZPos, false);
			}
		}
	}

	private void drawBottomError() {
		int bottomPos = getVertAxis().calcSizeValue(errors.getBottom().getValue(iErrorPoint.ValueIndex));
		if(errors.getFormat().getBottom().getVisible()) {
			if(getPointer().getVertSize() < bottomPos) {
				errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getBottom());				
				// The bottom bar starts below the pointer with a negated length, mirroring the top
				// bar.
				errors.drawError(iErrorPoint.XPos, iErrorPoint.YPos + Utils.round(getPointer().getVertSize()),
						-(bottomPos - Utils.round(getPointer().getVertSize())), iErrorPoint.ErrorVertSize,
						iErrorPoint.ZPos, false);
			}
		}
	}

	private void drawFrontError() {
		// Front and back amounts are converted with the depth axis, and sizeZ, the series' own
		// depth span, plays the part the pointer size plays for the other bars.
		int frontPos = getChart().getAxes().getDepth().calcSizeValue(errors.getFront().getValue(iErrorPoint.ValueIndex));
		int sizeZ = getEndZ() - getStartZ();
		if(errors.getFormat().getFront().getVisible()) {
			if(sizeZ < frontPos) {				
				errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getFront());
				// Starts sizeZ before the point's z and runs frontPos minus sizeZ; ErrorVertSize
				// is passed as the last argument.
				errors.drawZError(iErrorPoint.XPos, iErrorPoint.YPos, iErrorPoint.ZPos  - sizeZ, 
						frontPos - sizeZ, iErrorPoint.ErrorVertSize);
			}
		}
	}	

	private void drawBackError() {
		int backPos = getChart().getAxes().getDepth().calcSizeValue(errors.getBack().getValue(iErrorPoint.ValueIndex));
		int sizeZ = getEndZ() - getStartZ();
		if(errors.getFormat().getBack().getVisible()) {
			if(sizeZ < backPos) {
				errors.preparePen(iErrorPoint.ValueIndex, errors.getFormat().getBack());							
				// The back bar starts sizeZ after the point's z with a negated length.
				errors.drawZError(iErrorPoint.XPos, iErrorPoint.YPos, iErrorPoint.ZPos + sizeZ, 
						-(backPos - sizeZ), iErrorPoint.ErrorVertSize);
			}
		}
	}

	/**
	 * Draws the bars in three nested pairs (horizontal, vertical, depth). One bar of each pair
	 * comes before the base pointer and its opposite after, so later bars paint over the pointer
	 * and earlier bars. left puts the left bar first, top puts top before bottom, and front puts
	 * front before back. In each of the eight branches the base drawValue runs exactly once,
	 * between the two depth bars.
	 */
	private void drawWithOrder(boolean left, boolean top, boolean front) {
		if(left) {
			drawLeftError();
			if(top) {
				drawTopError();
				if(front) {
					drawFrontError();
					super.drawValue(iErrorPoint.ValueIndex);
					drawBackError();					
				}
				else {
					drawBackError();
					super.drawValue(iErrorPoint.ValueIndex);
					drawFrontError();
				}
				drawBottomError();
			}
			else {
				drawBottomError();
				if(front) {					
					drawFrontError();
					super.drawValue(iErrorPoint.ValueIndex);
					drawBackError();
				}
				else {
					drawBackError();
					super.drawValue(iErrorPoint.ValueIndex);
					drawFrontError();
				}
				drawTopError();
			}
			drawRightError();
		}
		else {
			drawRightError();
			if(top) {
				drawTopError();
				if(front) {
					drawFrontError();					
					super.drawValue(iErrorPoint.ValueIndex);
					drawBackError();
				}
				else {
					drawBackError();
					super.drawValue(iErrorPoint.ValueIndex);
					drawFrontError();
				}
				drawBottomError();
			}
			else {
				drawBottomError();
				if(front) {
					drawFrontError();					
					super.drawValue(iErrorPoint.ValueIndex);
					drawBackError();
				}
				else {
					drawBackError();
					super.drawValue(iErrorPoint.ValueIndex);
					drawFrontError();
				}
				drawTopError();
			}
			drawLeftError();
		}
	}

	/**
	 * Bar sizes: a size of 0 uses the pointer's own sizes; PERCENT takes that percentage of the
	 * pointer, so 50 percent of horizSize 8 gives 4; any other unit uses the size as pixels in
	 * both directions.
	 */
	private void calcErrorSize() {
		if(errors.getSize() == 0) {
			iErrorPoint.ErrorHorizSize = Utils.round(getPointer().getHorizSize());
			iErrorPoint.ErrorVertSize = Utils.round(getPointer().getVertSize());
		}
		else {
			if(errors.getErrorSizeUnits() == ErrorWidthUnit.PERCENT) {
				iErrorPoint.ErrorHorizSize = (int)((errors.getSize() * 1.0 * getPointer().getHorizSize()) * 0.01);
				iErrorPoint.ErrorVertSize = (int)((errors.getSize() * 1.0 * getPointer().getVertSize()) * 0.01);
			}
			else {
				iErrorPoint.ErrorHorizSize = errors.getSize();
				iErrorPoint.ErrorVertSize = errors.getSize();
			}
		}
	}

	@Override
	public void drawValue(int valueIndex) {
		if (iErrorPoint ==  null)
			iErrorPoint = new IErrorPoint();		

		// Positions are rounded to whole pixels before any bar or hit test uses them.
		iErrorPoint.XPos = Utils.round(calcXPosValue(getXValues().getValue(valueIndex)));
	
		iErrorPoint.YPos = Utils.round(calcYPosValue(getYValues().getValue(valueIndex)));
		iErrorPoint.ZPos = Utils.round(calcZPos(valueIndex));
		// calcZPositions runs before drawWithOrder, whose depth bars read getStartZ and getEndZ.
		calcZPositions(valueIndex);
		calcErrorSize();
		iErrorPoint.ValueIndex = valueIndex;
		// Only a perspective 3D view uses the angle table below; orthogonal or 2D charts always
		// use the order (true, false, false).
		if(!getChart().getAspect().getOrthogonal() && getChart().getAspect().getView3D()) {
			// Rotation and elevation are each bucketed into quarter turns after % 360. Java's %
			// keeps the sign, so a rotation of -30 lands in the first bucket. For example,
			// rotation 45 with elevation 300 falls to (false, false, false).
			if(getChart().getAspect().getRotation() % 360 <= 90) {
				if(getChart().getAspect().getElevation() % 360 <= 90) {
					drawWithOrder(false, true, false);
				}
				else {
					if(getChart().getAspect().getElevation() % 360 <= 180) {
						drawWithOrder(true, true, true);
					}
					else {
						if(getChart().getAspect().getElevation() % 360 <= 270) {
							drawWithOrder(true, false, true);
						}
						else {
							drawWithOrder(false, false, false);
						}
					}
				}
			}
			else
				if(getChart().getAspect().getRotation() % 360 <= 180) {
					if(getChart().getAspect().getElevation() % 360 <= 90) {
						drawWithOrder(false, true, true);
					}
					else {
						if(getChart().getAspect().getElevation() % 360 <= 180) {
							drawWithOrder(true, true, false);
						}
						else {
							// This branch tests above 270 first, so an elevation of 200 with a
							// rotation of 120 selects (true, false, false), and 300 selects
							// (false, false, true).
							if(getChart().getAspect().getElevation() % 360 > 270) {
								drawWithOrder(false, false, true);
							}
							else {
								drawWithOrder(true, false, false);
							}
						}
					}
				}
				else {
					if(getChart().getAspect().getRotation() % 360 <= 270) {
						if(getChart().getAspect().getElevation() % 360 <= 90) {
							drawWithOrder(true, true, true);
						}
						else {
							if(getChart().getAspect().getElevation() % 360 <= 180) {
								drawWithOrder(false, true, false);
							}
							else {
								if(getChart().getAspect().getElevation() % 360 <= 270) {
									drawWithOrder(false, false, false);
								}
								else {
									drawWithOrder(true, false, true);
								}
							}
						}
					}
					else {
						if(getChart().getAspect().getElevation() % 360 <= 90) {
							drawWithOrder(true, true, false);
						}
						else {
							if(getChart().getAspect().getElevation() % 360 <= 180) {
								drawWithOrder(false, true, true);
							}
							else {
								if(getChart().getAspect().getElevation() % 360 <= 270) {
									drawWithOrder(false, false, true);
								}
								else {
									drawWithOrder(true, false, false);
								}
							}
						}
					}
				}
		}
		else {
			drawWithOrder(true, false, false);				
		}
	}	

	@Override
	public double getMinXValue() {
		return calcMinMaxValue(true, Direction.HORIZ);
	}

	@Override
	public double getMinYValue() {
		return calcMinMaxValue(true, Direction.VERT);
	}	

	@Override
	public double getMinZValue() {
		return calcMinMaxValue(true, Direction.DEPTH);
	}

	@Override
	public double getMaxXValue() {
		return calcMinMaxValue(false, Direction.HORIZ);
	}

	@Override
	public double getMaxYValue() {
		return calcMinMaxValue(false, Direction.VERT);
	}	

	@Override
	public double getMaxZValue() {
		return calcMinMaxValue(false, Direction.DEPTH);
	}

	@Override
	public String getDescription() {
		return Language.getString("GalleryErrorPoint3D");
	}

	/**
	 * Returns the smallest or largest of each point's value moved by its error in the chosen
	 * direction. Minimums subtract the left, bottom or front amounts; maximums add the right, top
	 * or back amounts. For example, x 5 with a left error of 1.5 gives a candidate of 3.5. An
	 * empty series returns 0.
	 */
	private double calcMinMaxValue(boolean getMin, Direction direction) {

		Double result = 0.0;
		double value = 0.0;
		boolean first = true;

		for (int t = 0; t < getCount(); t++) {

			// Null points are skipped unless the null style is IGNORE.
			if (isNull(t) && getTreatNulls() != TreatNullsStyle.IGNORE)
				continue;

			// direction values: 0 = horizontal, 1 = vertical, 2 = depth
			if (getMin) {
				switch (direction.getValue()) {
				case 0:					
					value = notMandatory.getValue(t) - errors.getLeft().getValue(t);
					break;
				case 1:					
					value = mandatory.getValue(t) - errors.getBottom().getValue(t);
					break;
				case 2:			
					value = getZValues().getValue(t) - errors.getFront().getValue(t);
					break;
				}			
			}
			else {
				switch (direction.getValue()) {
				case 0:					
					value = notMandatory.getValue(t) + errors.getRight().getValue(t);
					break;
				case 1:					
					value = mandatory.getValue(t) + errors.getTop().getValue(t);
					break;
				case 2:
					value = getZValues().getValue(t) + errors.getBack().getValue(t);	
					break;
				}
			}

			if (first) {
				result = value;
				first = false;
			} 
			else
				if (getMin)
					if (result.compareTo(Double.NEGATIVE_INFINITY) == 0)
						result = value;
					else
						result = Math.min(result, value);
				else
					if (result.compareTo(Double.POSITIVE_INFINITY) == 0)
						result = value;
					else
						result = Math.max(result, value);
		}

		return result;
	}

	@Override
	public int clicked(int x, int y) {
		int result;
		// The base class hit test runs first; error bars are tested only when it misses and a
		// visible range exists.
		int tmp = super.clicked(x, y);
		if (tmp == -1 && firstVisible >=0 && lastVisible >= 0) {
			iPoint = new Point(x, y);
			// Clamps the last visible index to the point count so getValue stays in range.
			int t = Math.min(lastVisible, getCount() - 1);
			// Bar sizes depend only on the pointer and error settings, not the point, so they are
			// computed once before the loop.
			calcErrorSize();
						
			for (int c = firstVisible; c <= t; c++) {
				iErrorPoint.XPos = calcXPosValue(getXValues().getValue(c));
				iErrorPoint.YPos = calcYPosValue(getYValues().getValue(c));
				iErrorPoint.ZPos = calcZPos(c);
				iErrorPoint.ValueIndex = c;
				
				// Returns the first visible index, from firstVisible upward, whose bar lies under
				// the click.
				if (clickedError())
					return c;
			}

			result = -1;
		}
		else
			result = tmp;

		return result;		
	}

	private boolean clickedError() {
		// Tests in the order top, bottom, left, right, front, back and stops at the first hit.
		return clickedTopError() || clickedBottomError() || clickedLeftError() || clickedRightError() ||
				clickedFrontError() || clickedBackError();
	}

	private boolean clickedTopError() {
		// A bar counts only when its amount is positive and its format is visible; zero or
		// negative amounts are never hit.
		double errorValue = errors.getTop().getValue(iErrorPoint.ValueIndex);		

		if (errorValue > 0d && errors.getFormat().getTop().getVisible()) {			
			// Hits either the cap, a horizontal line ErrorHorizSize either side of the point at
			// the pixel for value plus error, or the stem from the pointer's top edge to that
			// pixel. Both use the bar's pen width as tolerance.
			return clickedHorizontal(
					iErrorPoint.XPos - iErrorPoint.ErrorHorizSize, 
					iErrorPoint.XPos + iErrorPoint.ErrorHorizSize, 
					calcYPosValue (getYValues().getValue(iErrorPoint.ValueIndex) + errorValue),
					errors.getFormat().getTop().getWidth())  || 
					clickedVertical (iErrorPoint.XPos,
							iErrorPoint.YPos - getPointer().getVertSize(), 
							calcYPosValue (getYValues().getValue(iErrorPoint.ValueIndex) + errorValue),
							errors.getFormat().getTop().getWidth()); 
		}

		return false;
	}

	private boolean clickedBottomError() {
		double errorValue = errors.getBottom().getValue(iErrorPoint.ValueIndex);		

		if (errorValue > 0d  && errors.getFormat().getBottom().getVisible()) {			
			// Same shape as the top test, with the end pixel at value minus error and the stem
			// starting at the pointer's lower edge.
			return clickedHorizontal(
					iErrorPoint.XPos - iErrorPoint.ErrorHorizSize, 
					iErrorPoint.XPos + iErrorPoint.ErrorHorizSize, 
					calcYPosValue (getYValues().getValue(iErrorPoint.ValueIndex) - errorValue),
					errors.getFormat().getBottom().getWidth())  || 
					clickedVertical (iErrorPoint.XPos,
							iErrorPoint.YPos + getPointer().getVertSize(), 
							calcYPosValue (getYValues().getValue(iErrorPoint.ValueIndex) - errorValue), 
							errors.getFormat().getBottom().getWidth());
		}

		return false;
	}

	private boolean clickedLeftError() {
		double errorValue = errors.getLeft().getValue(iErrorPoint.ValueIndex);		

		if (errorValue > 0d  && errors.getFormat().getLeft().getVisible()) {			
			// The stem runs horizontally from the pointer's left edge to the x pixel for value
			// minus error; the cap is vertical there, spanning ErrorVertSize either side of the
			// point.
			return clickedHorizontal(
					iErrorPoint.XPos - getPointer().getHorizSize(), 
					calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) - errorValue),
					iErrorPoint.YPos,
					errors.getFormat().getLeft().getWidth())  || 
					clickedVertical (calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) - errorValue),
							iErrorPoint.YPos - iErrorPoint.ErrorVertSize, 
							iErrorPoint.YPos + iErrorPoint.ErrorVertSize,							
							errors.getFormat().getLeft().getWidth());
		}
		return false;
	}

	private boolean clickedRightError() {
		double errorValue = errors.getRight().getValue(iErrorPoint.ValueIndex);		

		if (errorValue > 0d  && errors.getFormat().getRight().getVisible()) {			
			// Mirrors the left test, with the stem from the right edge of the pointer to the pixel
			// for value plus error.
			return clickedHorizontal(
					iErrorPoint.XPos + getPointer().getHorizSize(), 
					calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) + errorValue),
					iErrorPoint.YPos,
					errors.getFormat().getRight().getWidth())  || 
					clickedVertical (calcXPosValue(getXValues().getValue(iErrorPoint.ValueIndex) + errorValue),
							iErrorPoint.YPos - iErrorPoint.ErrorVertSize, 
							iErrorPoint.YPos + iErrorPoint.ErrorVertSize,							
							errors.getFormat().getRight().getWidth());
		}
		return false;
	}

	private boolean clickedFrontError() {		
		boolean result = false;
		double errorValue = errors.getFront().getValue(iErrorPoint.ValueIndex);
		if (chart != null && errorValue > 0d && errors.getFormat().getFront().getVisible()) {
			result = true;
		}

		if (result) {
			// The depth amount is turned into pixels and the 3D points are projected to screen
			// space, so the click is compared in 2D.
			int depthEr = chart.getAxes().getDepth().calcSizeValue(errorValue);
			Graphics3D g3d = (Graphics3D)chart.getGraphics3D();
			Point[] points = new Point[4];
			// points 0 to 1 form the stem along z from the series' depth span out to the bar
			// length; points 2 to 3 form the cap across y at the bar's end.
			points[0] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos, iErrorPoint.ZPos + (getEndZ() - getStartZ()));
			points[1] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos, iErrorPoint.ZPos + depthEr);
			points[2] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos - iErrorPoint.ErrorVertSize, iErrorPoint.ZPos + depthEr);
			points[3] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos + iErrorPoint.ErrorVertSize, iErrorPoint.ZPos + depthEr);
			result = Graphics3D.pointInLineTolerance(iPoint, points[0], points[1], errors.getFormat().getFront().getWidth()) ||
					Graphics3D.pointInLineTolerance(iPoint, points[2], points[3], errors.getFormat().getFront().getWidth());
		}				

		return result;
	}

	private boolean clickedBackError() {		
		boolean result = false;
		double errorValue = errors.getBack().getValue(iErrorPoint.ValueIndex);
		if (chart != null && errorValue > 0d && errors.getFormat().getBack().getVisible()) {
			result = true;
		}

		if (result) {
			int depthEr = chart.getAxes().getDepth().calcSizeValue(errorValue);
			Graphics3D g3d = (Graphics3D)chart.getGraphics3D();
			Point[] points = new Point[4];
			// Mirrors the front test with z offsets subtracted instead of added.
			points[0] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos, iErrorPoint.ZPos - (getEndZ() - getStartZ()));
			points[1] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos, iErrorPoint.ZPos - depthEr);
			points[2] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos - iErrorPoint.ErrorVertSize, iErrorPoint.ZPos - depthEr);
			points[3] = g3d.calculate3DPosition(iErrorPoint.XPos, iErrorPoint.YPos + iErrorPoint.ErrorVertSize, iErrorPoint.ZPos - depthEr);
			result = Graphics3D.pointInLineTolerance(iPoint, points[0], points[1], errors.getFormat().getBack().getWidth()) ||
					Graphics3D.pointInLineTolerance(iPoint, points[2], points[3], errors.getFormat().getBack().getWidth());
		}				

		return result;
	}	

	/**
	 * Projects both ends at the current point's z and checks the click against the segment within
	 * the pen width; returns false when no chart is set.
	 */
	private boolean clickedHorizontal(int startX, int endX, int y, int width) {
		if(chart != null) {
			Graphics3D g3d = (Graphics3D)chart.getGraphics3D();
			Point startPoint = g3d.calculate3DPosition(startX, y, iErrorPoint.ZPos);
			Point endPoint = g3d.calculate3DPosition(endX, y, iErrorPoint.ZPos);
			return Graphics3D.pointInLineTolerance(iPoint, startPoint, endPoint, width);
		}
		return false;
	}

	/**
	 * Vertical counterpart of clickedHorizontal, with both ends at the same x and the current
	 * point's z.
	 */
	private boolean clickedVertical(int x, int startY, int endY, int width) {
		if(chart != null) {
			Graphics3D g3d = (Graphics3D)chart.getGraphics3D();
			Point startPoint = g3d.calculate3DPosition(x, startY, iErrorPoint.ZPos);
			Point endPoint = g3d.calculate3DPosition(x, endY, iErrorPoint.ZPos);
			return Graphics3D.pointInLineTolerance(iPoint, startPoint, endPoint, width);
		}
		return false;
	}

}
