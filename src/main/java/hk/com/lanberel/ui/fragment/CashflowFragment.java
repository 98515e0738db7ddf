/*
 * Shows a company's cashflow figures for two periods side by side in a grid, fetched for the
 * current stock code and the period the sheet has selected. Both setStockCode and onWillAppear
 * lead to refreshMarketInfo. That method either sends a request through the spice manager or, for
 * an invalid code, clears the stored data. Successful results are kept in cashflows, and
 * reloadData turns them into column titles and rows. updateSheet then copies those rows into the
 * shared list items and the adapter. The adapter is built in onViewCreated, so updateSheet relies
 * on the view having been created first.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.CoInfoSheetFragment;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflow;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflows;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoCashflowsRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.CoInfoGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Company Info - Cashflow Fragment
 */
public final class CashflowFragment extends CoInfoSheetFragment implements CoInfoFragment.StockCodeListener {

    /**
     * Arguments are set to an empty Bundle, and nothing in this class reads them back.
     */
    public static CashflowFragment newInstance() {
        CashflowFragment f = new CashflowFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Code whose data the sheet should show; it stays null until setStockCode is called. Request
     * callbacks compare against it to drop responses that belong to an older code.
     */
    private String              stockCode;
    /**
     * Latest successful response for stockCode. It is null when the code is invalid or the last
     * request failed, and reloadData then shows an empty sheet.
     */
    private CoInfoCashflows     cashflows;
    private CoInfoGridAdapter   adapter;

    @Override
    public void setStockCode(String stockCode) {
        // Refreshes when either value is null or the two codes differ. Passing the same non-null
        // code twice sends one request, while passing null twice refreshes, and so clears, both
        // times.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coinfo_grid_sheet, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getActivity().getString(R.string.coinfo_cashflow));
        // The adapter wraps the same list that updateSheet clears and refills.
        adapter = new CoInfoGridAdapter(getListItems());
        getListView().setAdapter(adapter);
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        // A new request is sent each time the tab is about to appear, with the selected period
        // read at that moment.
        refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {
    	// An invalid code never reaches the network; the else branch empties the sheet instead.
    	if (StockCodeUtils.isValidStockCode(this.stockCode)) {
    		CoInfoCashflowsRequest request = new CoInfoCashflowsRequest(stockCode, getSelectedPeriod());
    		// Captures the code at send time. For example, if a request for A is sent and the code
    		// then changes to B, A's late response fails the check below and is ignored.
    		final String requestedCode = this.stockCode;
    		getSpiceManager().execute(request, new RequestListener() {
    			@Override
    			public void onRequestSuccess(Object coInfoCashflows) {
    				if (!requestedCode.equals(CashflowFragment.this.stockCode)) {
    					return;
    				}
    				// The cast assumes this request type delivers a CoInfoCashflows.
    				CashflowFragment.this.cashflows = (CoInfoCashflows) coInfoCashflows;
    				reloadData();
    				
    				// pass the loaded stock on to the parent company info fragment
    				Stock stock = ((CoInfoCashflows) coInfoCashflows).getStock();
    				// The stock is handed up only when the parent really is a CoInfoFragment; in
    				// any other host this step is skipped.
    				if (getParentFragment() instanceof CoInfoFragment) {
    					((CoInfoFragment) getParentFragment()).setStock(stock);
    				}
    			}
    			
    			// Failure clears the earlier cashflows and sheet so no other company's figures remain.
    			@Override
    			public void onRequestFailure(SpiceException exception) {
    				CashflowFragment.this.cashflows = null;
    				reloadData();
    			}
    		});
    	}
    	else {
    		this.cashflows = null;
    		reloadData();
    	}
    }

    @Override
    public void reloadData() {
        // No data gives blank column titles and zero rows, so the previous figures disappear.
        if (this.cashflows == null) {
            updateSheet("", "", new ArrayList<CoInfoGridSheetItem>());
            return;
        }

        ArrayList<CoInfoGridSheetItem> sheetItems = new ArrayList<CoInfoGridSheetItem>();
        String col1Title = "";
        String col2Title = "";
        // At least two periods are needed. Entry 0 fills column one and entry 1 fills column two,
        // and any further entries are ignored. With fewer than two, the sheet is still updated
        // with blank titles and no rows.
        if (cashflows.getList() != null && cashflows.getList().size() >= 2) {
            List<CoInfoCashflow> cfs = cashflows.getList();

            // An eight-digit year-month-day date is shown as year/month, dropping the day.
            col1Title = DateFormatter.format(DateFormatter.parse(cfs.get(0).getDate(), "yyyyMMdd"), "yyyy/MM");
            col2Title = DateFormatter.format(DateFormatter.parse(cfs.get(1).getDate(), "yyyyMMdd"), "yyyy/MM");

            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_net_profit), 
                                                   cfs.get(0).netProfit, 
                                                   cfs.get(1).netProfit, 
                                                   4));

            // Growth is shown with a forced sign and two decimals, so 3.456 gives "+3.46" and -1.2
            // gives "-1.20". Each cell's colour comes from the raw value through MarketColors.
            CoInfoGridSheetItem gc = new CoInfoGridSheetItem(getString(R.string.cashflow_net_profit_growth), 
                                                             String.format("%+.2f", cfs.get(0).netProfitGrowth), 
                                                             String.format("%+.2f", cfs.get(1).netProfitGrowth));
            gc.col1_TextColor = MarketColors.getInstance().getChangeColor(cfs.get(0).netProfitGrowth);
            gc.col2_TextColor = MarketColors.getInstance().getChangeColor(cfs.get(1).netProfitGrowth);
            sheetItems.add(gc);

            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_eps), cfs.get(0).earningsPerShare, cfs.get(1).earningsPerShare, 4));
            gc = new CoInfoGridSheetItem(getString(R.string.cashflow_eps_growth),
                                         String.format("%+.2f", cfs.get(0).epsGrowth), 
                                         String.format("%+.2f", cfs.get(1).epsGrowth));
            gc.col1_TextColor = MarketColors.getInstance().getChangeColor(cfs.get(0).epsGrowth);
            gc.col2_TextColor = MarketColors.getInstance().getChangeColor(cfs.get(1).epsGrowth);
            sheetItems.add(gc);

            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_dividend_per_share), cfs.get(0).dividendPerShare, cfs.get(1).dividendPerShare, 4));
            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_pe_ratio), cfs.get(0).peRatio, cfs.get(1).peRatio, 4));
            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_yield), cfs.get(0).yield, cfs.get(1).yield, 4));
            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_dividend_payout), cfs.get(0).dividendPayout, cfs.get(1).dividendPayout, 4));
            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_nav), cfs.get(0).nav, cfs.get(1).nav, 4));
            // The currency row is plain text and is built without the numeric fourth argument.
            sheetItems.add(new CoInfoGridSheetItem(getString(R.string.cashflow_currency), cfs.get(0).getCurrency(), cfs.get(1).getCurrency()));
        }

        // This runs even with an empty row list, so old rows are always replaced.
        updateSheet(col1Title, col2Title, sheetItems);
    }

    @Override
    protected void updateSheet(String title1, String title2, List<CoInfoGridSheetItem> items) {
        getCol1TitleTextView().setText(title1);
        getCol2TitleTextView().setText(title2);
        // Clearing before addAll keeps rows from a previous load out of the adapter's list.
        getListItems().clear();
        getListItems().addAll(items);
        adapter.setItems(getListItems());
    }
}
