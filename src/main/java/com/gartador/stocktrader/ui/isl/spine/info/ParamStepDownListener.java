/*
 * Handles one parameter's minus button: it decrements the stored string for one indicator's slot
 * and mirrors the new value in the shown label.
 */
package com.gartador.stocktrader.ui.isl.spine.info;

import android.view.View;
import android.widget.TextView;


final class ParamStepDownListener implements View.OnClickListener {
    final SLChartingViewController chart;
    final int indicatorType;
    final TextView valueView;

    /**
     * indicatorType picks which list in indicatorParams the button edits; valueView is the label
     * for the same slot.
     */
    ParamStepDownListener(SLChartingViewController controller, int indicatorType, TextView valueView) {
        this.chart = controller;
        this.indicatorType = indicatorType;
        this.valueView = valueView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The button's tag holds the parameter slot as a decimal string, so a non-numeric tag
        // throws NumberFormatException.
        int slot = Integer.valueOf(view.getTag().toString()).intValue();
        // Values are kept as decimal strings and parsed on each click, so "14" turns into "13"
        // while "2" is left as is. A slot past the list's end makes get throw.
        int value = Integer.valueOf(this.chart.indicatorParams.get(this.indicatorType).get(slot)).intValue();
        // Values only go down while above 2, so a parameter never drops below 2; the label and the
        // stored string stay in step.
        if (value > 2) {
            this.valueView.setText(String.valueOf(value - 1));
            this.chart.indicatorParams.get(this.indicatorType).set(slot, String.valueOf(value - 1));
        }
    }
}
