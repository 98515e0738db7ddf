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

/**
 * Shows two periods of per-share and cash-flow figures side by side for the stock chosen in the
 * parent CoInfoFragment.
 */
public final class CashflowFragment extends CoInfoSheetFragment implements CoInfoFragment.StockCodeListener {
    private CoInfoCashflows cashflows;
    private String stockCode;

    @Override
    public final void setStockCode(final String stockCode) {
        // Null on either side always triggers a refresh; only an identical non-null code is
        // skipped.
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
        refreshMarketInfo();
    }

    @Override
    public final void refreshMarketInfo() {
        // Without a valid code the old data is dropped and the sheet is cleared rather than left
        // stale.
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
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
                    if (!requestedCode.equals(CashflowFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoCashflows coInfoCashflows = (CoInfoCashflows) o;
                    CashflowFragment.this.cashflows = coInfoCashflows;
                    // The field must be set first because reloadData reads from it.
                    CashflowFragment.this.reloadData();
                    if (CashflowFragment.this.getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) CashflowFragment.this.getParentFragment()).setStock(coInfoCashflows.getStock());
                    }
                }
            });
        } else {
            this.cashflows = null;
            reloadData();
        }
    }

    @Override
    public final void reloadData() {
        String s;
        if (this.cashflows == null) {
            updateSheet("", "", new ArrayList<CoInfoGridSheetItem>());
            return;
        }
        ArrayList<CoInfoGridSheetItem> list = new ArrayList<>();
        String s2;
        // Fewer than two entries leaves both headers blank and adds no rows, since every row reads
        // entries 0 and 1.
        if (this.cashflows.getList() == null || this.cashflows.getList().size() < 2) {
            s = "";
            s2 = "";
        } else {
            final List<CoInfoCashflow> list2 = this.cashflows.getList();
            s2 = DateFormatter.formatDate(DateFormatter.parseDate(list2.get(0).getDate(), "yyyyMMdd"), "yyyy/MM");
            s = DateFormatter.formatDate(DateFormatter.parseDate(list2.get(1).getDate(), "yyyyMMdd"), "yyyy/MM");
            // The trailing 4 is passed to every numeric row but not to the growth or currency
            // rows.
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_net_profit), list2.get(0).netProfit, list2.get(1).netProfit, 4));
            // Growth is printed with a forced sign and two decimals, so 3.456 becomes "+3.46" and
            // -1.2 becomes "-1.20".
            final CoInfoGridSheetItem coInfoGridSheetItem = new CoInfoGridSheetItem(getString(R.string.cashflow_net_profit_growth), String.format("%+.2f", list2.get(0).netProfitGrowth), String.format("%+.2f", list2.get(1).netProfitGrowth));
            // Each column is colored from its own raw growth value, not from the formatted text.
            coInfoGridSheetItem.col1_TextColor = MarketColors.getInstance().getChangeColor(list2.get(0).netProfitGrowth);
            coInfoGridSheetItem.col2_TextColor = MarketColors.getInstance().getChangeColor(list2.get(1).netProfitGrowth);
            list.add(coInfoGridSheetItem);
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_earnings_per_share), list2.get(0).earningsPerShare, list2.get(1).earningsPerShare, 4));
            final CoInfoGridSheetItem coInfoGridSheetItem2 = new CoInfoGridSheetItem(getString(R.string.cashflow_eps_growth), String.format("%+.2f", list2.get(0).epsGrowth), String.format("%+.2f", list2.get(1).epsGrowth));
            coInfoGridSheetItem2.col1_TextColor = MarketColors.getInstance().getChangeColor(list2.get(0).epsGrowth);
            coInfoGridSheetItem2.col2_TextColor = MarketColors.getInstance().getChangeColor(list2.get(1).epsGrowth);
            list.add(coInfoGridSheetItem2);
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_dividend_per_share), list2.get(0).dividendPerShare, list2.get(1).dividendPerShare, 4));
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_pe_ratio), list2.get(0).peRatio, list2.get(1).peRatio, 4));
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_yield), list2.get(0).yield, list2.get(1).yield, 4));
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_dividend_payout), list2.get(0).dividendPayout, list2.get(1).dividendPayout, 4));
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_nav), list2.get(0).nav, list2.get(1).nav, 4));
            // Unlike the balance sheet, this sheet has no unit row.
            list.add(new CoInfoGridSheetItem(getString(R.string.cashflow_currency), list2.get(0).getCurrency(), list2.get(1).getCurrency()));
        }
        updateSheet(s2, s, list);
    }
}
