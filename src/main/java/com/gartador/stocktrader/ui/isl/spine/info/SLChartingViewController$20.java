package com.gartador.stocktrader.ui.isl.spine.info;

import android.view.View;
import android.widget.RelativeLayout;

final class SLChartingViewController$20 implements View.OnClickListener {
    final SLChartingViewController chart;

    SLChartingViewController$20(SLChartingViewController controller) {
        this.chart = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ((RelativeLayout) view.getParent().getParent().getParent()).setVisibility(8);
        // Rebuilds the legend after the panel is hidden.
        this.chart.rebuildIndicatorLegend();
    }
}
