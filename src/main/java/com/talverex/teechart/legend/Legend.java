/*
 * On each draw, builds the item list from the chart's series and measures it with the legend font.
 * It then paints a box and one row per item: the series' own legend symbol, followed by its text.
 * Docked, it takes its width plus one GAP off the right of the rectangle passed in; placed by
 * hand, it uses its stored left and top. shapeBounds is set to the drawn box on every draw.
 */
package com.talverex.teechart.legend;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TextShapePosition;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.styles.Series;

import java.util.ArrayList;

/**
 * The list of series titles (SERIES) or of one series' values (VALUES), each after its symbol,
 * docked at the right of the chart or placed by hand.
 */
public class Legend extends TextShapePosition {
	private static final long serialVersionUID = 1L;

	/**
	 * Layout in pixels: a row is GAP, symbol, GAP, text, then GAP wide.
	 */
	private static final int SYMBOL_WIDTH = 20;
	private static final int GAP = 6;

	private LegendStyle legendStyle = LegendStyle.SERIES;
	private final LegendSymbol symbol = new LegendSymbol();
	private Series series;

	public Legend(IBaseChart chart) {
		super(chart);
		drawText = false;
	}

	public LegendSymbol getSymbol() {
		return symbol;
	}

	public void setLegendStyle(LegendStyle value) {
		if (legendStyle != value) {
			legendStyle = value;
			invalidate();
		}
	}

	public void setSeries(Series value) {
		// Unlike setLegendStyle, this does not call invalidate. Left null in VALUES style, it
		// means the first active series.
		series = value;
	}

	/**
	 * Copies settings field by field. The series is shared by reference, font, brush and pen are
	 * assigned into this legend's own objects, and the symbol is not copied.
	 */
	public void assign(Legend source) {
		visible = source.visible;
		bTransparent = source.bTransparent;
		bCustomPosition = source.bCustomPosition;
		legendStyle = source.legendStyle;
		series = source.series;
		getFont().assign(source.getFont());
		getBrush().assign(source.getBrush());
		getPen().assign(source.getPen());
	}

	/**
	 * One row of the legend: its series, the point index (-1 for a whole-series row) and the text
	 * shown.
	 */
	private static final class Item {
		final Series series;
		final int index;
		final String text;

		Item(Series series, int index, String text) {
			this.series = series;
			this.index = index;
			this.text = text;
		}
	}

	private ArrayList<Item> items() {
		ArrayList<Item> list = new ArrayList<Item>();
		if (legendStyle == LegendStyle.VALUES) {
			Series s = series;
			// The s == null condition stops the search at the first active series.
			for (int t = 0; s == null && t < chart.getSeriesCount(); t++)
				if (chart.getSeries(t).getActive())
					s = chart.getSeries(t);
			if (s != null)
				for (int t = 0; t < s.getCount(); t++)
					list.add(new Item(s, t, s.getMarkText(t)));
		} else {
			// SERIES lists each active series that shows in the legend, in chart order.
			for (int t = 0; t < chart.getSeriesCount(); t++) {
				Series s = chart.getSeries(t);
				if (s.getActive() && s.getShowInLegend())
					list.add(new Item(s, -1, s.toString()));
			}
		}
		return list;
	}

	/**
	 * Draws the legend. Docked, it sits at the right of rect and the rest of rect is returned; placed
	 * by hand, it is drawn at its left and top and rect is returned unchanged.
	 */
	public Rectangle draw(IGraphics3D g, Rectangle rect) {
		ArrayList<Item> list = items();
		// When hidden or empty, nothing is drawn and rect comes back untouched, so the plot keeps
		// its full width.
		if (!visible || list.isEmpty())
			return rect;
		g.setFont(getFont());
		int h = g.getFontHeight();
		int w = 0;
		for (Item i : list)
			w = Math.max(w, g.textWidth(i.text));
		// With a largest text of 50 and a font height of 14, three items give 20 + 18 + 50 = 88
		// wide and 3 * 14 + 12 = 54 high.
		int width = SYMBOL_WIDTH + GAP * 3 + w;
		int height = list.size() * h + GAP * 2;
		Rectangle r;
		Rectangle result = rect;
		if (bCustomPosition)
			r = new Rectangle(getLeft(), getTop(), width, height);
		else {
			// Docked, the box's right and top edges meet rect's. The plot loses width + GAP, so a
			// 400 wide rect with an 88 wide legend leaves 306.
			r = new Rectangle(rect.getRight() - width, rect.y, width, height);
			result = new Rectangle(rect.x, rect.y, rect.width - width - GAP, rect.height);
		}
		shapeBounds = r.copy();
		paint(g, r);
		int y = r.y + GAP;
		for (Item i : list) {
			// The symbol sits GAP in from the box's left and 2 pixels inside its row at top and
			// bottom, so h = 14 gives a 20 by 10 symbol.
			Rectangle sym = new Rectangle(r.x + GAP, y + 2, SYMBOL_WIDTH, h - 4);
			i.series.drawLegend(g, i.index, sym);
			// The font and alignment are set again on every row because drawLegend uses the same
			// graphics between rows.
			g.setFont(getFont());
			g.setTextAlign(StringAlignment.NEAR);
			g.textOut(sym.getRight() + GAP, y, i.text);
			y += h;
		}
		return result;
	}
}
