/*
 * Shows the account's portfolio summary in a list and keeps it current. onWillAppear registers
 * this fragment as the session callback and requests the portfolio. onResponse stores the result
 * and rebuilds the summary in the chosen base currency; if an auto-refresh interval is set, it
 * also starts a countdown that presses the refresh button when it ends. Tapping the first row
 * opens a currency dialog that changes baseCurrency and rebuilds from the cached portfolio without
 * a new request. onWillHidden clears the callbacks and cancels the timer.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.AccountSummaryAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;

import java.util.HashMap;

public final class PortfolioFragment2 extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, PriceListener, ResponseListener
{
	/**
	 * The default until onActivityCreated reads the session's base currency; it is also replaced
	 * when the user picks a currency.
	 */
	private String baseCurrency = "HKD";
	/**
	 * The last portfolio response; rebuildSummaryList does nothing while this is null.
	 */
	private portfolio_response portfolio = null;
	/**
	 * The last built adapter; refreshPortfolio reattaches it so old rows stay visible during a
	 * request.
	 */
	private BaseAdapter adapter = null;
	ImageButton refreshButton;
	private CountDownTimer refreshTimer;
	/**
	 * The footer time text captured when a response arrives; countdown ticks append to this
	 * captured text rather than to their own earlier output.
	 */
	String timeEllapsedPrefix;
	private FooterBarFragment footerBarFragment;
	TextView timeEllapsedTextView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.portfolioLayout, container, false);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try
		{
			// If these session lookups throw, the defaults stay and the rest of setup still runs.
			baseCurrency = SessionManager.getInstance().getBaseCCY();
			portfolio = null;

			if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null)
			{
				((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
			}
		}
		catch (Throwable t)
		{
		}

		refreshButton = (ImageButton) getView().findViewById(R.id.refreshButtonId);
		// This local shadows the footerBarFragment field, which stays unset until onWillAppear
		// runs with isLogoutPending.
		FooterBarFragment footerBarFragment = ((ExtendedActivity) getActivity()).getFooterBarFragment();
		// This footer text view is written by the refresh click, the countdown ticks and onFinish.
		timeEllapsedTextView = footerBarFragment.getRightFooterBarTimeTextView();

		refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A click, whether manual or from the timer's onFinish, cancels any running
				// countdown; the next portfolio response starts a new one.
				if (ExtendedApplication.getInstance().showRefreshCountdown)
				{
					timeEllapsedTextView.setText(timeEllapsedPrefix + getActivity().getResources().getString(R.string.stringRefreshSuffix));
				}
				refreshPortfolio();
				if (refreshTimer != null)
				{
					refreshTimer.cancel();
				}
			}
		});

		try
		{
			((ListView) getActivity().findViewById(R.id.listId)).setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
				{
					// Only the first row reacts: the picked currency title becomes baseCurrency,
					// and the list is rebuilt from the stored response.
					if (position == 0)
					{
						final String[] titles = SessionManager.getInstance().getCurrencyTitleArray();
						AppUtils.getInstance().showListDialog(getActivity(), titles, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								baseCurrency = titles[which];
								rebuildSummaryList();
							}
						});
					}
				}
			});
		}
		catch (Throwable t)
		{
		}
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		Bundle savedBundle = this.getArguments();
	}

	@Override
	public final void onWillAppear()
	{
		if (ExtendedApplication.getInstance().isLogoutPending)
		{
			footerBarFragment = ((ExtendedActivity) getActivity()).getFooterBarFragment();
			footerBarFragment.setVisible(true);

			if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null)
			{
				((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
			}
		}// end set Footer Bar

		// With deposit enabled, the same registration and request run on a runnable posted 100 ms
		// later; otherwise they run at once.
		if (ExtendedApplication.isDepositEnabled)
		{
			Runnable createAndShowDepositFragmentRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					// Becoming the session callback is what delivers onResponse and onError here;
					// the price-streaming and alternate-price callbacks are cleared.
					SessionManager.getInstance().setCallback(PortfolioFragment2.this);
					SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
					PriceStreamingManager.getInstance().setCallback(null);

					AlternatePriceApi.getInstance().setCallback(null);

					refreshPortfolio();
				}
			};
			hk.lanberel.ketradepro.marketinfo.util.AppUtils.postDelayed(createAndShowDepositFragmentRunnable, 100);
		}
		else
		{
			SessionManager.getInstance().setCallback(this);
			SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
			PriceStreamingManager.getInstance().setCallback(null);

			AlternatePriceApi.getInstance().setCallback(null);

			refreshPortfolio();
		}
	}

	/**
	 * Disables refresh until onResponse or onError enables it again, so one request is in flight
	 * per click. The old adapter is reattached so the list shows cached rows while waiting.
	 */
	private void refreshPortfolio()
	{
		AppUtils.getInstance().setViewEnabled(refreshButton, false);

		Activity activity = getActivity();
		ListView listView = null;
		try
		{
			listView = (ListView) activity.findViewById(R.id.listId);
		}
		catch (Throwable t)
		{
		}

		if (adapter != null && listView != null)
		{
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		// The reply arrives later through onResponse, which re-enables the button.
		OrderSubmitter.getInstance().requestPortfolio();
	}

	@Override
	public final void onWillHidden()
	{
		// Clearing the callbacks on hide stops later responses from reaching this fragment's
		// views.
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
		PriceStreamingManager.getInstance().setCallback(null);
		AlternatePriceApi.getInstance().setCallback(null);

		if (refreshTimer != null)
		{
			refreshTimer.cancel();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void applyTheme()
	{
		View titleTextView = getView().findViewById(R.id.borderedTextView);
		// Only the title text view gets the white border, using the given side flags.
		ThemeHelper.applyBorderStyle((TextView) titleTextView, true, true, false, false, Color.WHITE);
	}

	@Override
	public final void onResponse(XmlRequest hkexRequest, XMLApiResponseMessage responseHandler, int requestTag)
	{
		// Only portfolio responses are handled; any other response leaves the button state
		// unchanged.
		if (responseHandler != null && responseHandler instanceof portfolio_response)
		{
			AppUtils.getInstance().setViewEnabled(refreshButton, true);
			Activity activity = getActivity();

			portfolio = (portfolio_response) responseHandler;
			rebuildSummaryList();

			// Without a timestamp, the list is still rebuilt, but the footer is not updated and no
			// auto-refresh timer starts.
			String timestamp = responseHandler.getLastUpdated();
			if (timestamp != null)
			{
				((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(timestamp);
				if (refreshTimer != null)
				{
					refreshTimer.cancel();
				}

				timeEllapsedPrefix = timeEllapsedTextView.getText().toString();
				try
				{
					if (SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0)
					{
						// Example: an interval of 30000 ms runs the timer for 30100 ms with
						// one-second ticks, so the countdown shows 30, 29 and so on, via
						// millisUntilFinished / 1000.
						refreshTimer = new CountDownTimer(SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100, 1000)
						{
							@Override
							public void onTick(long millisUntilFinished)
							{
								if (ExtendedApplication.getInstance().showRefreshCountdown)
								{
									timeEllapsedTextView.setText(timeEllapsedPrefix + getActivity().getResources().getString(R.string.stringCountdownPrefix) + " " + millisUntilFinished / 1000);
								}
							}

							@Override
							public void onFinish()
							{
								if (ExtendedApplication.getInstance().showRefreshCountdown)
								{
									timeEllapsedTextView.setText(timeEllapsedPrefix + timeEllapsedPrefix + getActivity().getResources().getString(R.string.stringRefreshSuffix));
								}
								// The simulated click requests a fresh portfolio, and that
								// response starts the next countdown, which keeps auto-refresh
								// looping.
								refreshButton.callOnClick();
							}
						};
						refreshTimer.start();
					}
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
	}

	private void rebuildSummaryList()
	{
		try
		{
			if (portfolio == null)
			{
				return;
			}

			// A new adapter is built each time, so a currency change fully replaces the old rows;
			// failures such as a missing list view are swallowed.
			final portfolio_response portfolio = this.portfolio;
			final ListView listView = (ListView) getActivity().findViewById(R.id.listId);
			final AccountSummaryAdapter adapter = new AccountSummaryAdapter();
			// The rows are produced by the response model for the currently selected baseCurrency.
			adapter.appendDataObject(portfolio.toAccountSummaryListEntryArray(baseCurrency));
			this.adapter = adapter;
			listView.setAdapter(this.adapter);
			adapter.notifyDataSetChanged();
		}
		catch (Throwable t)
		{
		}
	}

	@Override
	public final void onError()
	{
		// Re-enables refresh so the user can retry; no timer is restarted here.
		AppUtils.getInstance().setViewEnabled(refreshButton, true);
	}

	@Override
	public final void onQuotes(HashMap<Integer, String> check)
	{
		Activity activity = getActivity();
		View viewById = activity.findViewById(R.id.listId);
		AccountSummaryAdapter adapter = new AccountSummaryAdapter();

		new StringBuilder("---------------- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_EXCHANGE)).append(" ").append(check.get(PriceStreamingManager.TAG_PRODUCT)).append(" ")
		        .append(check.get(PriceStreamingManager.TAG_NAME));
		new StringBuilder("-- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_UPDATE_TIME));
		new StringBuilder("-- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_NOMINAL));
		new StringBuilder("-- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_KEY_3));
		new StringBuilder("-- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_KEY_4));
		new StringBuilder("-- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_KEY_7));
		new StringBuilder("-- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_KEY_5));
		new StringBuilder("-- messageReceviedForResponse : ").append(check.get(PriceStreamingManager.TAG_KEY_6));
	}
}
