/*
 * A TextView that, when width adjustment is turned on, shrinks its text during layout until it
 * fits the padded view area. The text-size and text-appearance setters record the resulting size
 * as the base size, and each fit starts from it. Max and min sizes bound the search. Text or size
 * changes raise a flag so the next onLayout redoes the fit, and a completed fit clears it. The
 * fitted size is applied through the overridden setTextSize, which also stores it as the new base
 * size, so later fits start from the shrunken size.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    private boolean adjustToWidth;
    /**
     * Pixel size read back after the last setTextSize or setTextAppearance call; while it is zero,
     * onLayout skips fitting.
     */
    private float baseTextSize;
    private float lineSpacingExtra;
    private float lineSpacingMultiplier;
    /**
     * Upper bound in pixels for the starting size; zero or less means no cap.
     */
    private float maxTextSize;
    /**
     * Lower bound in pixels, 10 dp from the constructor, e.g. 30 px at density 3.
     */
    private float minTextSize;
    /**
     * Raised by text and size changes and cleared only at the end of a fit that reaches the apply
     * step.
     */
    private boolean needsLayout;
    private OnResizeListener resizeListener;

    public interface OnResizeListener {
    }

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    @Override // android.widget.TextView
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        this.needsLayout = true;
        requestLayout();
        invalidate();
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only marks the view; the fit itself runs in the next onLayout.
        if (w != oldw || h != oldh) {
            this.needsLayout = true;
        }
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.resizeListener = onResizeListener;
    }

    @Override // android.widget.TextView
    public void setTextSize(float size) {
        super.setTextSize(size);
        this.baseTextSize = getTextSize();
    }

    @Override // android.widget.TextView
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.baseTextSize = getTextSize();
    }

    @Override // android.widget.TextView
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        this.baseTextSize = getTextSize();
    }

    @Override // android.widget.TextView
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored so the trial StaticLayout in onLayout measures with the same spacing the view
        // draws with.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    public void setMaxTextSize(float size) {
        this.maxTextSize = size;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return this.minTextSize;
    }

    @Override // android.widget.TextView, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.adjustToWidth && (changed || this.needsLayout)) {
            // Space left for text inside the compound paddings, e.g. a 400 px wide view with 20 px
            // padding on each side gives 360.
            int widthLimit = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();
            CharSequence text = getText();
            // Empty text, a collapsed area or an unset base size skips fitting and leaves
            // needsLayout as it was.
            if (text != null && text.length() != 0 && heightLimit > 0 && widthLimit > 0 && this.baseTextSize != 0.0f) {
                TextPaint paint = getPaint();
                paint.getTextSize();
                float maxSize = this.maxTextSize;
                // E.g. base 48 and max 36 start at 36; with max 0 the start is 48.
                float targetTextSize = maxSize > 0.0f ? Math.min(this.baseTextSize, maxSize) : this.baseTextSize;
                // Shrink in 2px steps until the text fits into 90% of the available height
                while (true) {
                    // A fresh copy each pass keeps trial sizes off the paint the view draws with.
                    TextPaint testPaint = new TextPaint(paint);
                    testPaint.setTextSize(targetTextSize);
                    if (!(new StaticLayout(text, testPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL,
                            this.lineSpacingMultiplier, this.lineSpacingExtra, true).getHeight() > heightLimit * 0.9)) {
                        break;
                    }
                    float minSize = this.minTextSize;
                    if (!(targetTextSize > minSize)) {
                        break;
                    }
                    // Clamped to the minimum, e.g. 13 with min 12 gives 12 rather than 11, and the
                    // next check then ends the loop.
                    targetTextSize = Math.max(targetTextSize - 2.0f, minSize);
                }
                // The second pass checks the view's real layout, which can still ellipsize the
                // last line even when the trial layout fit.
                Layout layout = getLayout();
                apply: {
                    if (layout != null) {
                        int lineCount = layout.getLineCount();
                        // Keep shrinking while the last line is ellipsized; give up once below the minimum size
                        while (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                            targetTextSize -= 2.0f;
                            if (targetTextSize < this.minTextSize) {
                                // Leaving the block skips applying the size, so needsLayout stays
                                // set and the next layout tries again.
                                break apply;
                            }
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
                            // Measuring at the exact current bounds rebuilds the layout at the new
                            // size so the ellipsis count is current.
                            measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
                            layout = getLayout();
                            lineCount = layout == null ? 0 : layout.getLineCount();
                        }
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
                    // Reapplies the stored spacing after the size change.
                    setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);
                    this.needsLayout = false;
                }
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setAdjustSizeToFitWidth(boolean adjustToFitWidth) {
        this.adjustToWidth = adjustToFitWidth;
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.needsLayout = false;
        this.adjustToWidth = false;
        this.maxTextSize = 0.0f;
        this.lineSpacingMultiplier = 1.0f;
        this.lineSpacingExtra = 0.0f;
        if (isInEditMode()) {
            return;
        }
        this.baseTextSize = getTextSize();
        // 10 dp converted to pixels with the screen density.
        this.minTextSize = context.getResources().getDisplayMetrics().density * 10.0f;
    }
}
