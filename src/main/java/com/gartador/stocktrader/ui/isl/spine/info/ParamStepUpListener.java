package com.gartador.stocktrader.ui.isl.spine.info;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

final class ParamStepUpListener implements View.OnClickListener {
    final SLChartingViewController chart;
    final int index;
    final HashMap maxByKey;
    final TextView valueView;

    ParamStepUpListener(SLChartingViewController controller, int i, HashMap hashMap, TextView textView) {
        this.chart = controller;
        this.index = i;
        this.maxByKey = hashMap;
        this.valueView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The tag is the zero-based slot, while the limit key is one-based: slot 0 reads "1 max".
        int intValue = Integer.valueOf(view.getTag().toString()).intValue();
        int intValue2 = Integer.valueOf((String) ((List) this.chart.indicatorParams.get(this.index)).get(intValue)).intValue();
        // A missing limit key makes get return null and toString throw; a parameter at or above
        // its limit is left unchanged.
        if (intValue2 < Integer.valueOf(this.maxByKey.get(String.valueOf(intValue + 1) + " max").toString()).intValue()) {
            this.valueView.setText(String.valueOf(intValue2 + 1));
            ((List) this.chart.indicatorParams.get(this.index)).set(intValue, String.valueOf(intValue2 + 1));
        }
    }
}
