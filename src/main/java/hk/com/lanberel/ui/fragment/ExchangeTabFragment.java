/*
 * Renders a row of exchange tabs above the watchlist from WatchListFragment, with one button per
 * entry in exchangeCodes, plus a status line for the selected exchange. In securities mode
 * onCreateView builds the tabs; otherwise it collapses the tab container. onWillAppear loads the
 * watchlist and then rebuilds the tabs, and a tab click stores the new index and rebuilds again.
 * Every rebuild recreates all buttons, highlights the selected one, updates the status text and
 * the refresh button's visibility, then asks the parent to refresh the watchlist. Quotes flagged
 * under TAG_KEY_686869 redraw the status text.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.StripedWatchlistAdapter;
import hk.com.lanberel.ui.adapter.WatchlistAdapter;
import hk.com.lanberel.util.DzhiSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExchangeTabFragment extends WatchListFragment
{
	private static int maxTabs = 10;

	View rootView;
	/**
	 * Recreated on every buildTabs call; each button's id equals its index in this list and in
	 * exchangeCodes.
	 */
	ArrayList<Button> tabButtons;

	// Called On View Create
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.exchangeTabLayout, container, false);
		// Kept in a field because buildTabs, updateStatusText and the refresh-button lookup run
		// later against this same view.
		this.rootView = rootView;

		new StringBuilder("testing 0").append(exchangeCodes);
		if (SessionManager.getInstance().getUserSetting().isSecuritiesMode())
		{
			// With a null code list, no tabs are built and the container keeps its layout height.
			if (!(exchangeCodes == null))
			{
				// This is where all the ui-shit begin
				buildTabs();
			}
		}
		else
		{
			LinearLayout linearlayout = (LinearLayout) rootView.findViewById(R.id.tabContainer);
			ViewGroup.LayoutParams layoutparams = linearlayout.getLayoutParams();
			// Outside securities mode the tab bar is shrunk to zero height rather than removed, so
			// later lookups of the container still succeed.
			layoutparams.height = 0;
			linearlayout.setLayoutParams(layoutparams);
		}

		return rootView;
	}

	@Override
	public final void onQuotes(HashMap<Integer, String> check)
	{
		super.onQuotes(check);
		// Only quotes whose value under that key is exactly "Y" update the status line; a missing
		// key gives null and fails the check.
		if ("Y".equals(check.get(PriceStreamingManager.TAG_KEY_686869)))
		{
			updateStatusText(check);
		}
	}

	private boolean shouldHideRefresh()
	{
		// Hidden unless the current exchange is known to have a snapshot entitlement
		boolean hide = true;
		// Any exception, and any exchange without a snapshot entitlement, leaves the result true,
		// so the button stays hidden.
		try
		{
			String exchangeCode = getCurrentExchagne();
			if (exchangeCode != null)
			{
				if (!SessionManager.getInstance().hasSnapshotEntitlement(exchangeCode))
					return true;
				hide = false;
			}
		}
		catch (Throwable throwable)
		{
		}
		return hide;
	}

	private void updateStatusText(HashMap<Integer, String> quote)
	{
		try
		{
			String exchangeCode = getCurrentExchagne();
			if (exchangeCode == null)
				return;

			TextView view = (TextView) rootView.findViewById(R.id.statusTextView);
			if (view == null)
				return;

			// While the DzhiSessionManager login is in progress, the HKEX status is left blank.
			if ((DzhiSessionManager.getInstance().isLoggingIn()) && (exchangeCode.equals("HKEX")))
			{
				view.setText("");
				return;
			}
			// The checks run in order: the price-filter setting blanks the text, then a realtime
			// entitlement shows only the last-updated label, and only after that is the quote's
			// source consulted.
			if (SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(exchangeCode))
			{
				view.setText("");
			}
			else if (SessionManager.getInstance().hasRealtimeEntitlement(exchangeCode))
			{
				view.setText(getString(R.string.stringLastUpdated));
			}
			else if (quote != null)
			{
				String status = null;

				// A delayed source shows only the delayed label. Any other source shows the label
				// plus the update time, for example "<label> 10:15:02". A quote with no source
				// throws here and is caught, leaving the text unchanged.
				if (quote.get(PriceStreamingManager.TAG_SOURCE).equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE))
					status = getString(R.string.stringDelayed);
				else
				{
					status = String.format("%s %s", new Object[] { getString(R.string.stringLastUpdated), quote.get(PriceStreamingManager.TAG_UPDATE_TIME) });
				}
				view.setText(status);
			}
			else
			{
				// buildTabs passes null, so after a rebuild a non-realtime exchange shows empty
				// status until a flagged quote arrives.
				view.setText("");
			}
		}
		catch (Throwable ignored)
		{
		}
	}

	private void buildTabs()
	{
		// Linear Layout which hosts all our tabs
		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.tabContainer);

		// Setup the linearLayout
		ViewGroup.LayoutParams linearLayoutParams = linearLayout.getLayoutParams();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point outPoint = new Point();
		display.getSize(outPoint);
		int width = outPoint.x;
		// A raw 80 pixels, not scaled by density; each button later gets this height.
		linearLayoutParams.height = 80;

		// Update height and width
		Display display2 = getActivity().getWindowManager().getDefaultDisplay();
		Point outPoint2 = new Point();
		display2.getSize(outPoint2);
		linearLayoutParams.width = outPoint2.x;
		linearLayout.setLayoutParams(linearLayoutParams);

		// Set tab weights
		linearLayout.setWeightSum(exchangeCodes.size());

		// Remove all previous tab
		while (linearLayout.getChildCount() > 0)
		{
			// Repeatedly removing child 0 until none remain clears the old buttons, so a rebuild
			// does not append duplicates.
			linearLayout.removeView(linearLayout.getChildAt(0));
		}

		tabButtons = new ArrayList<Button>();

		// Clamps a stale index after the list shrinks: for example, index 3 with only 2 codes
		// falls back to tab 0, so getCurrentExchagne stays in range.
		if (currentExchangeIndex >= exchangeCodes.size())
			currentExchangeIndex = 0;

		TextView view = (TextView) rootView.findViewById(R.id.statusTextView);
		// The status line starts GONE and becomes visible once any tab is added, so an empty code
		// list keeps it hidden.
		view.setVisibility(View.GONE);

		for (int i = 0; i < exchangeCodes.size(); i++)
		{
			view.setVisibility(View.VISIBLE);
			Button button = new Button(rootView.getContext());

			// Create LayoutParams
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width / exchangeCodes.size(), linearLayoutParams.height, 1f);
			button.setLayoutParams(buttonParams);
			button.setText(exchangeCodes.get(i));
			button.setBackgroundResource(R.drawable.tabBackground);

			if (i == currentExchangeIndex)
				button.setTextColor(getResources().getColor(R.color.selectedTabColor));
			else
				button.setTextColor(getResources().getColor(R.color.unselectedTabColor));

			// The index doubles as the view id, which onTabClick reads back to choose the
			// exchange.
			button.setId(i);

			// Set click listener
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					onTabClick(view);
				}
			});

			tabButtons.add(button);
			linearLayout.addView(button);
		}

		// Runs after the index may have been clamped, so the status and refresh state match the
		// highlighted tab.
		updateStatusText(null);

		ImageButton refreshButton = (ImageButton) rootView.findViewById(R.id.refreshButtonId);
		if (refreshButton != null)
		{
			if (shouldHideRefresh())
			{
				refreshButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				refreshButton.setVisibility(View.VISIBLE);
			}
		}

		// Call WatchList Fragment refreshWatchlist
		super.refreshWatchlist();
	}

	@Override
	public final String getCurrentExchagne()
	{
		try
		{
			// A null list or an out-of-range index throws and is caught, so callers receive null
			// and treat it as no current exchange.
			return exchangeCodes.get(currentExchangeIndex);
		}
		catch (Throwable throwable)
		{
			throwable.printStackTrace();
		}
		return null;
	}

	@Override
	public final void onWillAppear()
	{
		// Call WatchListFragment loadWatchList
		super.loadWatchlist();

		// Load the tabs
		buildTabs();
	}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	// Called on Tab Click
	public final void onTabClick(View view)
	{
		// Relies on the buttons from buildTabs, whose id is their position in exchangeCodes.
		int tabIndex = view.getId();

		// Set selected tab
		setCurrentExchangeIndex(tabIndex);

		// Rebuild tabs
		buildTabs();
	}

	@Override
	public final WatchlistAdapter createAdapter()
	{
		// Watchlist rows use the striped adapter with this screen's cell layout.
		StripedWatchlistAdapter adapter = new StripedWatchlistAdapter();
		adapter.setCellLayoutResourceId(R.layout.watchlistCellLayout);
		return adapter;
	}

	@Override
	public final void refreshExchangeTabs()
	{
		// Gives outside callers a way to force a full rebuild of the tab row.
		buildTabs();
	}

	@Override
	public final void applyTheme()
	{

	}
}
