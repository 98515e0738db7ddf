/*
 * Shows a two-column balance sheet for one stock code, putting the latest period beside the one
 * before it. setStockCode and onWillAppear both call refreshMarketInfo, which fetches
 * CoInfoBalances through the spice manager. On success it stores the result and calls reloadData.
 * reloadData turns the first two list entries into grid rows and passes them to updateSheet, which
 * rewrites the column titles and refills the list behind balanceAdapter. A response that arrives
 * after the code has changed is dropped. balanceAdapter is only created in onViewCreated, so
 * updateSheet needs that step to have run first.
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
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalance;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoBalancesRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.CoInfoGridAdapter;

import java.util.ArrayList;
import java.util.List;

public final class CoInfoBalanceFragment extends CoInfoSheetFragment implements CoInfoFragment.StockCodeListener
{
	/**
	 * Code whose sheet is shown; null until setStockCode is first called.
	 */
	private String stockCode;
	/**
	 * Latest response for stockCode; null makes reloadData show empty titles and no rows.
	 */
	private CoInfoBalances balances;
	/**
	 * Built in onViewCreated over getListItems(), the same list that updateSheet clears and
	 * refills in place.
	 */
	private CoInfoGridAdapter balanceAdapter;

	public static CoInfoBalanceFragment newInstance()
	{
		// No arguments are stored; the stock code arrives later through setStockCode.
		CoInfoBalanceFragment fragment = new CoInfoBalanceFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setStockCode(String stockCode)
	{
		// The sheet is refetched when either code is null or the two codes differ. So setting the
		// same non-null code twice does nothing the second time, while a null code always clears
		// the sheet and refreshes it.
		if (this.stockCode == null || stockCode == null
				|| !this.stockCode.equals(stockCode))
		{
			this.stockCode = stockCode;
			// Old balances are dropped before the request, so a failed fetch for the new code
			// shows an empty sheet rather than the previous stock's figures.
			balances = null;
			refreshMarketInfo();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.coInfoBalance, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setTitle(getActivity().getString(R.string.balanceSheetTitle));
		balanceAdapter = new CoInfoGridAdapter(getListItems());
		getListView().setAdapter(balanceAdapter);
	}

	@Override
	public void onWillAppear()
	{
		super.onWillAppear();
		// Refetches on every appearance, not only when the code changes, so the figures are
		// reloaded each time the sheet is shown.
		refreshMarketInfo();
	}

	@Override
	public void refreshMarketInfo()
	{
		// Invalid codes never reach the network; the else branch clears balances and empties the
		// sheet.
		if (StockCodeUtils.isValidStockCode(stockCode))
		{
			CoInfoBalancesRequest request = new CoInfoBalancesRequest(stockCode,
					getSelectedPeriod());
			// Captured at request time so the callback can tell whether the user has switched
			// stock while the request was in flight.
			final String requestedCode = this.stockCode;
			getSpiceManager().execute(request, new RequestListener<CoInfoBalances>()
			{
				@Override
				public void onRequestSuccess(CoInfoBalances balances)
				{
					// A late result for an earlier code is discarded; storing it would show one
					// stock's figures under another stock's code.
					if (!requestedCode.equals(CoInfoBalanceFragment.this.stockCode))
					{
						return;
					}
					CoInfoBalanceFragment.this.balances = balances;
					reloadData();
					Stock stock = balances.getStock();
					// The stock is only passed up when the parent is a CoInfoFragment; other hosts
					// just get the sheet.
					if (getParentFragment() instanceof CoInfoFragment)
					{
						((CoInfoFragment) getParentFragment()).setStock(stock);
					}
				}

				@Override
				public void onRequestFailure(SpiceException spiceException)
				{
					// Failure leaves balances as it was: null after a code change, so the sheet
					// empties, or the previous data when the same code is refreshed.
					reloadData();
				}
			});
		}
		else
		{
			balances = null;
			reloadData();
		}
	}

	@Override
	public void reloadData()
	{
		// No data gives blank column titles and an empty row list.
		if (balances == null)
		{
			updateSheet("", "", new ArrayList<CoInfoGridSheetItem>());
		}
		else
		{
			List<CoInfoGridSheetItem> items = new ArrayList<CoInfoGridSheetItem>();
			String previousDateString = "";
			String dateString = "";

			// the sheet compares the two latest periods, so fewer than two leaves it empty
			if (balances.getList() == null || balances.getList().size() < 2)
			{
			}
			else
			{
				List<CoInfoBalance> list = balances.getList();
				// Entry 0 is the first column and entry 1 the second; both dates are parsed as
				// yyyyMMdd and shown as year and month in yyyy/MM form.
				dateString = DateFormatter.formatDate(
						DateFormatter.parseDate(list.get(0).getDate(), "yyyyMMdd"), "yyyy/MM");
				previousDateString = DateFormatter.formatDate(
						DateFormatter.parseDate(list.get(1).getDate(), "yyyyMMdd"), "yyyy/MM");
				// Banks get 11 rows, with liquid funds, loans and deposits. Other companies get 10
				// rows, with long-term debt and cash on hand. Each row pairs entry 0's value with
				// entry 1's value.
				if (balances.isBank())
				{
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.fixedAssets), list.get(0).fixedAssets,
							list.get(1).fixedAssets));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.currentAssets), list.get(0).currentAssets,
							list.get(1).currentAssets));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.totalAssets), list.get(0).totalAssets,
							list.get(1).totalAssets));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.otherLiabilities), list.get(0).otherLiabilities,
							list.get(1).otherLiabilities));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.currentLiabilities), list.get(0).currentLiabilities,
							list.get(1).currentLiabilities));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.equity), list.get(0).equity,
							list.get(1).equity));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.liquidFunds), list.get(0).liquidFunds,
							list.get(1).liquidFunds));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.loans), list.get(0).loans,
							list.get(1).loans));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.deposits), list.get(0).deposits,
							list.get(1).deposits));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.currency), list.get(0).getCurrency(),
							list.get(1).getCurrency()));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.unit), list.get(0).getUnit(), list.get(1)
							.getUnit()));
				}
				else
				{
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.fixedAssets), list.get(0).fixedAssets,
							list.get(1).fixedAssets));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.currentAssets), list.get(0).currentAssets,
							list.get(1).currentAssets));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.totalAssets), list.get(0).totalAssets,
							list.get(1).totalAssets));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.longTermDebt), list.get(0).longTermDebt,
							list.get(1).longTermDebt));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.otherLiabilities), list.get(0).otherLiabilities,
							list.get(1).otherLiabilities));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.currentLiabilities), list.get(0).currentLiabilities,
							list.get(1).currentLiabilities));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.equity), list.get(0).equity,
							list.get(1).equity));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.cashOnHand), list.get(0).cashOnHand,
							list.get(1).cashOnHand));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.currency), list.get(0).getCurrency(),
							list.get(1).getCurrency()));
					items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.unit), list.get(0).getUnit(), list.get(1)
							.getUnit()));
				}
			}
			// With fewer than two entries this passes empty titles and no items, which is the same
			// result as having no data.
			updateSheet(dateString, previousDateString, items);
		}
	}

	@Override
	protected void updateSheet(String col1TitleString, String col2TitleString,
			List<CoInfoGridSheetItem> items)
	{
		getCol1TitleTextView().setText(col1TitleString);
		getCol2TitleTextView().setText(col2TitleString);
		// The list is cleared and refilled in place rather than replaced, because balanceAdapter
		// was built over this list.
		getListItems().clear();
		getListItems().addAll(items);
		balanceAdapter.setItems(getListItems());
	}
}
