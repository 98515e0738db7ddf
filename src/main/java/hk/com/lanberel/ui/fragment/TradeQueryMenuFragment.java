/*
 * Builds the trade query menu: six buttons whose listeners read the market field when clicked.
 * That field is set in onActivityCreated, which also lets a user setting hide the cash and stock
 * entries. onWillAppear fills lastUpdatedText from the shared OrderInfo and, when the user's
 * auto-refresh interval is positive, starts a PortfolioRefreshTimer that writes to that same view.
 * onWillHidden cancels the timer, so at most one countdown runs at a time.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hk.com.lanberel.res.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.util.LanguageManager;

/**
 * Menu of trade queries for one market. Each button opens CNTradeQueryDetailActivity with
 * "content", optional "kind", a title string id and the market. In onWillAppear it also shows the
 * last-updated time and an auto-refresh countdown.
 */
public final class TradeQueryMenuFragment extends ExtendedFragment {
	/**
	 * The deal and entrust listeners differ only in "content" ("Deal" or "Entrust"), "kind"
	 * ("today" or "history") and the title resource id, which is passed as an int.
	 */
	private View.OnClickListener dealTodayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent detail = new Intent(getActivity(), CNTradeQueryDetailActivity.class);
			detail.putExtra("content", "Deal");
			detail.putExtra("kind", "today");
			detail.putExtra("title", R.string.today_deal_title);
			detail.putExtra("market", market);

			// Each detail screen shows a back button and hides the drawer button.
			detail.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			detail.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			startActivity(detail);
		}

	};
	private View.OnClickListener dealHistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent detail = new Intent(getActivity(), CNTradeQueryDetailActivity.class);
			detail.putExtra("content", "Deal");
			detail.putExtra("kind", "history");
			detail.putExtra("title", R.string.history_deal_title);
			detail.putExtra("market", market);

			detail.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			detail.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			startActivity(detail);
		}

	};
	private View.OnClickListener entrustTodayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent detail = new Intent(getActivity(), CNTradeQueryDetailActivity.class);
			detail.putExtra("content", "Entrust");
			detail.putExtra("kind", "today");
			detail.putExtra("title", R.string.today_entrust_title);
			detail.putExtra("market", market);

			detail.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			detail.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			startActivity(detail);
		}
	};
	private View.OnClickListener entrustHistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent detail = new Intent(getActivity(), CNTradeQueryDetailActivity.class);
			detail.putExtra("content", "Entrust");
			detail.putExtra("kind", "history");
			detail.putExtra("title", R.string.history_entrust_title);
			detail.putExtra("market", market);

			detail.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			detail.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			startActivity(detail);
		}
	};
	/**
	 * The cash and stock listeners send no "kind" extra, only content, title and market.
	 */
	private View.OnClickListener cashListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent detail = new Intent(getActivity(), CNTradeQueryDetailActivity.class);
			detail.putExtra("content", "Cash");
			detail.putExtra("title", R.string.cash_title);
			detail.putExtra("market", market);

			detail.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			detail.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			startActivity(detail);
		}

	};
	private View.OnClickListener stockListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent detail = new Intent(getActivity(), CNTradeQueryDetailActivity.class);
			detail.putExtra("content", "Stock");
			detail.putExtra("title", R.string.stock_title);
			detail.putExtra("market", market);

			detail.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			detail.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			startActivity(detail);
		}

	};
	private View todayDealButton;
	private View todayEntrustButton;
	private View historyDealButton;
	private View historyEntrustButton;
	private View cashButton;
	private View stockButton;
	private FrameLayout container;
	/**
	 * Package-private so that PortfolioRefreshTimer can write the countdown into it.
	 */
	TextView lastUpdatedText;
	/**
	 * Holds the only running countdown; it is cancelled before being replaced or when the fragment
	 * hides.
	 */
	private CountDownTimer refreshTimer;
	protected String market;

	public static TradeQueryMenuFragment newInstance(String currentMarket) {
		TradeQueryMenuFragment f = new TradeQueryMenuFragment();
		Bundle args = new Bundle();// 数据包
		args.putString("currentMarket", currentMarket);
		f.setArguments(args);// 设置参数
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trade_query_menu_fragment, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listeners read market at click time, so the value set here is what every detail
		// screen receives; a missing argument gives "".
		market = getArguments().getString("currentMarket", "");
		// get views
		todayDealButton = getView().findViewById(R.id.today_deal_button);
		todayEntrustButton = getView().findViewById(R.id.today_entrust_button);
		historyDealButton = getView().findViewById(R.id.history_deal_button);
		historyEntrustButton = getView().findViewById(R.id.history_entrust_button);
		cashButton = getView().findViewById(R.id.cash_button);
		stockButton = getView().findViewById(R.id.stock_button);
		container = (FrameLayout) getView().findViewById(R.id.container);
		lastUpdatedText = (TextView) getView().findViewById(R.id.last_updated_timer_text);
		todayDealButton.setOnClickListener(dealTodayListener);
		historyDealButton.setOnClickListener(dealHistoryListener);
		todayEntrustButton.setOnClickListener(entrustTodayListener);
		historyEntrustButton.setOnClickListener(entrustHistoryListener);
		cashButton.setOnClickListener(cashListener);
		stockButton.setOnClickListener(stockListener);
		// When the user setting asks for it, the cash/stock container and both of its buttons are
		// hidden together.
		if (SessionManager.getInstance().getUserSetting().HideCNModeMarketCashAndStockQuery()) {
			View stock_cash_menu_container_fragment = getView().findViewById(R.id.stock_cash_menu_container);
			stock_cash_menu_container_fragment.setVisibility(View.GONE);
			cashButton.setVisibility(View.GONE);
			stockButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override

	public final void onWillHidden() {
		// Cancelling stops the ticks and skips onFinish, so no portfolio refresh is requested
		// while the menu is hidden.
		if(refreshTimer!=null)
		{
			refreshTimer.cancel();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onWillAppear() {
		if(refreshTimer!=null)
		{
			refreshTimer.cancel();
		}
		// The time comes from the shared OrderInfo, not from a response received by this fragment.
		String temp = String.format("%s %s", new Object[]{LanguageManager.getInstance().getStringById(R.string.last_updated),
				OrderInfo.getInstance().getLast_updated_string()});
		// Without a bound text view, no label is set and no timer is started.
		if (lastUpdatedText != null) {
			lastUpdatedText.setText(temp);
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			// The base text is read back after setText, so it equals temp; the timer appends the
			// countdown to it.
			String lastUpdatedTimesString = lastUpdatedText.getText().toString();
			// start the timer for auto refresh
			if (SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {
				refreshTimer = new PortfolioRefreshTimer(this, SessionManager.getInstance().getUserSetting()
						.getPortfolioAutoRefreshTimeInterval() + 100, lastUpdatedTimesString);
				refreshTimer.start();
			}
		}
	}

	/**
	 * The menu applies no theme changes.
	 */
	@Override
	public void applyTheme() {

	}
}
