package com.talverex.teechart;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.IGraphics3D;

/**
 * Holds the settings for the left, bottom, right and back walls of a 3D chart
 * used to display the axes axis scale, axis text and axis grids. They can be
 * accessed from the Chart.getWalls() property.
 * <p>
 * Using the Left, Bottom, Right and Back properties, set the color, Brush,
 * Color, visibility, and Size of the four walls displayed in a 3D chart. The
 * Visible property applies to all four walls.
 * 
 * @see com.talverex.teechart.TeeBase
 * @see com.talverex.teechart.Chart
 */

public class Walls extends TeeBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Indicates whether the walls are visible (the default is true).
	 */
	private boolean visible = true;

	/**
	 * Indicates whether the walls are visible when running in 3D Aspect.view3D
	 * <p>
	 * The default is true. Applies to all four walls.
	 */
	private boolean view3D = true;

	/**
	 * Holds the settings for the left wall of a 3D chart.
	 */
	private LeftWall left;

	/**
	 * Holds the settings for the right wall of a 3D chart.
	 */
	private RightWall right;

	/**
	 * Holds the settings for the bottom wall of a 3D chart.
	 */
	private BottomWall bottom;

	/**
	 * Holds the settings for the back wall of a 3D chart.
	 */
	private BackWall back;

	/**
	 * Holds the settings for the left, bottom, right and back walls of a 3D
	 * chart used to display the axes axis scale, axis text and axis grids.
	 * <p>
	 * There are four sub-properties belonging to this TeeChart Walls.
	 * <ul>
	 * <li>{@link com.talverex.teechart.Walls#setLeft(com.talverex.teechart.Walls.LeftWall)} -Holds the settings for the left wall of a 3D chart.</li>
	 * <li>{@link com.talverex.teechart.Walls#setRight(com.talverex.teechart.Walls.RightWall)} -Holds the settings for the right wall of a 3D chart.</li>
	 * <li>{@link com.talverex.teechart.Walls#setBottom(com.talverex.teechart.Walls.BottomWall)} -Holds the settings for the bottom wall of a 3D chart.</li>
	 * <li>{@link com.talverex.teechart.Walls#setBack(com.talverex.teechart.Walls.BackWall)} -Holds the settings for the back wall of a 3D chart.</li>
	 * </ul>
	 * 
	 * @see com.talverex.teechart.TeeBase
	 */

	public Walls(IBaseChart aChart) {
		super(aChart);
		left = new LeftWall(aChart, this);
		right = new RightWall(aChart, this);
		bottom = new BottomWall(aChart, this);
		back = new BackWall(aChart, this);
	}

	/**
	 * @return Returns the format of a 3D chart left wall.
	 */
	public LeftWall getLeft() {
		return left;
	}

	/**
	 * @param value
	 *            When running in 3D, this nested Wall property indicates the
	 *            format of a 3D chart wall.
	 */
	public void setLeft(LeftWall value) {
		left = value;
	}

	/**
	 * Indicates the format of a 3D chart right wall. There are 4 walls enclosed
	 * in the chart 3D panel.
	 */
	public RightWall getRight() {
		return right;
	}

	/**
	 * Indicates the format of a 3D chart right wall.
	 */
	public void setRight(RightWall value) {
		right = value;
	}

	/**
	 * Indicates the format of a 3D chart back wall. There are 4 walls enclosed
	 * in the chart 3D panel.
	 * <p>
	 * Set the format of a 3D chart back wall displayed in a 3D chart.
	 */
	public BackWall getBack() {
		return back;
	}

	/**
	 * Indicates the format of a 3D chart back wall.
	 */
	public void setBack(BackWall value) {
		back = value;
	}

	/**
	 * Indicates the format of a 3D chart bottom wall. There are 4 walls
	 * enclosed in the chart 3D panel.
	 */
	public BottomWall getBottom() {
		return bottom;
	}

	/**
	 * Indicates the format of a 3D chart bottom wall.
	 */
	public void setBottom(BottomWall value) {
		bottom = value;
	}

	/**
	 * Indicates whether the walls are visible (the default is true).
	 * 
	 * @return visible field
	 */
	public boolean getVisible() {
		return visible;
	}

	/**
	 * Indicates whether the walls are visible (the default is true).
	 * 
	 * @see com.talverex.teechart.Walls#getVisible()
	 */
	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	/**
	 * Indicates whether the walls are visible when running in 3D
	 * Aspect.view3D.
	 * <p>
	 * The default is true. Applies to all four walls.
	 * 
	 * @see com.talverex.teechart.Walls#setView3D(boolean)
	 */
	public boolean getView3D() {
		return view3D;
	}

	/**
	 * Indicates whether the walls are visible when running in 3D
	 * Aspect.view3D.
	 * <p>
	 * The default is true. Applies to all four walls.
	 * 
	 * @param value
	 * @see com.talverex.teechart.Walls#getView3D()
	 */
	public void setView3D(boolean value) {
		view3D = setBooleanProperty(view3D, value);
	}

	/**
	 * Paints the visible walls that are not drawn later by the chart. The
	 * left, right and bottom walls are only painted in 3D.
	 * 
	 * @param g
	 *            the graphics to paint with.
	 * @param bounds
	 *            the chart rectangle.
	 */
	public void paint(IGraphics3D g, Rectangle bounds) {
		// The back wall is painted in 2D too; the other three only in 3D.
		boolean is3D = chart.getAspect().getView3D();

		if (visible) {
			// Walls the chart draws in a later or earlier pass are skipped here so they are not
			// painted twice.
			if (is3D && right.getVisible() && !chart.drawRightWallAfter())
				right.paint(g, bounds);

			if (back.getVisible() && !chart.drawBackWallAfter(chart.getAspect().width3D))
				back.paint(g, bounds);

			if (is3D && left.getVisible() && !chart.drawLeftWallFirst())
				left.paint(g, bounds);

			if (is3D && bottom.getVisible())
				bottom.paint(g, bounds);
		}
	}

	/**
	 * Returns the size in pixels of the wall belonging to the given axis.
	 * <p>
	 * Returns zero when running in 2D mode, when the walls are not visible, or
	 * when the axis is neither the left nor the bottom axis.
	 * 
	 * @param axis
	 *            Indicates the current chart axis.
	 * @return The size in pixels of the wall for the axis.
	 */
	public int calcWallSize(Axis axis) {
		// Only the left and bottom axes have a wall size; every other axis, 2D mode or hidden
		// walls give 0.
		if (chart.getAspect().getView3D() && visible) {
			if (axis == chart.getAxes().getLeft())
				return left.getSize();
			else if (axis == chart.getAxes().getBottom())
				return bottom.getSize();
		}
		return 0;
	}

	/**
	 * Sets the size in pixels of the left, right, back and bottom walls.
	 */
	public void setSize(int value) {
		left.setSize(value);
		right.setSize(value);
		bottom.setSize(value);
		back.setSize(value);
	}

	/**
	 * Child walls must follow the new chart, since their paint methods read aspect and axes from
	 * it.
	 */
	public void setChart(IBaseChart value) {
		super.setChart(value);

		if (left != null)
			left.setChart(value);

		if (right != null)
			right.setChart(value);

		if (bottom != null)
			bottom.setChart(value);

		if (back != null)
			back.setChart(value);
	}

	/**
	 * Class BottomWall. Indicates the format of a 3D chart bottom wall.
	 * <p>
	 * Wall properties indicate and set the format of a 3D chart bottom wall
	 * displayed in a 3D chart. The wall format can be set using the
	 * Brush, size and Color... It is accessed from Walls.bottom property.
	 * <p>
	 * See {@link com.talverex.teechart.Walls#setBottom(BottomWall)}
	 */
	public class BottomWall extends Wall {

		public BottomWall(IBaseChart aChart, Walls walls) {
			super(aChart);
			setColor(Color.WHITE);
		}

		/**
		 * Draws the bottom wall of a 3D chart.
		 * <p>
		 * If size is zero, paints a flat rectangle along the bottom edge. If
		 * size is > 0, paints a cube of size pixels height below the bounds.
		 * 
		 * @param g
		 *            the graphics to paint with.
		 * @param bounds
		 *            the chart rectangle.
		 */
		public void paint(IGraphics3D g, Rectangle bounds) {
			prepareGraphics(g);

			int tmpDepth = chart.getAspect().getWidth3D();

			// A sized bottom wall is a slab of iSize pixels under the chart rectangle spanning the
			// full depth.
			if (iSize > 0) {
				Rectangle tmpRect = bounds.copy();
				tmpRect.y = tmpRect.getBottom();
				tmpRect.height = iSize;

				g.cube(tmpRect, 0, tmpDepth, getShouldDark());
			} else
				g.rectangleY(bounds.x, bounds.getBottom() - iSize, bounds.getRight(), 0,
						tmpDepth);
		}
	}

	/**
	 * Class BackWall. Indicates the format of a 3D chart back wall.
	 * <p>
	 * Wall properties of a 3D chart back wall indicate the wall format. It is
	 * accessed from the back Walls property.
	 * <p>
	 * See {@link com.talverex.teechart.Walls#setBack(BackWall)}
	 */
	public class BackWall extends Wall {

		public BackWall(IBaseChart aChart, Walls walls) {
			super(aChart);
			setColor(Color.SILVER);

			ChartBrush brush = getBrush();
			brush.setDefaultColor(Color.SILVER);
			brush.setVisible(true);
			setTransparent(false);

			Gradient gradient = brush.getGradient();

			gradient.setVisible(true);
			gradient.setEndColor(Color.fromArgb(255, 255, 255));
			gradient.setMiddleColor(Color.EMPTY);
			gradient.setStartColor(Color.fromArgb(234, 234, 234));
			gradient.setUseMiddle(false);
		}

		/**
		 * Draws the back wall of a chart.
		 * <p>
		 * In 2D, paints a flat rectangle. In 3D, paints a rectangle at the
		 * chart depth if size is zero, or a cube of size pixels depth behind
		 * it if size is > 0.
		 * 
		 * @param g
		 *            the graphics to paint with.
		 * @param bounds
		 *            the chart rectangle.
		 */
		public void paint(IGraphics3D g, Rectangle bounds) {
			prepareGraphics(g);

			if (chart.getAspect().getView3D()) {
				int tmpDepth = chart.getAspect().getWidth3D();

				if (iSize > 0) {
					Rectangle tmpRect = bounds.copy();

					// The back cube is extended down by the bottom wall size so it meets the
					// bottom slab.
					tmpRect.setBottom(tmpRect.getBottom()
							+ calcWallSize(chart.getAxes().getBottom()));
					// The cube runs from the chart depth back by iSize, behind the series.
					g.cube(tmpRect, tmpDepth, tmpDepth + iSize, getShouldDark());
				} else
					g.rectangle(bounds, tmpDepth);
			} else
				g.rectangle(bounds);
		}

		/**
		 * Transparent is written out only when false, since the constructor makes the back wall
		 * opaque.
		 */
		protected boolean shouldSerializeTransparent()
        {
        	return !getTransparent();
        }
	}

	/**
	 * Class RightWall Indicates the format of a 3D chart right wall.
	 * <p>
	 * Wall properties indicate the format of a 3D chart right wall when the
	 * application is running in 3D mode. It can be formatted using its own
	 * Wall:color, Wall:Brush..... It is hidden by default. It is accessed from
	 * the right Walls property.
	 */
	public class RightWall extends Wall {

		public RightWall(IBaseChart aChart, Walls walls) {
			super(aChart);
			visible = false;
			getBrush().setDefaultColor(Color.LIGHT_YELLOW);
		}

		/**
		 * Draws the right wall of a 3D chart.
		 * <p>
		 * If size is zero, paints a flat rectangle along the right edge. If
		 * size is > 0, paints a cube of size pixels width right of the bounds.
		 * 
		 * @param g
		 *            the graphics to paint with.
		 * @param bounds
		 *            the chart rectangle.
		 */
		public void paint(IGraphics3D g, Rectangle bounds) {
			prepareGraphics(g);

			// Side walls extend below the chart by the bottom wall size to meet the bottom slab.
			int tmpBottom = bounds.getBottom()
					+ calcWallSize(chart.getAxes().getBottom());

			int tmpDepth = chart.getAspect().getWidth3D();

			if (iSize > 0) {
				// The right cube depth includes the back wall size so it reaches the back of the
				// back wall.
				g.cube(bounds.getRight(), bounds.y,
						bounds.getRight() + iSize, tmpBottom, 0,
						tmpDepth + getBack().getSize(), getShouldDark());
			} else
				g.rectangleZ(bounds.getRight(), bounds.y, tmpBottom, 0, tmpDepth + 1);
		}

		@Override
		public boolean getVisible() {
			return super.getVisible();
		}

		@Override
		public void setVisible(boolean value) {
			super.setVisible(value);
		}
	}

	/**
	 * Class LeftWall. Indicates the format of a 3D chart left wall.
	 * <p>
	 * Wall properties indicate the format of a 3D chart left wall when the
	 * application is running in 3D mode. It can be formatted using the its own
	 * Wall:color, Wall:Brush... It is accessed from the Wall:left property.
	 * <p>
	 * See {@link com.talverex.teechart.Walls#setLeft(LeftWall)}
	 */
	public class LeftWall extends Wall {

		public LeftWall(IBaseChart aChart, Walls walls) {
			super(aChart);
			getBrush().setDefaultColor(Color.LIGHT_YELLOW);
		}

		/**
		 * Draws the left wall of a 3D chart.
		 * <p>
		 * If size is zero, paints a flat rectangle along the left edge. If size
		 * is > 0, paints a cube of size pixels width left of the bounds.
		 * 
		 * @param g
		 *            the graphics to paint with.
		 * @param bounds
		 *            the chart rectangle.
		 */
		public void paint(IGraphics3D g, Rectangle bounds) {
			prepareGraphics(g);

			int tmpBottom = bounds.getBottom()
					+ calcWallSize(chart.getAxes().getBottom());

			int tmpDepth = chart.getAspect().getWidth3D();

			if (iSize > 0) {
				// The left cube sits outside the chart rectangle, iSize pixels wide, ending at the
				// left edge.
				g.cube(bounds.x - iSize, bounds.y, bounds.x, tmpBottom, 0,
						tmpDepth + getBack().getSize(), getShouldDark());
			} else
				g.rectangleZ(bounds.x, bounds.y, tmpBottom, 0, tmpDepth);
		}

		@Override
		public Color getColor() {
			return super.getColor();
		}

		@Override
		public void setColor(Color value) {
			super.setColor(value);
		}
	}
}
