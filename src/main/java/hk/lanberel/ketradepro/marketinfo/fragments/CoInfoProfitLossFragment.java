/*
 * Fills a two-column sheet with a stock's profit-and-loss figures for the first two periods in the
 * response. setStockCode and onWillAppear both lead to refreshMarketInfo. That method fetches
 * CoInfoPLs for the current code and the period selected in CoInfoSheetFragment, and stores the
 * result in profitLoss. reloadData turns the first two entries into labelled CoInfoGridSheetItem
 * rows, picking a bank or non-bank row set, and passes them with the column headers to
 * updateSheet. Stale successes are ignored, and on success the response's Stock is handed to a
 * CoInfoFragment parent.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPL;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPLs;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoPLsRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;
import java.util.List;

public final class CoInfoProfitLossFragment extends CoInfoSheetFragment implements CoInfoFragment.StockCodeListener {
    /**
     * Last accepted response; null shows an empty sheet.
     */
    private CoInfoPLs profitLoss;
    private String stockCode;

    @Override
    public final void setStockCode(String stockCode) {
        // Refetches only when the code changes or either value is null, so repeating the same code
        // does no request.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet title comes from resources once the view exists.
        setTitle(getActivity().getString(R.string.coinfo_profit_loss));
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        refreshMarketInfo();
    }

    @Override
    public final void refreshMarketInfo() {
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            final String requestedCode = this.stockCode;
            // The request carries getSelectedPeriod(), so the figures depend on the period
            // currently chosen in the sheet.
            getSpiceManager().execute(new CoInfoPLsRequest(this.stockCode, getSelectedPeriod()), new RequestListener<CoInfoPLs>() {
                // A failure clears the sheet, so no other stock's figures stay on screen.
                @Override
                public final void onRequestFailure(SpiceException spiceException) {
                    CoInfoProfitLossFragment.this.profitLoss = null;
                    CoInfoProfitLossFragment.this.reloadData();
                }

                @Override
                public final void onRequestSuccess(CoInfoPLs coInfoPLs) {
                    // A result for a code the user has since left is discarded.
                    if (!requestedCode.equals(CoInfoProfitLossFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoProfitLossFragment.this.profitLoss = coInfoPLs;
                    CoInfoProfitLossFragment.this.reloadData();
                    // Taken from the response just stored and passed up only to a CoInfoFragment
                    // parent.
                    Stock stock = coInfoPLs.getStock();
                    if (CoInfoProfitLossFragment.this.getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) CoInfoProfitLossFragment.this.getParentFragment()).setStock(stock);
                    }
                }
            });
            return;
        }
        // Invalid code: clear the data so the sheet goes blank.
        this.profitLoss = null;
        reloadData();
    }

    @Override
    public final void reloadData() {
        String col2Title;
        String col1Title;
        if (this.profitLoss == null) {
            // Blank headers and no rows.
            updateSheet("", "", new ArrayList());
            return;
        }
        ArrayList rows = new ArrayList();
        // Every row reads entries 0 and 1, so with a missing list or fewer than two entries the
        // sheet gets blank headers and no rows; a one-period response shows nothing.
        if (this.profitLoss.getList() == null || this.profitLoss.getList().size() < 2) {
            col1Title = "";
            col2Title = col1Title;
        } else {
            List<CoInfoPL> list = this.profitLoss.getList();
            // Each column header is its entry's date run through the yyyyMMdd and yyyy/MM
            // patterns, so the left column is entry 0 and the right entry 1.
            col1Title = DateFormatter.convertDateFormat(DateFormatter.convertDateFormat(list.get(0).getDate(), "yyyyMMdd"), "yyyy/MM");
            col2Title = DateFormatter.convertDateFormat(DateFormatter.convertDateFormat(list.get(1).getDate(), "yyyyMMdd"), "yyyy/MM");
            // Banks get six rows, starting with net interest income and other operating income.
            // Other companies get seven, starting with turnover and adding the two growth rows.
            // Both end with currency and unit.
            if (this.profitLoss.isBank()) {
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_net_interest_income), list.get(0).netInterestIncome, list.get(1).netInterestIncome));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_other_operating_income), list.get(0).otherOperatingIncome, list.get(1).otherOperatingIncome));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_operating_profit), list.get(0).operatingProfit, list.get(1).operatingProfit));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_net_profit), list.get(0).netProfit, list.get(1).netProfit));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_currency), list.get(0).getCurrency(), list.get(1).getCurrency()));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_unit), list.get(0).getUnit(), list.get(1).getUnit()));
            } else {
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_turnover), list.get(0).turnover, list.get(1).turnover));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_operating_profit), list.get(0).operatingProfit, list.get(1).operatingProfit));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_net_profit), list.get(0).netProfit, list.get(1).netProfit));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_turnover_growth), list.get(0).turnoverGrowth, list.get(1).turnoverGrowth));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_net_profit_growth), list.get(0).netProfitGrowth, list.get(1).netProfitGrowth));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_currency), list.get(0).getCurrency(), list.get(1).getCurrency()));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_pl_unit), list.get(0).getUnit(), list.get(1).getUnit()));
            }
        }
        // Both headers and rows reach the sheet in a single call.
        updateSheet(col1Title, col2Title, rows);
    }
}
