/*
 * Shows a two-column balance sheet for the current stock code, with one column for each of two
 * reporting periods. A code set through setStockCode, or the tab appearing, triggers
 * refreshMarketInfo, which sends a request for that code and the selected period. The listener
 * stores the reply in balances and calls reloadData, which turns the first two periods into
 * labelled rows for updateSheet. Each reply is checked against the code current when it arrives,
 * so results for an earlier code are dropped. A successful reply also passes its stock to a
 * CoInfoFragment parent.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalance;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoBalancesRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;
import java.util.List;

public final class BalanceSheetFragment extends CoInfoSheetFragment implements CoInfoFragment.StockCodeListener {
    /**
     * Latest reply for the current code. Null means there is nothing to show, and reloadData then
     * clears the sheet.
     */
    private CoInfoBalances balances;
    /**
     * Code being shown. It is written only by setStockCode, and the listener reads it when a reply
     * lands to decide whether that reply still applies.
     */
    private String stockCode;

    @Override
    public final void setStockCode(final String stockCode) {
        // Refreshes when the code changes or when either side is null. Passing the same non-null
        // code twice sends a single request. Passing null again reruns the refresh, which then
        // clears the sheet.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitle(getActivity().getString(R.string.balance_sheet_title));
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        // Data is requested again each time the tab appears, so the request uses whatever period
        // is selected at that moment.
        refreshMarketInfo();
    }

    @Override
    public final void refreshMarketInfo() {
        // A code rejected by StockCodeUtils sends no request and takes the else branch, which
        // empties the sheet.
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            // The code is captured when the request is sent. Both listener methods compare it with
            // the field, so a reply for a code that has since changed is ignored. This includes a
            // code changed to null, because equals(null) is false.
            final String requestedCode = this.stockCode;
            getSpiceManager().execute(new CoInfoBalancesRequest(this.stockCode, getSelectedPeriod()), new RequestListener() {

                // A failed request for the current code clears the sheet, so no other stock's
                // figures stay visible.
                @Override
                public final void onRequestFailure(SpiceException spiceException) {
                    if (requestedCode.equals(BalanceSheetFragment.this.stockCode)) {
                        BalanceSheetFragment.this.balances = null;
                        BalanceSheetFragment.this.reloadData();
                    }
                }

                @Override
                public final void onRequestSuccess(Object o) {
                    if (!requestedCode.equals(BalanceSheetFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoBalances coInfoBalances = (CoInfoBalances) o;
                    BalanceSheetFragment.this.balances = coInfoBalances;
                    BalanceSheetFragment.this.reloadData();
                    // Only a CoInfoFragment parent is told which stock the reply describes. Under
                    // any other parent the sheet still updates.
                    if (BalanceSheetFragment.this.getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) BalanceSheetFragment.this.getParentFragment()).setStock(coInfoBalances.getStock());
                    }
                }
            });
        } else {
            // Clearing here keeps the previous stock's figures off screen once the code becomes
            // invalid.
            this.balances = null;
            reloadData();
        }
    }

    @Override
    public final void reloadData() {
        String col2Title;
        // Covers no reply yet, a failed request for the current code, or an invalid code. All
        // three give blank titles and no rows.
        if (this.balances == null) {
            updateSheet("", "", new ArrayList());
            return;
        }
        ArrayList<CoInfoGridSheetItem> rows = new ArrayList<>();
        String col1Title;
        // Each row needs a value for both columns, so with a null list or fewer than two periods
        // the titles stay blank and the row list stays empty.
        if (this.balances.getList() == null || this.balances.getList().size() < 2) {
            col2Title = "";
            col1Title = "";
        } else {
            // Only entries 0 and 1 are read. Index 0 fills the first column and index 1 the
            // second, and any further periods are not shown.
            final List<CoInfoBalance> balanceList = this.balances.getList();
            // Dates arrive as eight-digit year-month-day strings and are shown as year/month, so
            // the day is dropped.
            col1Title = DateFormatter.formatDate(DateFormatter.parseDate(balanceList.get(0).getDate(), "yyyyMMdd"), "yyyy/MM");
            col2Title = DateFormatter.formatDate(DateFormatter.parseDate(balanceList.get(1).getDate(), "yyyyMMdd"), "yyyy/MM");
            // Banks get eleven rows, with liquid funds, loans and deposits in place of long-term
            // debt and cash on hand. Other companies get ten rows. Both layouts end with a
            // currency row and a unit row, taken from each period.
            if (this.balances.isBank()) {
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_fixed_assets), balanceList.get(0).fixedAssets, balanceList.get(1).fixedAssets));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_current_assets), balanceList.get(0).currentAssets, balanceList.get(1).currentAssets));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_total_assets), balanceList.get(0).totalAssets, balanceList.get(1).totalAssets));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_other_liabilities), balanceList.get(0).otherLiabilities, balanceList.get(1).otherLiabilities));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_current_liabilities), balanceList.get(0).currentLiabilities, balanceList.get(1).currentLiabilities));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_equity), balanceList.get(0).equity, balanceList.get(1).equity));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_liquid_funds), balanceList.get(0).liquidFunds, balanceList.get(1).liquidFunds));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_loans), balanceList.get(0).loans, balanceList.get(1).loans));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_deposits), balanceList.get(0).deposits, balanceList.get(1).deposits));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_currency), balanceList.get(0).getCurrency(), balanceList.get(1).getCurrency()));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_unit), balanceList.get(0).getUnit(), balanceList.get(1).getUnit()));
            } else {
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_fixed_assets), balanceList.get(0).fixedAssets, balanceList.get(1).fixedAssets));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_current_assets), balanceList.get(0).currentAssets, balanceList.get(1).currentAssets));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_total_assets), balanceList.get(0).totalAssets, balanceList.get(1).totalAssets));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_long_term_debt), balanceList.get(0).longTermDebt, balanceList.get(1).longTermDebt));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_other_liabilities), balanceList.get(0).otherLiabilities, balanceList.get(1).otherLiabilities));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_current_liabilities), balanceList.get(0).currentLiabilities, balanceList.get(1).currentLiabilities));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_equity), balanceList.get(0).equity, balanceList.get(1).equity));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_cash_on_hand), balanceList.get(0).cashOnHand, balanceList.get(1).cashOnHand));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_currency), balanceList.get(0).getCurrency(), balanceList.get(1).getCurrency()));
                rows.add(new CoInfoGridSheetItem(getActivity().getString(R.string.balance_unit), balanceList.get(0).getUnit(), balanceList.get(1).getUnit()));
            }
        }
        // Reached in both the filled case and the short-list case. In the short case, rows is
        // still empty.
        updateSheet(col1Title, col2Title, rows);
    }
}
