/*
 * Shows one side of an order book, ask or bid, as a list of at most five price levels, or as a
 * single formatted price in a summary box. newInstance stores the side in the "title" argument.
 * onActivityCreated reads it into side, styles the header and attaches a TradeTableAdapter, so it
 * must run before reloadBidAskData or clearTable. reloadBidAskData fills the shared quote arrays
 * for both sides from a streaming data map, then builds rows for this fragment's side only. A
 * "clearBidAskData" broadcast empties the table while the view exists, and tapping a row
 * broadcasts "CNReloadPrice" with that row's price and the current market.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.TradeTableAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The BidAskFragment contains a table:</br> (bid / ask, price, quantity)</br>
 */
public final class BidAskFragment extends ExtendedFragment {
	/**
	 * Either "ask" or "bid", taken from the "title" argument; it chooses the header style, which
	 * arrays become rows and which price showQuoteMessage displays.
	 */
	protected String side;
	protected String stockCode;
	/**
	 * Set by reloadBidAskData and sent with the row-click broadcast; it is null until the first
	 * reload.
	 */
	protected String market;
	protected TextView summaryView;
	protected TextView clientTypeView;
	protected TextView titleView;
	/**
	 * Running prices used while filling levels under the risk-warning path: level 0 sets them from
	 * the data map and each later level steps them by one tick, so they carry state between loop
	 * iterations and across reloads.
	 */
	protected Double askPrice;
	protected Double bidPrice;
	protected ListView listView;
	/**
	 * Replaced by a fresh list on every reload or clear rather than changed in place, then handed
	 * to the adapter.
	 */
	protected ArrayList<CNTradeTableModel> rows = null;
	protected TradeTableAdapter adapter = null;
	protected ArrayList<String> askLabels;
	protected ArrayList<String> bidLabels;
	/**
	 * Created in onActivityCreated; reloadBidAskData overwrites its name, code and market, and the
	 * broker, price and volume arrays of both sides.
	 */
	protected Quote quote = null;

	/**
	 * Returns 0 until the summary view has been laid out, as View.getHeight does before layout.
	 */
	public final int getTextViewHeight() {
		return summaryView.getHeight();
	}

	/**
	 * New instance.
	 * 
	 * @return fragment
	 */
	public static BidAskFragment newInstance(String title) {
		// The side string travels in the arguments bundle, so it survives fragment re-creation;
		// pass "ask" or "bid", since any other value leaves the header unstyled and the table
		// empty.
		BidAskFragment fragment = new BidAskFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("clearBidAskData");
		// Registered on the global context on every onCreateView and unregistered in
		// onDestroyView, so each view holds exactly one registration.
		hk.lanberel.ketradepro.marketinfo.util.MarketUtils.getGlobalContext().registerReceiver(clearReceiver, filter);

		View view = inflater.inflate(R.layout.bidAskFragment, container, false);
		return view;
	}

	/**
	 * Binds the views, applies side-specific styling and sets up the adapter and click handling;
	 * the adapter is created only once, so a re-created view reuses the same instance and its
	 * current rows.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initialize views
		listView = (ListView) getView().findViewById(R.id.bidAskList);
		this.titleView = (TextView) getView().findViewById(R.id.titleText);
		this.summaryView = (TextView) getView().findViewById(R.id.summaryText);
		this.clientTypeView = (TextView) getView().findViewById(R.id.clientTypeText);

		this.side = getArguments().getString("title");
		this.titleView.setText(side);
		// The raw side string is shown first and then replaced by a localized title; any side
		// other than "ask" or "bid" keeps the raw text with default colors.
		if (side.equals("ask")) {
			this.titleView.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.askTitleBackground));
			this.titleView.setText(R.string.askTitle);
			this.summaryView.setBackgroundResource(R.drawable.askSummaryBackground);
		} else if (side.equals("bid")) {
			this.titleView.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.bidTitleBackground));
			this.titleView.setText(R.string.bidTitle);
			this.summaryView.setBackgroundResource(R.drawable.bidSummaryBackground);
		}

		// Init Adapter
		if (this.adapter == null) {
			// table type = "trade"
			this.adapter = new TradeTableAdapter("trade");
		}

		// init quote
		this.quote = new Quote();

		// set table
		listView.setAdapter(adapter);

		// add onItemClickListener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's price string is broadcast with the market from the last reload, so a
				// tap before any reload sends a null market.
				CNTradeTableModel model = (CNTradeTableModel) parent.getItemAtPosition(position);
				// broadcast the price of the selected row
				hk.lanberel.ketradepro.marketinfo.util.MarketUtils.getGlobalContext().sendBroadcast(
						hk.lanberel.ketradepro.marketinfo.util.MarketUtils.buildIntentWithStringExtra("CNReloadPrice", "tablePrice", model.getStockPrice(), "market", market));
			}
		});
	}

	/**
	 * Clears the table.
	 */
	public final void clearTable() {
		// add data to adapter
		rows = new ArrayList<CNTradeTableModel>();
		// Needs the adapter from onActivityCreated; when called from the broadcast receiver, it
		// swaps in an empty list and refreshes the list view.
		adapter.setDataObject(rows);
		adapter.notifyDataSetChanged();

	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onDestroyView() {
		// Pairs with the registerReceiver call in onCreateView; after this the fragment no longer
		// reacts to clear broadcasts.
		hk.lanberel.ketradepro.marketinfo.util.MarketUtils.getGlobalContext().unregisterReceiver(clearReceiver);
		super.onDestroyView();
	}

	/**
	 * These hooks from ExtendedFragment do nothing here; styling is applied once in
	 * onActivityCreated.
	 */
	@Override
	public final void applyTheme() {

	}

	@Override
	public final void onWillAppear() {

	}

	@Override
	public final void onWillHidden() {

	}

	/**
	 * The Class ClearReceiver.
	 */
	private final class ClearReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Null intents are ignored, and an exception while checking the action or clearing is
			// only printed, so the broadcast does not propagate it.
			if (intent == null)
				return;
			try {
				if (intent.getAction().equals("clearBidAskData")) {
					clearTable();
				}
			} catch (Exception e) {

				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * One receiver instance, so the object registered in onCreateView is the same one unregistered
	 * in onDestroyView.
	 */
	private BroadcastReceiver clearReceiver = new ClearReceiver();;

	/**
	 * Reload bid ask data.
	 * 
	 * @param stockCode
	 *            the stock code
	 * @param dataMap
	 *            the data map
	 */
	public final void reloadBidAskData(String market, String stockCode, HashMap<Integer, String> dataMap) {
		// Switching to table mode hides the summary box that showQuoteMessage shows.
		try {
			listView.setVisibility(View.VISIBLE);
			summaryView.setVisibility(View.GONE);

			this.stockCode = stockCode;
			this.market = market;
			// implement ask bid data
			this.quote.setName(dataMap.get(PriceStreamingManager.TAG_NAME));
			this.quote.setCode(this.stockCode);
			TradeUtils.getInstance();
			// The quote's market flag comes from TradeUtils using the code just set; it is later
			// passed to the connection-error check when deeper levels are masked.
			this.quote.market = TradeUtils.getHkFlag(this.quote.getStock().getCode());
			double tickSize;

			// get and parse data (bid)
			String bidPriceStr = dataMap.get(PriceStreamingManager.TAG_KEY_11);
			// Level-one bid price and quantity, used only when no full bid depth string is
			// present.
			String bidQtyStr = dataMap.get(PriceStreamingManager.TAG_KEY_24);
			String bidStr = dataMap.get(PriceStreamingManager.TAG_BID);
			PriceStreamingManager.getInstance();
			// The product type from message code 210 selects the tick ladder used to derive deeper
			// price levels.
			String productType = PriceStreamingManager.getQuoteValue(dataMap, PriceQuoteManager.msgCode210);
			if (bidStr != null) {
				// Depth string format: levels separated by "@", each level "broker,price,volume";
				// for example "12,3.45,1000" gives broker 12, price 3.45 and volume "1000".
				String[] entries = bidStr.split("@");
				if (entries != null) {
					// Resets the first ten levels, so slots past the received depth show a zero
					// price and an empty volume.
					for (int i = 0; i < 10; i++) {
						this.quote.bidBrokers[i] = 0;
						this.quote.bidPrices[i] = 0.0;
						this.quote.bidVolumes[i] = "";
					}

					// At most ten levels are read; any extra entries are ignored.
					int bound = entries.length < 10 ? entries.length : 10;
					for (int i = 0; i < bound; i++) {
						String[] fields = entries[i].split(",");
						if (entries.length >= 3) {
							// In the risk-warning path, level 0 takes its price from the level-one
							// field, and deeper levels are either masked or derived from level 0
							// by tick steps rather than read from the depth string.
							if (ExtendedApplication.isRiskWarningShown) {
								if (i != 0) {
									// Masks the level with "-" when the user lacks real-time
									// entitlement for the market and handleConnectionError returns
									// false; otherwise the level's price is computed.
									if (!SessionManager.getInstance().hasRealtimeEntitlement(this.market)
											&& !SessionManager.getInstance().handleConnectionError(this.quote.market)) {
										this.quote.bidPrices[i] = 0.0;
										this.quote.bidBrokers[i] = 0;
										this.quote.bidVolumes[i] = "-";
										continue;
									} else {
										if (productType != "") {
											// Example: with bidPrice 10.00 and a ladder tick of
											// 0.02, level 1 becomes 9.98 and level 2 becomes 9.96;
											// if bidPrice is not positive, the reset price of 0.0
											// stays.
											if (bidPrice > 0) {
												// step one tick below the previous level
												tickSize = TradeUtils.getLadderTickSizeAlt(productType, bidPrice);
												bidPrice -= tickSize;
												this.quote.bidPrices[i] = bidPrice;
											}

										}

										// Broker and volume still come from the depth entry even
										// when the price is derived.
										this.quote.bidBrokers[i] = CommonUtils.parseIntSafe(fields[0]);
										this.quote.bidVolumes[i] = fields[2];
										continue;
									}
								} 
								else {
									// bid
									bidPrice = CommonUtils.parseDoubleSafe(dataMap.get(PriceStreamingManager.TAG_KEY_11));
									// Stores the level-one price in bidPrice as the starting point
									// for the tick steps of the following levels.
									this.quote.bidPrices[i] = bidPrice;
								}
							} else {
								// Outside the risk-warning path all prices come from the depth
								// string, except that an empty first-level price falls back to the
								// level-one field.
								if (i == 0 && fields[1].equals("")) {
									this.quote.bidPrices[i] = CommonUtils.parseDoubleSafe(dataMap.get(PriceStreamingManager.TAG_KEY_11));
								} else
									this.quote.bidPrices[i] = CommonUtils.parseDoubleSafe(fields[1]);

							}

							this.quote.bidBrokers[i] = CommonUtils.parseIntSafe(fields[0]);
							this.quote.bidVolumes[i] = fields[2];
						}
					}
				}
			}

			else {
				// With no depth string only level 0 is filled, from the level-one fields; a
				// missing or unparsable price shows 0.0 with volume "0".
				this.quote.bidBrokers[0] = 0;
				try {
					this.quote.bidPrices[0] = Double.parseDouble(bidPriceStr);
					this.quote.bidVolumes[0] = bidQtyStr;
				} catch (Exception e) {
					e.printStackTrace();
					this.quote.bidPrices[0] = 0.0;
					this.quote.bidVolumes[0] = "0";
				}

				// Deeper levels are shown as "-" in this case.
				for (int i = 1; i < 11; i++) {
					this.quote.bidBrokers[i] = 0;
					this.quote.bidPrices[i] = 0.0;
					this.quote.bidVolumes[i] = "-";
				}
			}

			// get and parse data (ask)
			String askPriceStr = dataMap.get(PriceStreamingManager.TAG_KEY_12);
			String askQtyStr = dataMap.get(PriceStreamingManager.TAG_KEY_25);

			// The ask side repeats the bid parsing, except that derived levels step up by one tick
			// using getLadderTickSize instead of down using getLadderTickSizeAlt.
			String askStr = dataMap.get(PriceStreamingManager.TAG_ASK);
			if (askStr != null) {
				String[] entries = askStr.split("@");
				if (entries != null) {
					for (int i = 0; i < 10; i++) {
						this.quote.askBrokers[i] = 0;
						this.quote.askPrices[i] = 0.0;
						this.quote.askVolumes[i] = "";
					}

					int bound = entries.length < 10 ? entries.length : 10;
					for (int i = 0; i < bound; i++) {
						String[] fields = entries[i].split(",");
						if (entries.length >= 3) {
							if (ExtendedApplication.isRiskWarningShown) {

								/**
								 * Not allow to show real time price if not
								 * entitled
								 **/

								if (i != 0) {
									if (!SessionManager.getInstance().hasRealtimeEntitlement(this.market)
											&& !SessionManager.getInstance().handleConnectionError(this.quote.market)) {
										this.quote.askPrices[i] = 0.0;
										this.quote.askBrokers[i] = 0;
										this.quote.askVolumes[i] = "-";
										continue;
									} else {
										if (productType != "") {
											if (askPrice > 0) {
												// step one tick above the previous level
												tickSize = TradeUtils.getLadderTickSize(productType, askPrice);
												// Example: askPrice 10.00 with a tick of 0.02 gives
												// 10.02 for level 1 and 10.04 for level 2.
												askPrice += tickSize;
												this.quote.askPrices[i] = askPrice;
											}

										}

										this.quote.askVolumes[i] = fields[2];
										this.quote.askBrokers[i] = CommonUtils.parseIntSafe(fields[0]);
										continue;
									}
								} else {
									// ask
									askPrice = CommonUtils.parseDoubleSafe(dataMap.get(PriceStreamingManager.TAG_KEY_12));
									this.quote.askPrices[i] = askPrice;
								}
							} else {
								if (i == 0 && fields[1].equals("")) {
									this.quote.askPrices[i] = CommonUtils.parseDoubleSafe(dataMap.get(PriceStreamingManager.TAG_KEY_12));
								} else
									this.quote.askPrices[i] = CommonUtils.parseDoubleSafe(fields[1]);

							}

							this.quote.askVolumes[i] = fields[2];
							this.quote.askBrokers[i] = CommonUtils.parseIntSafe(fields[0]);
						}
					}
				}

			} else {
				// Same fallback as the bid side, using the level-one ask fields.
				this.quote.askBrokers[0] = 0;
				try {
					this.quote.askPrices[0] = Double.parseDouble(askPriceStr);
					this.quote.askVolumes[0] = askQtyStr;
				} catch (Exception e) {
					e.printStackTrace();
					this.quote.askPrices[0] = 0.0;
					this.quote.askVolumes[0] = "0";
				}

				for (int i = 1; i < 11; i++) {
					this.quote.askBrokers[i] = 0;
					this.quote.askPrices[i] = 0.0;
					this.quote.askVolumes[i] = "-";
				}
			}
			// implement ask bid data end

			try {
				// add data to adapter
				rows = new ArrayList<CNTradeTableModel>();
				// Labels are rebuilt from resources on each reload, five per side, which limits
				// each table to five rows.
				askLabels = new ArrayList<String>();
				bidLabels = new ArrayList<String>();

				askLabels.add(getResources().getString(R.string.askLevel1));
				askLabels.add(getResources().getString(R.string.askLevel2));
				askLabels.add(getResources().getString(R.string.askLevel3));
				askLabels.add(getResources().getString(R.string.askLevel4));
				askLabels.add(getResources().getString(R.string.askLevel5));
				bidLabels.add(getResources().getString(R.string.bidLevel1));
				bidLabels.add(getResources().getString(R.string.bidLevel2));
				bidLabels.add(getResources().getString(R.string.bidLevel3));
				bidLabels.add(getResources().getString(R.string.bidLevel4));
				bidLabels.add(getResources().getString(R.string.bidLevel5));

				if (this.quote == null)
					return;
				// Only this fragment's side becomes rows; the last argument tags each row as ask
				// ("S") or bid ("B").
				if (side.equals("ask")) {
					// Uses every level if the array holds fewer than five, otherwise the first
					// five.
					if (this.quote.askBrokers.length < 5) {
						for (int i = 0; i < this.quote.askBrokers.length; i++) {
							rows.add(new CNTradeTableModel(this.askLabels.get(i), FormatUtils.formatPrice(this.quote.askPrices[i]), this.quote.askVolumes[i], String.valueOf(this.quote.askBrokers[i]), "S"));

						}
					} else {
						for (int i = 0; i < 5; i++) {
							rows.add(new CNTradeTableModel(this.askLabels.get(i), FormatUtils.formatPrice(this.quote.askPrices[i]), this.quote.askVolumes[i], String.valueOf(this.quote.askBrokers[i]), "S"));

						}
					}
				} else {
					if (side.equals("bid")) {
						if (this.quote.bidBrokers.length < 5) {
							for (int i = 0; i < this.quote.bidBrokers.length; i++) {
								rows.add(new CNTradeTableModel(this.bidLabels.get(i), FormatUtils.formatPrice(this.quote.bidPrices[i]), this.quote.bidVolumes[i], String.valueOf(this.quote.bidBrokers[i]), "B"));

							}
						} else {
							for (int i = 0; i < 5; i++) {
								rows.add(new CNTradeTableModel(this.bidLabels.get(i), FormatUtils.formatPrice(this.quote.bidPrices[i]), this.quote.bidVolumes[i], String.valueOf(this.quote.bidBrokers[i]), "B"));

							}
						}
					}
				}
				listView.setDivider(null);
				listView.setDividerHeight(0);
				// Setting the adapter again and notifying it makes the list redraw with the new
				// rows.
				adapter.setDataObject(rows);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} catch (Throwable throwable) {

				// A failure while building rows is printed and ends the reload.
				throwable.printStackTrace();
				return;
			}
		} catch (final Exception e) {
			// Failures while parsing are printed and stop the reload before any rows are built.
			e.printStackTrace();
		}
	}

	/**
	 * Show quote message.
	 * 
	 * @param ask
	 *            the ask
	 * @param bid
	 *            the bid
	 */
	public final void showQuoteMessage(String ask, String bid) {
		// Switches to summary mode: hides the table and shows this side's price formatted by
		// FormatUtils; any side other than "ask" shows the bid value.
		listView.setVisibility(View.GONE);
		summaryView.setVisibility(View.VISIBLE);

		if (side.equals("ask")) {
			titleView.setGravity(Gravity.CENTER);
			summaryView.setText(FormatUtils.formatPriceString(ask));
		} else {
			titleView.setGravity(Gravity.CENTER);
			summaryView.setText(FormatUtils.formatPriceString(bid));
		}
	}

	/**
	 * Sets the table client type.
	 * 
	 * @param string
	 *            the new table client type
	 */
	public final void setTableClientType(String string) {
		// Makes the client type label visible and sets its text; nothing in this class hides it
		// again.
		clientTypeView.setVisibility(View.VISIBLE);
		clientTypeView.setText(string);
	}

}
