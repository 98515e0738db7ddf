/*
 * Shows a company's profit and loss for two periods side by side in a grid, fetched for the
 * current stock code and the period the sheet has selected. Both setStockCode and onWillAppear go
 * through refreshMarketInfo. That method sends a request through the spice manager or, for an
 * invalid code, clears the stored data. The stored pls then feeds reloadData, which picks one of
 * two row layouts depending on whether the response is flagged as a bank. updateSheet writes the
 * titles and rows into the list shared with the adapter, which onViewCreated must have created
 * first.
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
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPL;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPLs;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoPLsRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.CoInfoGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Company Info - Profit & Loss Fragment
 */
public final class PLFragment extends CoInfoSheetFragment implements CoInfoFragment.StockCodeListener {

    /**
     * The arguments Bundle is empty, and this class never reads it.
     */
    public static PLFragment newInstance() {
		PLFragment f = new PLFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
    
    /**
     * Current code, null until first set. Callbacks check it so that stale responses are dropped.
     */
    private String              stockCode;
    /**
     * Last successful response for stockCode. It is null after an invalid code or a failed
     * request.
     */
    private CoInfoPLs           pls;
    private CoInfoGridAdapter   adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.coinfo_grid_sheet, parent, false);
	}
	
    @Override
    public void setStockCode(String stockCode) {
        // Refreshes when either side is null or the codes differ. Repeating the same non-null code
        // does nothing, but repeated nulls refresh each time.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getActivity().getString(R.string.coinfo_pl));

        // updateSheet later clears and refills the list the adapter wraps here.
        adapter = new CoInfoGridAdapter(getListItems());
        getListView().setAdapter(adapter);
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        // Each appearance sends a fresh request with whatever period is selected at that moment.
        refreshMarketInfo();
    }

	@Override
	public void refreshMarketInfo() {
		// Invalid codes skip the request and blank the sheet through the else branch.
		if (StockCodeUtils.isValidStockCode(this.stockCode)) {
			CoInfoPLsRequest request = new CoInfoPLsRequest(stockCode, getSelectedPeriod());
			// The code is captured at send time. If the field has changed before the reply
			// arrives, onRequestSuccess returns before storing anything.
			final String requestedCode = this.stockCode;
			getSpiceManager().execute(request, new RequestListener() {
				@Override
				public void onRequestSuccess(Object coInfoPLs) {
					if (!requestedCode.equals(PLFragment.this.stockCode)) {
						return;
					}
					PLFragment.this.pls = (CoInfoPLs) coInfoPLs;
					reloadData();
					
					// pass the loaded stock on to the parent company info fragment
					Stock stock = ((CoInfoPLs) coInfoPLs).getStock();
					// Only a CoInfoFragment parent receives the loaded stock.
					if (getParentFragment() instanceof CoInfoFragment) {
						((CoInfoFragment) getParentFragment()).setStock(stock);
					}
				}
				
				// Failure clears the earlier data and sheet so no other company's figures remain.
				@Override
				public void onRequestFailure(SpiceException exception) {
					PLFragment.this.pls = null;
					reloadData();
				}
			});
		}
		else {
			this.pls = null;
			reloadData();
		}
	}

	@Override
    public void reloadData() {
        // With no data the sheet shows blank titles and no rows.
        if (pls == null) {
            updateSheet("", "", new ArrayList<CoInfoGridSheetItem>());
            return;
        }

        ArrayList<CoInfoGridSheetItem> sheetItems = new ArrayList<CoInfoGridSheetItem>();
        String col1Title = "";
        String col2Title = "";
        // Two periods are required. Entry 0 becomes column one and entry 1 becomes column two, and
        // any later entries are ignored. With fewer than two, the sheet is emptied but still
        // refreshed.
        if (pls.getList() != null && pls.getList().size() >= 2) {
            List<CoInfoPL> cfPls = pls.getList();

            // The yyyyMMdd date is reshown as yyyy/MM.
            col1Title = DateFormatter.format(DateFormatter.parse(cfPls.get(0).getDate(), "yyyyMMdd"), "yyyy/MM");
            col2Title = DateFormatter.format(DateFormatter.parse(cfPls.get(1).getDate(), "yyyyMMdd"), "yyyy/MM");

            // Bank results get six rows built around net interest and other operating income. Any
            // other company gets seven rows built around turnover, including turnover and
            // net-profit growth. Operating profit, net profit, currency and unit appear in both
            // layouts.
            if (pls.isBank()) {
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_net_interest_income), cfPls.get(0).netInterestIncome, cfPls.get(1).netInterestIncome));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_other_operating_income), cfPls.get(0).otherOperatingIncome, cfPls.get(1).otherOperatingIncome));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_operating_profit), cfPls.get(0).operatingProfit, cfPls.get(1).operatingProfit));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_net_profit), cfPls.get(0).netProfit, cfPls.get(1).netProfit));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_currency), cfPls.get(0).getCurrency(), cfPls.get(1).getCurrency()));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_unit), cfPls.get(0).getUnit(), cfPls.get(1).getUnit()));
            }
            else {
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_turnover), cfPls.get(0).turnover, cfPls.get(1).turnover));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_operating_profit), cfPls.get(0).operatingProfit, cfPls.get(1).operatingProfit));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_net_profit), cfPls.get(0).netProfit, cfPls.get(1).netProfit));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_turnover_growth), cfPls.get(0).turnoverGrowth, cfPls.get(1).turnoverGrowth));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_net_profit_growth), cfPls.get(0).netProfitGrowth, cfPls.get(1).netProfitGrowth));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_currency), cfPls.get(0).getCurrency(), cfPls.get(1).getCurrency()));
                sheetItems.add(new CoInfoGridSheetItem(getActivity().getString(R.string.pl_unit), cfPls.get(0).getUnit(), cfPls.get(1).getUnit()));
            }
        }

        // This always runs, so an empty list still replaces any earlier rows.
        updateSheet(col1Title, col2Title, sheetItems);
    }

    @Override
    protected void updateSheet(String title1, String title2, List<CoInfoGridSheetItem> items) {
        getCol1TitleTextView().setText(title1);
        getCol2TitleTextView().setText(title2);
        // Clearing first means the adapter's list holds only this load's rows.
        getListItems().clear();
        getListItems().addAll(items);
        adapter.setItems(getListItems());
    }
}
