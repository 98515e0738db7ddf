/*
 * A DrawerLayout with its own measure pass. Content children get the full exact size minus their
 * margins. Edge drawers get a spec from getChildMeasureSpec that deducts only their own margins,
 * so a MATCH_PARENT drawer spans the whole layout. Both incoming specs must be exact. A visible
 * child whose gravity is neither none nor horizontal (hasNoGravity, hasEdgeGravity) throws.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class FullScreenDrawerLayout extends DrawerLayout {
    public FullScreenDrawerLayout(Context context) {
        super(context);
    }

    public FullScreenDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override // androidx.drawerlayout.widget.DrawerLayout
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Both dimensions must come in with the EXACTLY mode, as the error message states.
        if (widthMode != 1073741824 || heightMode != 1073741824) {
            throw new IllegalArgumentException("DrawerLayout must be measured with MeasureSpec.EXACTLY.");
        }
        setMeasuredDimension(widthSize, heightSize);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != 8) {
                DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) child.getLayoutParams();
                if (hasNoGravity(child)) {
                    // Content child: exact spec of the layout size minus its margins, e.g. 1080
                    // wide with 16 px margins on each side gives 1048.
                    child.measure(View.MeasureSpec.makeMeasureSpec((widthSize - lp.leftMargin) - lp.rightMargin, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((heightSize - lp.topMargin) - lp.bottomMargin, View.MeasureSpec.EXACTLY));
                } else if (hasEdgeGravity(child)) {
                    int drawerViewAbsoluteGravity = GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(child)) & 7;
                    if ((drawerViewAbsoluteGravity & 0) != 0) {
                        throw new IllegalStateException((("Child drawer has absolute gravity " + ((drawerViewAbsoluteGravity & 3) == 3 ? "LEFT" : (drawerViewAbsoluteGravity & 5) == 5 ? "RIGHT" : Integer.toHexString(drawerViewAbsoluteGravity))) + " but this already has a drawer view along that edge"));
                    }
                    // Drawer child: its own width and height are resolved against the parent spec
                    // after deducting only its margins, so MATCH_PARENT at 1080 wide with no
                    // margins gives a full 1080.
                    child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + 0 + lp.rightMargin, lp.width), getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
                } else {
                    throw new IllegalStateException("Child " + child + " at index " + i + " does not have a valid layout_gravity - must be Gravity.LEFT, Gravity.RIGHT or Gravity.NO_GRAVITY");
                }
            }
        }
    }

    /**
     * Gravity 0 is Gravity.NO_GRAVITY, which marks the main content child.
     */
    final boolean hasNoGravity(View view) {
        return ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity == 0;
    }

    final boolean hasEdgeGravity(View child) {
        // Relative START or END gravity is resolved against the child's layout direction before
        // masking, so both LTR and RTL drawers count as edge drawers.
        return (GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(child)) & 7) != 0;
    }
}
