/*
 * Draws a colored bar and thin dividers on top of a horizontal row of tab children. The owning
 * layout passes the pager's scroll progress to onViewPagerPageChanged, which stores the position
 * and offset and invalidates. onDraw then moves the bar's edges and blends its color between the
 * current child and the next one. Colors come from a SlidingTabLayout colorizer first, then a
 * SlidingTabLayout2 colorizer, and otherwise from arrays that repeat by position.
 */
package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside a sliding tab layout; draws the selection indicator under the
 * selected tab (following the pager while it scrolls) and a divider between tabs.
 */
public class SlidingTabStrip extends LinearLayout {

	private static final int INDICATOR_DP = 3;
	private static final int DIVIDER_DP = 1;

	private final Paint indicatorPaint = new Paint();
	private final Paint dividerPaint = new Paint();
	/**
	 * Pixels per dp, read once so INDICATOR_DP and DIVIDER_DP can be scaled in onDraw; at density
	 * 2 the bar is 6 px tall.
	 */
	private final float density;
	private int[] indicatorColors = {0xFF33B5E5};
	private int[] dividerColors = {0x20000000};
	private SlidingTabLayout.TabColorizer colorizer;
	private SlidingTabLayout2.TabColorizer colorizer2;
	private boolean highlightEnabled = true;
	private int selectedPosition;
	private float selectionOffset;

	public SlidingTabStrip(Context context) {
		super(context);
		// A LinearLayout skips onDraw by default, so without this neither the bar nor the dividers
		// would ever be drawn.
		setWillNotDraw(false);
		density = getResources().getDisplayMetrics().density;
	}

	public void setCustomTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
		this.colorizer = colorizer;
		invalidate();
	}

	public void setCustomTabColorizer(SlidingTabLayout2.TabColorizer colorizer) {
		this.colorizer2 = colorizer;
		invalidate();
	}

	public void setSelectedIndicatorColors(int... colors) {
		// Both colorizers are cleared because the color lookups check them before the arrays, and
		// either one would otherwise hide the new colors; colors must hold at least one value
		// because lookups take the position modulo its length.
		colorizer = null;
		colorizer2 = null;
		indicatorColors = colors;
		invalidate();
	}

	public void setDividerColors(int... colors) {
		colorizer = null;
		colorizer2 = null;
		dividerColors = colors;
		invalidate();
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
		invalidate();
	}

	public void onViewPagerPageChanged(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	private int indicatorColor(int position) {
		if (colorizer != null) return colorizer.getIndicatorColor(position);
		if (colorizer2 != null) return colorizer2.getIndicatorColor(position);
		// Colors repeat in a cycle: with two colors, position 3 gets colors[1].
		return indicatorColors[position % indicatorColors.length];
	}

	private int dividerColor(int position) {
		if (colorizer != null) return colorizer.getDividerColor(position);
		if (colorizer2 != null) return colorizer2.getDividerColor(position);
		return dividerColors[position % dividerColors.length];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int count = getChildCount();
		// No bar is drawn when there are no tabs or when selectedPosition is past the last child.
		if (highlightEnabled && count > 0 && selectedPosition < count) {
			View selected = getChildAt(selectedPosition);
			int left = selected.getLeft();
			int right = selected.getRight();
			int color = indicatorColor(selectedPosition);
			// While the pager is between pages, each edge moves linearly toward the next tab: at
			// offset 0.25, a left edge of 0 and a next left of 100 give 0.25*100 + 0.75*0 = 25.
			if (selectionOffset > 0f && selectedPosition < count - 1) {
				View next = getChildAt(selectedPosition + 1);
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
				// blend weights its first argument by the ratio, so the next tab's color grows
				// stronger as the offset rises.
				color = blend(indicatorColor(selectedPosition + 1), color, selectionOffset);
			}
			indicatorPaint.setColor(color);
			canvas.drawRect(left, height - INDICATOR_DP * density, right, height, indicatorPaint);
		}
		// There are count-1 dividers, one at each child's right edge except the last, spanning the
		// middle half of the height.
		for (int i = 0; i < count - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(dividerColor(i));
			canvas.drawRect(child.getRight(), height / 4f, child.getRight() + DIVIDER_DP * density, height * 3 / 4f, dividerPaint);
		}
	}

	/**
	 * Mixes each channel linearly and drops alpha, because Color.rgb returns an opaque color; red
	 * 200 and 100 at ratio 0.25 give 200*0.25 + 100*0.75 = 125.
	 */
	private static int blend(int color1, int color2, float ratio) {
		float inverse = 1f - ratio;
		return Color.rgb((int) (Color.red(color1) * ratio + Color.red(color2) * inverse),
				(int) (Color.green(color1) * ratio + Color.green(color2) * inverse),
				(int) (Color.blue(color1) * ratio + Color.blue(color2) * inverse));
	}
}
