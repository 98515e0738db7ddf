/*
 * Keeps a list of polygons and treats each one as a point. getCount is the number of shapes, the
 * axis ranges span the shapes' own points, and draw fills or strokes every shape with that index's
 * colour.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.IGraphics3D;

/** A series of shapes (polygons), as read from map files. */
public class Map extends Series {
	private static final long serialVersionUID = 1L;

	private final PolygonList shapes = new PolygonList();

	public Map(IBaseChart chart) {
		super(chart);
		// With this off, the visible range is every shape from 0 to getCount() - 1, and no X
		// values are scanned.
		calcVisiblePoints = false;
	}

	public Map() {
		this(null);
	}

	public PolygonList getShapes() {
		return shapes;
	}

	public void clear() {
		shapes.clear();
		super.clear();
	}

	public int getCount() {
		return shapes.size();
	}

	private double range(boolean x, boolean max) {
		// Shapes with no points are skipped, and if none remain the result is 0. For example,
		// shapes spanning X 0 to 5 and 3 to 9 give a minimum of 0 and a maximum of 9.
		boolean first = true;
		double result = 0;
		for (int t = 0; t < shapes.size(); t++) {
			Series s = shapes.getPolygon(t).getPoints();
			if (s.getCount() == 0)
				continue;
			double v = x ? (max ? s.getMaxXValue() : s.getMinXValue()) : (max ? s.getMaxYValue() : s.getMinYValue());
			result = first ? v : max ? Math.max(result, v) : Math.min(result, v);
			first = false;
		}
		return result;
	}

	public double getMinXValue() {
		return range(true, false);
	}

	public double getMaxXValue() {
		return range(true, true);
	}

	public double getMinYValue() {
		return range(false, false);
	}

	public double getMaxYValue() {
		return range(false, true);
	}

	protected void draw() {
		IGraphics3D g = chart.getGraphics3D();
		for (int t = 0; t < shapes.size(); t++) {
			// Brush and pen are set again for each shape, so every shape starts from the series'
			// brush and then gets its own colour.
			g.setBrush(getBrush());
			g.getBrush().setColor(getValueColor(t));
			g.setPen(getLinePen());
			shapes.getPolygon(t).draw(this);
		}
	}
}
