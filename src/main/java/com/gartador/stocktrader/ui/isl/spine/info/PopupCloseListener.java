/*
 * Hides the layout three levels above the clicked button, then has the chart rebuild its indicator
 * legend.
 */
package com.gartador.stocktrader.ui.isl.spine.info;

import android.view.View;
import android.widget.RelativeLayout;

final class PopupCloseListener implements View.OnClickListener {
    final SLChartingViewController chart;

    PopupCloseListener(SLChartingViewController controller) {
        this.chart = controller;
    }

    /**
     * The button must sit exactly three parents below that RelativeLayout; otherwise the cast
     * fails or a different view is hidden.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ((RelativeLayout) view.getParent().getParent().getParent()).setVisibility(View.GONE);
        // Rebuilds the legend after the panel is hidden.
        this.chart.rebuildIndicatorLegend();
    }
}
