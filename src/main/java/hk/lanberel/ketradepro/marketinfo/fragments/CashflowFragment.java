/*
 * Shows cash-flow and per-share figures for two reporting periods of the current stock code.
 * setStockCode and onWillAppear both lead to refreshMarketInfo, which requests data for the code
 * and the selected period. The listener stores the reply in cashflows and calls reloadData, which
 * builds the rows and passes them to updateSheet. A success for a code that has since changed is
 * discarded, and a success for the current code is passed on to a CoInfoFragment parent.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflow;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflows;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoCashflowsRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;
import java.util.List;

public final class CashflowFragment extends CoInfoSheetFragment implements CoInfoFragment.StockCodeListener {
    /**
     * Latest reply. When it is null, reloadData shows blank titles and no rows.
     */
    private CoInfoCashflows cashflows;
    /**
     * Current code, compared against the captured code when a success arrives.
     */
    private String stockCode;

    @Override
    public final void setStockCode(final String stockCode) {
        // Same rule as the other tabs: a repeat of the same non-null code is skipped, while a
        // change or a null on either side triggers a refresh.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitle(getActivity().getString(R.string.cashflow_title));
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        // Re-requests on every appearance, so the period selected at that moment is used.
        refreshMarketInfo();
    }

    @Override
    public final void refreshMarketInfo() {
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            // Captured so that a late success can be matched against the code current at that
            // time.
            final String requestedCode = this.stockCode;
            getSpiceManager().execute(new CoInfoCashflowsRequest(this.stockCode, getSelectedPeriod()), new RequestListener() {
                // On failure the old data is dropped and the sheet is cleared rather than left stale.
                @Override
                public final void onRequestFailure(SpiceException spiceException) {
                    CashflowFragment.this.cashflows = null;
                    CashflowFragment.this.reloadData();
                }

                @Override
                public final void onRequestSuccess(Object o) {
                    // Drops a reply whose code no longer matches, so it cannot overwrite figures
                    // for the newer code.
                    if (!requestedCode.equals(CashflowFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoCashflows coInfoCashflows = (CoInfoCashflows) o;
                    CashflowFragment.this.cashflows = coInfoCashflows;
                    CashflowFragment.this.reloadData();
                    if (CashflowFragment.this.getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) CashflowFragment.this.getParentFragment()).setStock(coInfoCashflows.getStock());
                    }
                }
            });
        } else {
            // An invalid code sends no request and clears the sheet straight away.
            this.cashflows = null;
            reloadData();
        }
    }

    @Override
    public final void reloadData() {
        String col2Title;
        if (this.cashflows == null) {
            updateSheet("", "", new ArrayList<CoInfoGridSheetItem>());
            return;
        }
        ArrayList<CoInfoGridSheetItem> rows = new ArrayList<>();
        String col1Title;
        // Both columns need an entry, so a null list or one with fewer than two periods leaves the
        // sheet with blank titles and no rows.
        if (this.cashflows.getList() == null || this.cashflows.getList().size() < 2) {
            col2Title = "";
            col1Title = "";
        } else {
            final List<CoInfoCashflow> cashflowList = this.cashflows.getList();
            // Index 0 becomes the first column and index 1 the second. Each eight-digit
            // year-month-day date is shown as year/month.
            col1Title = DateFormatter.formatDate(DateFormatter.parseDate(cashflowList.get(0).getDate(), "yyyyMMdd"), "yyyy/MM");
            col2Title = DateFormatter.formatDate(DateFormatter.parseDate(cashflowList.get(1).getDate(), "yyyyMMdd"), "yyyy/MM");
            // The trailing 4 is passed to CoInfoGridSheetItem for the plain numeric rows. The
            // growth rows and the currency row use the constructor without it.
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_net_profit), cashflowList.get(0).netProfit, cashflowList.get(1).netProfit, 4));
            // Growth is formatted with a forced sign and two decimals, so 3.456 shows as +3.46 and
            // -1.2 shows as -1.20.
            final CoInfoGridSheetItem netProfitGrowthRow = new CoInfoGridSheetItem(getString(R.string.cashflow_net_profit_growth), String.format("%+.2f", cashflowList.get(0).netProfitGrowth), String.format("%+.2f", cashflowList.get(1).netProfitGrowth));
            // Each column gets its colour from its own raw growth value through MarketColors, so
            // the two periods can be coloured differently.
            netProfitGrowthRow.col1_TextColor = MarketColors.getInstance().getChangeColor(cashflowList.get(0).netProfitGrowth);
            netProfitGrowthRow.col2_TextColor = MarketColors.getInstance().getChangeColor(cashflowList.get(1).netProfitGrowth);
            rows.add(netProfitGrowthRow);
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_earnings_per_share), cashflowList.get(0).earningsPerShare, cashflowList.get(1).earningsPerShare, 4));
            final CoInfoGridSheetItem epsGrowthRow = new CoInfoGridSheetItem(getString(R.string.cashflow_eps_growth), String.format("%+.2f", cashflowList.get(0).epsGrowth), String.format("%+.2f", cashflowList.get(1).epsGrowth));
            epsGrowthRow.col1_TextColor = MarketColors.getInstance().getChangeColor(cashflowList.get(0).epsGrowth);
            epsGrowthRow.col2_TextColor = MarketColors.getInstance().getChangeColor(cashflowList.get(1).epsGrowth);
            rows.add(epsGrowthRow);
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_dividend_per_share), cashflowList.get(0).dividendPerShare, cashflowList.get(1).dividendPerShare, 4));
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_pe_ratio), cashflowList.get(0).peRatio, cashflowList.get(1).peRatio, 4));
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_yield), cashflowList.get(0).yield, cashflowList.get(1).yield, 4));
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_dividend_payout), cashflowList.get(0).dividendPayout, cashflowList.get(1).dividendPayout, 4));
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_nav), cashflowList.get(0).nav, cashflowList.get(1).nav, 4));
            // Closes the list with one currency row per period. Unlike the balance sheet, there is
            // no unit row.
            rows.add(new CoInfoGridSheetItem(getString(R.string.cashflow_currency), cashflowList.get(0).getCurrency(), cashflowList.get(1).getCurrency()));
        }
        updateSheet(col1Title, col2Title, rows);
    }
}
