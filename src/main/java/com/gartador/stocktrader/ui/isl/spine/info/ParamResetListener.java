/*
 * Runs on the reset button. It drops the indicator's edited parameters, rebuilds them from the
 * settings map's current values, and asks the chart to refresh.
 */
package com.gartador.stocktrader.ui.isl.spine.info;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ParamResetListener implements View.OnClickListener {
    final SLChartingViewController chart;

    ParamResetListener(SLChartingViewController controller) {
        this.chart = controller;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Resets the selected indicator's parameters to the "current" defaults from its settings.
        this.chart.indicatorParams.remove(this.chart.selectedIndicator);
        // Slot keys look like "1 max" and "1 current". A max that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException.
        Map map = (Map) this.chart.chartData.indicatorMap.get(this.chart.selectedIndicator);
        List params = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Slots whose "max" is 0 are skipped, so the list holds only real parameters and its
            // positions can differ from the slot numbers.
            if (Integer.valueOf(map.get(String.valueOf(i) + " max").toString()).intValue() != 0) {
                params.add(map.get(String.valueOf(i) + " current").toString());
            }
        }
        // Stored after the loop, so refreshNSpin sees the complete new list.
        this.chart.indicatorParams.put(this.chart.selectedIndicator, params);
        this.chart.refreshNSpin(this.chart.selectedIndicator);
    }
}
