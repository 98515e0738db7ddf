package com.talverex.teechart;

import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.misc.Utils;

/**
 * Indicates the title font attributes, position, and the text contents for the
 * text string displayed at the top or bottom region of the chart. Titles can
 * display multiple lines of text. Each line is accessed using the
 * Title.getLines() property.
 * <p>
 * See Title.getLines to write multiple lines of text for the title.
 * 
 * @see com.talverex.teechart.Legend
 * @see com.talverex.teechart.TeeBase
 */
public class Title extends TextShapePosition {

	private static final long serialVersionUID = 1L;

	/**
	 * Whether the bounding rectangle is adjusted to the size of the text lines.
	 */
	private boolean adjustFrame = true;

	/**
	 * Indicates the alignment of the title.
	 */
	private StringAlignment alignment = StringAlignment.CENTER;

	protected transient boolean onTop = true;

	private transient int fontH, tmpXPosTitle, tmpFrameWidth, tmpMargin;

	private static final transient int TITLEFOOTDISTANCE = 5;

	public Title(IBaseChart aChart) {
		super(aChart);

		getBrush().setDefaultColor(Color.SILVER);

		drawText = false;
		bTransparent = true;
	}

	/**
	 * Restores the transient state after deserialization.
	 */
	protected Object readResolve() {

		onTop = true;

		return this;
	}

	/**
	 * Indicates whether the bounding rectangle is adjusted to the size of the
	 * multiple lines of text.
	 * 
	 * @return true if the bounding rectangle is adjusted to the size of the
	 *         multiple lines of text.
	 * 
	 * @see com.talverex.teechart.Title#setAdjustFrame(boolean)
	 */
	public boolean getAdjustFrame() {
		return adjustFrame;
	}

	/**
	 * Controls whether the bounding rectangle is adjusted to the size of the
	 * multiple lines of text. The default is true.
	 * <p>
	 * If true the size and alignment of the frame and margins is automatically
	 * set to the text contents for a specific chart title and font size.
	 * 
	 * @param value
	 * 
	 * @see com.talverex.teechart.Title#getAdjustFrame()
	 */
	public void setAdjustFrame(boolean value) {
		adjustFrame = setBooleanProperty(adjustFrame, value);
	}

	/**
	 * Indicates the alignment of the title.
	 * 
	 * @return The StringAlignment value.
	 */
	public StringAlignment getAlignment() {
		return alignment;
	}

	/**
	 * Sets the alignment of the title.
	 */
	public void setAlignment(StringAlignment value) {
		if (alignment != value) {
			alignment = value;
			invalidate();
		}
	}

	private void drawTitleLine(int l, IGraphics3D g) {
		int Y;

		// Draw the line:

		String tmpLine = getLines()[l];

		if (tmpLine != null) {
			// Lines stack downward from the top of the frame, offset by half the frame width; for
			// a bottom title the same offset is measured up from the bottom edge, so line 0 sits
			// lowest.
			Y = fontH * l + (tmpFrameWidth / 2);

			if (onTop)
				Y += getShapeBounds().getTop();
			else
				Y = getShapeBounds().getBottom() - (fontH + Y);

			// NEAR alignment leaves tmpXPosTitle as set by draw() before the line loop, so every
			// line shares that left position.
			if (alignment == StringAlignment.FAR) {
				tmpXPosTitle = shapeBounds.getRight() - Utils.round(g.textWidth(tmpLine))
						- (tmpMargin / 2);
			} else if (alignment == StringAlignment.CENTER) {
				tmpXPosTitle = Utils.round((shapeBounds.x + shapeBounds.getRight()) / 2
						- ((g.textWidth(tmpLine)) / 2));
			}

			g.textOut(tmpXPosTitle, Y, tmpLine);
		}
	}

	public boolean clicked(com.talverex.teechart.drawing.Point point) {
		return (visible && getShapeBounds().contains(point.x, point.y));
	}

	public boolean clicked(int X, int Y) {
		return (visible && getShapeBounds().contains(X, Y));
	}

	protected Rectangle doDraw(IGraphics3D g, Rectangle aChartRect, boolean inParent) {
		Rectangle result = aChartRect;

		// A custom-positioned title is drawn only in the parent pass and a docked one only in the
		// non-parent pass, so each title draws exactly once.
		if (bCustomPosition == inParent)
			result = draw(g, aChartRect);

		return result;
	}

	protected Rectangle draw(IGraphics3D g, Rectangle aChartRect) {
		Rectangle result = aChartRect;

		int tmpLineCount = getLinesLength();

		// With no lines or when hidden, nothing is painted and the chart rectangle is returned
		// unchanged apart from recalcWidthHeight.
		if (visible && (tmpLineCount > 0)) {
			
			// A visible pen with an empty color adds no width to the frame.
			boolean usePen=getPen().getVisible() && !getPen().getColor().isEmpty();

			tmpFrameWidth = usePen ? getPen().getWidth() : 0;
			
			if (getBevel().getInner() != BevelStyle.NONE)
				tmpFrameWidth += getBevel().getWidth();

			// A docked title takes the whole chart rectangle as its starting bounds; a top title
			// is pushed down by the frame width so the frame is not clipped.
			if (!bCustomPosition) {
				setShapeBounds(aChartRect);
				if (onTop)
					shapeBounds.y += tmpFrameWidth;
			}

            g.setFont(getFont());
			g.setTextAlign(StringAlignment.NEAR); // LEFT

			fontH = g.getFontHeight();

			// Title at bottom?

			if (onTop || bCustomPosition) {
				// Height is one font height per line plus the frame, e.g. 3 lines at fontH 14 with
				// a 2 pixel frame gives 44.
				shapeBounds.height = (fontH * tmpLineCount) + tmpFrameWidth;
			} else {
				// For a bottom title the bottom edge is kept and the top moves up to fit the
				// computed height.
				int tmpYRight = shapeBounds.getBottom();

				shapeBounds.height = (fontH * tmpLineCount) + tmpFrameWidth;

				shapeBounds.y = tmpYRight - shapeBounds.height;
			}

			// The width of "W" serves as the horizontal margin, half on each side of the text.
			tmpMargin = Utils.round(g.textWidth("W"));

			if (adjustFrame) {
				int tmpWidth = 0;

				for (int t = 0; t < tmpLineCount; t++) {
					int tmp = Utils.round(g.textWidth(getLines()[t]));

					if (tmp > tmpWidth)
						tmpWidth = tmp;
				}

				// Example: widest line 120, margin 10, frame 2 gives a frame width of 132.
				tmpWidth += tmpMargin + tmpFrameWidth;

				if (alignment == StringAlignment.NEAR) {
					shapeBounds.width = tmpWidth;
				} else if (alignment == StringAlignment.FAR) {
					shapeBounds.x = shapeBounds.getRight() - tmpWidth;
					shapeBounds.width = tmpWidth;
				} else {
					// A custom-positioned centered title first takes the text width so the centre
					// computed next comes from the shrunk frame.
					if (bCustomPosition)
						shapeBounds.width = tmpWidth;

					int tmpX = (shapeBounds.x + shapeBounds.getRight()) / 2;
					shapeBounds.x = tmpX - (tmpWidth / 2);
					shapeBounds.width = tmpWidth;
				}
			}

			super.paint(g, getShapeBounds());

			if (alignment == StringAlignment.NEAR)
				tmpXPosTitle = getShapeBounds().getLeft() + tmpMargin / 2;

			for (int t = 0; t < tmpLineCount; t++)
				drawTitleLine(t, g);

			// Only a docked title removes its space from the chart rectangle; a custom-positioned
			// one overlaps the chart.
			if (!bCustomPosition) {
				int tmpTitleFoot = tmpFrameWidth + TITLEFOOTDISTANCE;

				// An opaque frame's visible shadow also takes room below the title.
				if (!getTransparent() && getShadow().getVisible())
					tmpTitleFoot += getShadow().getHeight();

				if (onTop) {
					int tmpAux = result.y;
					// The chart area starts below the frame plus the gap and its height shrinks by
					// the same amount the top moved.
					result.y = this.shapeBounds.getBottom() + tmpTitleFoot;
					result.height -= result.y - tmpAux;
				} else
					result.height -= tmpTitleFoot + tmpLineCount * fontH;
			}
		}

		return chart.recalcWidthHeight(result);
	}
}
