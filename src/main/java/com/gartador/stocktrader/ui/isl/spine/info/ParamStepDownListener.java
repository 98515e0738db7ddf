package com.gartador.stocktrader.ui.isl.spine.info;

import android.view.View;
import android.widget.TextView;

import java.util.List;

final class ParamStepDownListener implements View.OnClickListener {
    final SLChartingViewController chart;
    final int index;
    final TextView valueView;

    ParamStepDownListener(SLChartingViewController controller, int i, TextView textView) {
        this.chart = controller;
        this.index = i;
        this.valueView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The button's tag holds the parameter slot as a decimal string, so a non-numeric tag
        // throws NumberFormatException.
        int intValue = Integer.valueOf(view.getTag().toString()).intValue();
        int intValue2 = Integer.valueOf((String) ((List) this.chart.indicatorParams.get(this.index)).get(intValue)).intValue();
        // Values only go down while above 2, so a parameter never drops below 2; the label and the
        // stored string stay in step.
        if (intValue2 > 2) {
            this.valueView.setText(String.valueOf(intValue2 - 1));
            ((List) this.chart.indicatorParams.get(this.index)).set(intValue, String.valueOf(intValue2 - 1));
        }
    }
}
