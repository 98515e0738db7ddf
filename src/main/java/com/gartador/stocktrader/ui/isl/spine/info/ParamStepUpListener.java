/*
 * Handles one parameter's plus button. It increments the stored string for one indicator's slot up
 * to the limit read from maxByKey, and updates the label to match.
 */
package com.gartador.stocktrader.ui.isl.spine.info;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

final class ParamStepUpListener implements View.OnClickListener {
    final SLChartingViewController chart;
    final int indicatorType;
    /**
     * Maps keys such as "2 max" to a limit whose toString parses as an integer; as a raw HashMap,
     * its values are not type-checked.
     */
    final HashMap maxByKey;
    final TextView valueView;

    ParamStepUpListener(SLChartingViewController controller, int indicatorType, HashMap maxByKey, TextView valueView) {
        this.chart = controller;
        this.indicatorType = indicatorType;
        this.maxByKey = maxByKey;
        this.valueView = valueView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The tag is the zero-based slot, while the limit key is one-based: slot 0 reads "1 max".
        int slot = Integer.valueOf(view.getTag().toString()).intValue();
        int value = Integer.valueOf(this.chart.indicatorParams.get(this.indicatorType).get(slot)).intValue();
        // A missing limit key makes get return null and toString throw; a parameter at or above
        // its limit is left unchanged.
        if (value < Integer.valueOf(this.maxByKey.get(String.valueOf(slot + 1) + " max").toString()).intValue()) {
            // With limit 20, "19" becomes "20", and a further click leaves it at 20.
            this.valueView.setText(String.valueOf(value + 1));
            this.chart.indicatorParams.get(this.indicatorType).set(slot, String.valueOf(value + 1));
        }
    }
}
