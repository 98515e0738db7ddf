/*
 * Robolectric tests that build a line chart through lineChart and paint it onto a 400 by 300
 * bitmap. They then check the pixel positions the axes compute, zooming to a rectangle, and
 * undoing with zoom history. One test checks that painting succeeds with a radial gradient title
 * font. The last two tests check Rectangle intersect and add on their own, without a chart.
 */
package com.talverex.teechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.GradientDirection;
import com.talverex.teechart.styles.Line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How the chart maps values to pixels and zooms, which the charting screen's touches rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartScaleTest {

    @Test
    public void axesMapValuesToThePlotAndZoomToARectangle() {
        TChart chart = lineChart();
        // The left axis is fixed to the data's own 50 to 60 range, so its end positions are known
        // values.
        chart.getAxes().getLeft().setMinMax(50, 60);
        // The pixel positions checked below are those produced by this paint.
        chart.getChart().paint(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)), 400, 300);

        Axis bottom = chart.getAxes().getBottom(), left = chart.getAxes().getLeft();
        // the bottom axis scale comes from the X values, the plot spans iStartPos to iEndPos
        assertEquals(0, bottom.getMinimum(), 0);
        assertEquals(100, bottom.getMaximum(), 0);
        assertEquals(bottom.iStartPos, bottom.calcXPosValue(0));
        assertEquals(bottom.iEndPos, bottom.calcXPosValue(100));
        // The point a quarter of the way from start to end is value 25 of 0 to 100. For example,
        // start 40 and end 380 give (120 + 380) / 4 = 125. The 0.5 tolerance allows for pixel
        // rounding.
        assertEquals(25, bottom.calcPosPoint((bottom.iStartPos * 3 + bottom.iEndPos) / 4), 0.5);
        // higher values are drawn higher up
        assertEquals(left.iEndPos, left.calcYPosValue(50));
        assertEquals(left.iStartPos, left.calcYPosValue(60));

        // zooming to the left half of the plot, at full height, halves the bottom axis only
        int mid = bottom.calcXPosValue(50);
        // The rectangle runs from the plot's left edge to the pixel for 50, and spans the whole
        // height of the left axis.
        chart.getZoom().zoomRect(new Rectangle(bottom.iStartPos, left.iStartPos, mid - bottom.iStartPos, left.iAxisSize));
        assertEquals(0, bottom.getMinimum(), 0.5);
        assertEquals(50, bottom.getMaximum(), 0.5);
        // A rectangle of full height leaves the left axis at exactly 50 to 60.
        assertEquals(50, left.getMinimum(), 1e-9);
        assertEquals(60, left.getMaximum(), 1e-9);
        assertTrue(chart.getZoom().getZoomed());
    }

    @Test
    public void undoWithHistoryStepsBackToTheEarlierZoom() {
        TChart chart = lineChart();
        chart.getChart().paint(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)), 400, 300);
        Axis bottom = chart.getAxes().getBottom(), left = chart.getAxes().getLeft();
        chart.getZoom().setHistory(true);
        // the left half, then the left half of that
        chart.getZoom().zoomRect(new Rectangle(bottom.iStartPos, left.iStartPos, bottom.calcXPosValue(50) - bottom.iStartPos, left.iAxisSize));
        // The second rectangle is measured in the already zoomed scale, so 25 there is still 25 in
        // data values.
        chart.getZoom().zoomRect(new Rectangle(bottom.iStartPos, left.iStartPos, bottom.calcXPosValue(25) - bottom.iStartPos, left.iAxisSize));
        assertEquals(25, bottom.getMaximum(), 0.5);
        chart.getZoom().undo();
        // undo returns to the first zoom, 0 to 50, rather than to the full scale, and the chart
        // stays zoomed.
        assertEquals(50, bottom.getMaximum(), 0.5);
        assertTrue(chart.getZoom().getZoomed());
    }

    @Test
    public void aTitleFilledWithARadialGradientIsDrawn() {
        TChart chart = lineChart();
        chart.getHeader().setText("Prices");
        Gradient gradient = chart.getHeader().getFont().getBrush().getGradient();
        gradient.setDirection(GradientDirection.RADIAL);
        gradient.setVisible(true);
        chart.getChart().paint(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)), 400, 300);
        // The check is only that painting with the gradient completes and leaves the bottom scale
        // at 100.
        assertEquals(100, chart.getAxes().getBottom().getMaximum(), 0);
    }

    @Test
    public void aRectangleIntersectedInPlaceKeepsTheOverlap() {
        Rectangle r = new Rectangle(0, 0, 100, 80);
        // The overlap runs from x max(0, 40) = 40 to min(100, 140) = 100, giving width 60, and
        // from y 30 to min(80, 130) = 80, giving height 50.
        r.intersect(new Rectangle(40, 30, 100, 100));
        assertEquals(40, r.x);
        assertEquals(30, r.y);
        assertEquals(60, r.width);
        assertEquals(50, r.height);
    }

    @Test
    public void aRectangleAddedGrowsToHoldBoth() {
        Rectangle r = new Rectangle(10, 20, 30, 40);
        // The union runs from x min(10, 0) = 0 to max(40, 20) = 40, giving width 40, and from y
        // min(20, 30) = 20 to max(60, 80) = 80, giving height 60.
        r.add(new Rectangle(0, 30, 20, 50));
        assertEquals(0, r.x);
        assertEquals(20, r.y);
        assertEquals(40, r.width);
        assertEquals(60, r.height);
    }

    /** A chart with one line through (0, 50) .. (100, 60), in steps of 10. */
    private static TChart lineChart() {
        TChart chart = new TChart(RuntimeEnvironment.getApplication());
        Line line = new Line(chart.getChart());
        chart.addSeries(line);
        for (int i = 0; i <= 10; i++)
            line.add(i * 10, 50 + i);
        return chart;
    }
}
