/*
 * Renders a single-stock quote screen and routes the user's actions from it to order entry,
 * watchlist and the other tabs. onCreateView inflates the layout, and onViewCreated looks up the
 * child views, installs the input, menu and button listeners, and ends by calling
 * updatePropertyPairs. updatePropertyPairs chooses the rows of the property list and the board and
 * broker geometry from the stock type, real-time status and streaming mode, then always calls
 * reloadData. reloadData fills in the name, price, change, status, bid/ask labels and broker
 * volumes. The shared `quote` field is read by every render method and by the buy, sell and
 * watchlist handlers, and the nested QuoteSummaryFragment gets a copy of the header data. Zoom
 * state sets itemHeight, which sizes the board, chart and broker layout through applyZoom and
 * updateTextSizes.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.CoInfoSection;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexField;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.NavigationTarget;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.StockDetailTab;
import hk.lanberel.ketradepro.marketinfo.adapters.PropertyListAdapter;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.Quote.PropertyPair;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import hk.lanberel.ketradepro.marketinfo.views.ListViewInScrollView;
import hk.lanberel.ketradepro.ui.AYPressedEffectImageView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Quote tab fragment whose render methods dereference views found in onViewCreated, so they can
 * only run after the view exists. The empty hooks onOrderInputChanged, onBrokerLayoutChanged and
 * onChartFrameChanged are left for subclasses.
 */
public class QuoteFragment extends BaseTabFragment {

	/**
	 * Called after Enter or search on a non-empty quantity, and also after the quantity is preset
	 * to "1" for two package names. It does nothing here, so any order behaviour for it comes from
	 * an override.
	 */
	protected void onOrderInputChanged() {

	}

	/**
	 * Shown only for real-time HKEX quotes when the manager enables the broker plate. Tapping it
	 * shows headerFragment.
	 */
	private AYPressedEffectImageView brokerPlateButton;
	/**
	 * Shows the market badge for the quote's stock, which reloadData sets on each refresh.
	 */
	private ImageView shareToggleImage;
	private ImageView stockIcon;
	private TextView nameView;
	private TextView priceView;
	/**
	 * Coloured bar whose background resource comes from the sign of quote.change. It is hidden
	 * when the quote is suspended or has no previous close.
	 */
	private View changeIndicator;
	private TextView changeView;
	private TextView changePercentView;
	private TextView statusView;
	/**
	 * Number of lots the user types. Every edit recomputes the total amount, and gaining focus
	 * clears it.
	 */
	private EditText lotEditInput = null;
	/**
	 * Single list instance shared with quoteListAdapter. updatePropertyPairs refills it in place,
	 * so the adapter keeps the same reference. Each pair fills a left and a right column, with
	 * IndexField.Unknown used on the side that has no field.
	 */
	private ArrayList<Quote.PropertyPair> propertyPairs;
	private TextView totalAmountView = null;
	private ListViewInScrollView quoteListView;
	private PropertyListAdapter quoteListAdapter;
	private EditText orderQuantityInput;
	private ImageView actionImageView = null;
	private Quote quote;
	/**
	 * Chooses 56 dp rows and a 1.2x bid/ask font when true, and 28 dp rows with the base font when
	 * false.
	 */
	private boolean zoomed = false;
	/**
	 * Row height in pixels and the unit for the other heights: the bid/ask board is 6 or 10 rows,
	 * the chart 5 rows, and the broker layout's top margin 5 or 6 rows.
	 */
	private int itemHeight = AppUtils.dpToPx(28);
	/**
	 * Created once per fragment and attached in onViewCreated through QuoteSummaryFragment.showIn.
	 * reloadData pushes price, change, trade times and brokers into it.
	 */
	private QuoteSummaryFragment headerFragment;

	/**
	 * Starts with an empty Quote so that render methods reading quote.getStock() have an object to
	 * work on before real data arrives.
	 */
	public QuoteFragment() {
		quote = new Quote();
		propertyPairs = new ArrayList<Quote.PropertyPair>();
		zoomed = false;
		headerFragment = new QuoteSummaryFragment();
	}

	public ImageView getActionImageview() {
		return actionImageView;
	}

	/**
	 * Flips the zoom flag and relays out at once. The view must already exist, because
	 * updateTextSizes dereferences bidAskBoardView.
	 */
	public final void toggleZoom() {
		zoomed = !zoomed;
		applyZoom();

	}


	/**
	 * Sets itemHeight from 56 or 28 dp before updateTextSizes reads it, so the board, chart and
	 * margins use the new row height. For example, 56 px rows give a 336 px board.
	 */
	private void applyZoom() {
		if (zoomed) {
			setListItemHeight(56);
		} else {
			setListItemHeight(28);
		}
		updateTextSizes();

	}

	/**
	 * Copied from the quote in reloadData and zeroed when the quote has no stock code.
	 * updateTotalAmount multiplies them with the typed lot count.
	 */
	private int lotSize = 1;
	private double nominalPrice = 0;

	public View getLotEditText() {
		return lotEditInput;
	}

	public View getLotTextView() {
		return totalAmountView;
	}

	public ListViewInScrollView getListView() {
		return quoteListView;
	}

	public PropertyListAdapter getListViewAdapter() {
		return quoteListAdapter;
	}
	/**
	 * Only stores the flag and does not relay out. onViewCreated applies it if it is true, and
	 * reloadData uses it for the broker font size.
	 */
	public void setIsZoom(boolean zoom){
		zoomed = zoom;
	}

	public int getListItemHeight() {
		return itemHeight;
	}

	private View bidAskBoardLayoutView;
	private View bidAskBoardView;

	public View getBidAskBoardLayout() {
		return bidAskBoardLayoutView;
	}

	public View getBidAskBoard() {
		return bidAskBoardView;
	}

	private TextView bidPriceView;
	private TextView askPriceView;
	private LinearLayout bidBrokerLayout;
	private LinearLayout askBrokerLayout;

	/**
	 * Hidden in onViewCreated. The setter swaps the reference without changing what is shown on
	 * screen.
	 */
	private LinearLayout bidAskExpandLayout;

	public LinearLayout getBidaskexpandlayout() {
		return bidAskExpandLayout;
	}

	public void setBidaskexpandlayout(LinearLayout layout) {
		bidAskExpandLayout = layout;
	}

	protected final Quote getQuote() {
		return quote;
	}

	/**
	 * Replaces the shared quote without redrawing anything. The screen keeps showing old data
	 * until updatePropertyPairs or reloadData runs.
	 */
	protected final void setQuote2(Quote q) {
		quote = q;
	}

	/**
	 * Stays -1 until onViewCreated sets it to R.id.order_input_layout. It is passed to the wrapper
	 * when an order form is opened.
	 */
	private int orderLayoutId = -1;

	protected final int getOrderLayoutId() {
		return orderLayoutId;
	}

	protected final EditText getQuantityInput() {
		return orderQuantityInput;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the share toggle and the chart frame are looked up here. All other views are bound
		// in onViewCreated.
		View view = inflater.inflate(R.layout.fragment_quote, container, false);
		shareToggleImage = (ImageView) view.findViewById(R.id.share_toggle_image);
		chartFrameLayout = (FrameLayout) view.findViewById(R.id.chart_frame_layout);
		shareToggleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareToggleClicked(v);
			}
		});
		return view;
	}

	public void onShareToggleClicked(View v) {
		new StringBuilder("ahShareToggleImageView : ").append(quote.getStock().getCode());
	}
	
	
	/**
	 * Opens the buy form for the quote's exchange and code in orderLayoutId. If the manager
	 * reports zero available exchanges, it shows a dialog on the UI thread and returns before any
	 * order call. The OK button's listener is empty, so pressing it only dismisses the dialog.
	 */
	public void onBuyClick() {
		new StringBuilder("QuoteFragmentbuybuybuy : ").append(orderLayoutId);
		if(MarketInfoManager.getInstance().getAvailExchange()==0){
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Holo_Dialog);
	        builder.setMessage(R.string.no_exchange_available);
	        builder.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) { 
	            }
	        });
	        getActivity().runOnUiThread(new Runnable() {
	            public void run() { 
	                AlertDialog dialog = builder.create();
	                dialog.show();
	            }
	        }); 
	        
			return;
		}
		WrapperHolder.getWrapperInstance().showBuyOrder(this,quote.getExchangeCode(),quote.getCode(),orderLayoutId);
			
	}
	
	/**
	 * Sell counterpart of onBuyClick, with the same zero-exchange dialog and early return. On
	 * success it calls showSellOrder instead.
	 */
	public void onSellClick() {
		new StringBuilder("QuoteFragmentsellsellsell: ").append(orderLayoutId);
		if(MarketInfoManager.getInstance().getAvailExchange()==0){
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Holo_Dialog);
	        builder.setMessage(R.string.no_exchange_available);
	        builder.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) { 
	            }
	        });
	        getActivity().runOnUiThread(new Runnable() {
	            public void run() { 
	                AlertDialog dialog = builder.create();
	                dialog.show();
	            }
	        }); 
	        
			return;
		}
		WrapperHolder.getWrapperInstance().showSellOrder(this,quote.getExchangeCode(),quote.getCode(),orderLayoutId);
			
	}

	/**
	 * Shows headerFragment through a new transaction. This assumes showIn has already added the
	 * fragment in onViewCreated.
	 */
	public final void showQuoteHeader() {
		QuoteSummaryFragment qsf = headerFragment;
		getFragmentManager().beginTransaction().show(qsf).commit();
	}
	private FrameLayout chartFrameLayout;

	/**
	 * Casts the view found under R.id.chart_view, so that layout entry must be a ChartView for the
	 * cast to succeed.
	 */
	protected final ChartView getChartView() {
		return (ChartView) chartView;
	}

	protected final View getBrokerLayout() {
		return brokerLayout;
	}

	protected final FrameLayout getChartFrameLayout() {
		return chartFrameLayout;
	}

	/**
	 * Bound in onViewCreated. The broker layout's top margin is set to whole multiples of
	 * itemHeight so it sits below the bid/ask board.
	 */
	private View brokerLayout, chartView;

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		new StringBuilder("setNameValueWithProperty 1 : ").append(MarketInfoManager.getInstance().getquoteTitlefontSize()).append(" ").append(MarketInfoManager.getInstance().getquoteValuefontSize());
		// Registered with the wrapper before any listener can fire, so the order screens know
		// which layout to use.
		orderLayoutId = R.id.order_input_layout;
		WrapperHolder.getWrapperInstance().setOrderInputLayoutID(orderLayoutId);
		nameView = (TextView) view.findViewById(R.id.stock_name_text);
		stockIcon = (ImageView) view.findViewById(R.id.stock_icon);

		priceView = (TextView) view.findViewById(R.id.nominal_price_text);
		changeIndicator = view.findViewById(R.id.change_indicator);
		changeView = (TextView) view.findViewById(R.id.change_text);
		changePercentView = (TextView) view.findViewById(R.id.change_percent_text);

		lotEditInput = (EditText) view.findViewById(R.id.lot_edit);
		totalAmountView = (TextView) view.findViewById(R.id.total_amount_text);
		statusView = (TextView) view.findViewById(R.id.status_text);
		orderQuantityInput = (EditText) view.findViewById(R.id.quantity_edit);

		brokerPlateButton = (AYPressedEffectImageView) view.findViewById(R.id.broker_plate_button);
		// These are cleared before the lot watcher is installed, so this reset does not trigger a
		// total recalculation.
		orderQuantityInput.setText("");
		totalAmountView.setText("");

		QuoteSummaryFragment.showIn(this, headerFragment);

		// Recalculates the total after every lot change, including the clearing done by the focus
		// listener below.
		lotEditInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateTotalAmount();
			}
		});
		// Clearing on focus makes the watcher run with no lots, so the total shows the empty-total
		// string until a new value is typed.
		lotEditInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lotEditInput.setText("");
				}
			}
		});

		orderQuantityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					orderQuantityInput.setText("");
				}
			}
		});
		// Handles the search action and hardware Enter. The null check is needed because editor
		// actions from a soft keyboard may come with no KeyEvent. The keyboard is always hidden.
		// The hook runs and focus is dropped only for a non-empty quantity, and returning false
		// otherwise leaves the action to the default handling.
		orderQuantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					AppUtils.hideKeyboard(orderQuantityInput);

					if (!StockCodeUtils.isEmpty(orderQuantityInput.getText().toString())) {
						onOrderInputChanged();
						orderQuantityInput.clearFocus();
						handled = true;
					}
				}
				return handled;
			}
		});
		// The menu texts depend on streaming mode: the V2 array when the V2 format is forced,
		// otherwise the streaming array. A chooser dialog appears only while streaming is enabled.
		// Without streaming the tap goes straight to the stock's company news.
		View dashboardButtonView = view.findViewById(R.id.action_image);
		dashboardButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Resources res = getActivity().getResources();
				String[] stockMenuTexts = res.getStringArray(R.array.stock_menu);
				if (MarketInfoManager.getInstance().isStreamingEnabled()) {
					if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
						stockMenuTexts = getActivity().getResources().getStringArray(R.array.stock_menu_streaming_v2);
					} else {
						stockMenuTexts = getActivity().getResources().getStringArray(R.array.stock_menu_streaming);
					}
				}
				if (MarketInfoManager.getInstance().isStreamingEnabled()) {
					new AlertDialog.Builder(getActivity()).setTitle(R.string.stock_menu_title).setItems(
							stockMenuTexts, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// Without a quote or with an empty stock code, picking any
									// menu item does nothing.
									if (quote != null && !StockCodeUtils.isEmpty(quote.getStock().getCode())) {
										final String stockCode = quote.getStock().getCode();
										// the V2 menu has no Industry entry, so the later entries move up by one
										boolean switch_position = (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format());
										// Index mapping without V2: 0 Profile, 1 News, 2 Industry,
										// 3 Dividend, 4 Related Warrants, 5 Related CBBCs. With V2
										// the offset gives 2 Dividend, 3 Warrants and 4 CBBCs. The
										// Dividend test comes before `which == 2`, so in V2 mode
										// index 2 never reaches the Industry branch.
										if (which == 0) {
											AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.CoInfo));
											// The centre tab switch is broadcast at once, and the
											// sub-tab broadcast carrying the stock code is posted
											// 100 ms later, so it is always sent after the tab
											// switch.
											AppUtils.postDelayed(new Runnable() {
												@Override
												public void run() {
													AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", StockDetailTab.Profile, "StockCodeKey", stockCode));
												}
											}, 100);

										} else if (which == 1) {
											AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.News));
											AppUtils.postDelayed(new Runnable() {
												@Override
												public void run() {
													AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("NewsTabAction", "TabItemKey", CoInfoSection.Company, "StockCodeKey", stockCode));
												}
											}, 100);
										} else if (which == (3 - (switch_position == true ? 1 : 0))) {
											AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.CoInfo));
											AppUtils.postDelayed(new Runnable() {
												@Override
												public void run() {
													AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", StockDetailTab.Dividend, "StockCodeKey", stockCode));
												}
											}, 100);
										} else if (which == 2) {
											// Industry gets only the tab switch and no stock code,
											// so it has no delayed second broadcast.
											AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.Industry));
										} else if (which == (4 - (switch_position == true ? 1 : 0))) {
											AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.CoInfo));
											AppUtils.postDelayed(new Runnable() {
												@Override
												public void run() {
													AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", StockDetailTab.RelatedWarrants, "StockCodeKey", stockCode));
												}
											}, 100);
										} else if (which == (5 - (switch_position == true ? 1 : 0))) {
											AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.CoInfo));
											AppUtils.postDelayed(new Runnable() {
												@Override
												public void run() {
													AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", StockDetailTab.RelatedCBBCs, "StockCodeKey", stockCode));
												}
											}, 100);
										}
									}
								}
							}).create().show();

				} else if (quote != null && !StockCodeUtils.isEmpty(quote.getStock().getCode())) {
					// Non-streaming path: there is no chooser, and the result is the same as menu
					// item 1 (company news for this stock).
					final String stockCode = quote.getStock().getCode();
					AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.News));
					AppUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("NewsTabAction", "TabItemKey", CoInfoSection.Company, "StockCodeKey", stockCode));
						}
					}, 100);

				}

			}
		});
		// Adds the current quote to the watchlist. Exchange, code, pmp topic and counter id are
		// read through getQuote at tap time, so a later replaced quote is used.
		View bsView = view.findViewById(R.id.pmp_image);

		bsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hk.lanberel.ketradepro.WrapperHolder.getWrapperInstance().addToWatchlist(getQuote().getExchangeCode(), getQuote().getCode(), getQuote().getPmpTopic(), getQuote().getCounterId());
			}
		});
		brokerPlateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuoteHeader();
			}
		});
		// Buy and sell taps are ignored for one package name. The end of this method also makes
		// the quantity and lot inputs read-only for that package.
		view.findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!getActivity().getPackageName().toString().equals("example.vendor.clienta.app")) {onBuyClick();}
			}
		});

		view.findViewById(R.id.sell_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!getActivity().getPackageName().toString().equals("example.vendor.clienta.app")) {onSellClick();}
			}
		});

		// The zoom button is optional in the layout. Any error raised while wiring it is
		// swallowed, so the view setup continues.
		try {
			if (view.findViewById(R.id.zoom_button) != null) {
				view.findViewById(R.id.zoom_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleZoom();
					}
				});
			}
		} catch (Throwable t) {

		}

		// This is the same view as dashboardButtonView above, kept as a field so it can be hidden
		// and exposed through getActionImageview.
		actionImageView = (ImageView) view.findViewById(R.id.action_image);
		ImageView bsImageView = (ImageView) view.findViewById(R.id.pmp_image);
		quoteListView = (ListViewInScrollView) view.findViewById(R.id.quote_list);

		// The adapter gets the quote and the shared propertyPairs list. Later refills of that list
		// reach it through the same reference.
		quoteListAdapter = new PropertyListAdapter(getActivity(), quote, propertyPairs);
		quoteListView.setAdapter(quoteListAdapter);
		bidAskBoardLayoutView = view.findViewById(R.id.bid_ask_board_layout);
		bidAskBoardView = view.findViewById(R.id.bid_ask_board);

		getActivity().getLayoutInflater();

		brokerLayout = view.findViewById(R.id.broker_layout);
		chartView = view.findViewById(R.id.chart_view);
		// When isPhillip_logic is set, the chart and broker layout are removed from layout. Errors
		// here are swallowed.
		try {
			if (MarketInfoManager.getInstance().isPhillip_logic()) {
				chartView.setVisibility(View.GONE);
				brokerLayout.setVisibility(View.GONE);
			}
		} catch (Throwable t) {
		}

		bidPriceView = (TextView) view.findViewById(R.id.bid_price_text);
		askPriceView = (TextView) view.findViewById(R.id.ask_price_text);

		bidAskExpandLayout = (LinearLayout) view.findViewById(R.id.bid_ask_expand_layout);
		new StringBuilder("setNameValueWithProperty : ").append(MarketInfoManager.getInstance().getquoteTitlefontSize()).append(" ").append(MarketInfoManager.getInstance().getquoteValuefontSize());
		// The bid and ask labels start at the manager's title font size. updateTextSizes scales
		// them by 1.2 when zoomed.
		bidPriceView.setTextSize(MarketInfoManager.getInstance().getquoteTitlefontSize());
		askPriceView.setTextSize(MarketInfoManager.getInstance().getquoteTitlefontSize());

		bidBrokerLayout = (LinearLayout) view.findViewById(R.id.bid_broker_layout);
		askBrokerLayout = (LinearLayout) view.findViewById(R.id.ask_broker_layout);

		// Initial board height is 6 rows and chart height 5 rows. For example, with 28 px rows
		// these give 168 px and 140 px. updateTextSizes may later switch the board to 10 rows.
		ViewGroup.LayoutParams bidAskBoardParm = bidAskBoardView.getLayoutParams();
		bidAskBoardParm.height = itemHeight * 6;
		bidAskBoardView.setLayoutParams(bidAskBoardParm);

        ViewGroup.LayoutParams chartViewBoardParm = chartView.getLayoutParams();
        chartViewBoardParm.height = itemHeight * 5;
        chartView.setLayoutParams(chartViewBoardParm);

		bidAskExpandLayout.setVisibility(View.GONE);

		// Streaming mode hides the menu icon, the watchlist icon and the broker layout. Each view
		// is null-checked because a layout may omit it.
		if (MarketInfoManager.getInstance().quoteStreamingEnabled) {
			if (actionImageView != null) {
				actionImageView.setVisibility(View.GONE);
			}
			if (bsImageView != null) {
				bsImageView.setVisibility(View.GONE);
			}
			if (brokerLayout != null) {
				brokerLayout.setVisibility(View.GONE);
			}
		}
		// Fills the list rows and renders the quote. This must come after every lookup above,
		// since it writes to those views.
		updatePropertyPairs();

		// Applies a zoom requested through setIsZoom before the view existed.
		if (zoomed) {
			applyZoom();
		}
		// For two package names the quantity starts at "1", and the order hook fires as if the
		// user had confirmed it.
		if (getActivity().getPackageName().toString().equals("example.vendor.clientb.app") || getActivity().getPackageName().toString().equals("example.vendor.clientc.app")) {
			orderQuantityInput.setText("1");
			onOrderInputChanged();
			orderQuantityInput.clearFocus();
		}
		// For one package name both inputs are dimmed and made uneditable, since focus, enabling,
		// cursor and key listener are all turned off. This matches the ignored buy and sell taps.
		if (getActivity().getPackageName().toString().equals("example.vendor.clienta.app")) {
			orderQuantityInput.setAlpha(0.5f);
			orderQuantityInput.setFocusable(false);
			orderQuantityInput.setEnabled(false);
			orderQuantityInput.setCursorVisible(false);
			orderQuantityInput.setKeyListener(null);
			lotEditInput.setAlpha(0.5f);
			lotEditInput.setFocusable(false);
			lotEditInput.setEnabled(false);
			lotEditInput.setCursorVisible(false);
			lotEditInput.setKeyListener(null);
		 }
	}

	/**
	 * Branches are tried in this order: US stock under the V2 format, stock type 1 (list left as
	 * is), type 3, type 4, the default when isPhillip_logic is off and no Reuters data covers the
	 * exchange, then the rest. In the other branches, real-time quotes get a visible board and a
	 * 6-row broker margin, and delayed quotes get an INVISIBLE board and a 5-row margin. Each
	 * branch refills the shared list in place, and reloadData always runs at the end.
	 */
	public final void updatePropertyPairs() {

		if (quote.isRealTime) {
			if (MarketInfoManager.getInstance().isHKEXShowBrokerPlate()) {
				if (quote.getExchangeCode() != null && "HKEX".equals(quote.getExchangeCode())) {
					brokerPlateButton.setVisibility(View.VISIBLE);
				} else {
					brokerPlateButton.setVisibility(View.GONE);
				}
			} else {
				brokerPlateButton.setVisibility(View.GONE);
			}
		} else {
			brokerPlateButton.setVisibility(View.GONE);
		}
		// This is tested before the stock type, so a US stock of type 3 or 4 still takes this
		// layout. It also shows the board whatever isRealTime says.
		boolean isUsStock = MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format() && "US".equals(quote.getStock().getExchangeCode());
		if (isUsStock == true) {
			bidAskBoardLayoutView.setVisibility(View.VISIBLE);
			// The cast requires brokerLayout to sit in a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
			// A top margin of six rows places the broker layout under the 6-row board. For
			// example, 28 px rows give 168 px.
			params.setMargins(0, itemHeight * 6, 0, 0);
			brokerLayout.setLayoutParams(params);
			PropertyPair[] pairs = new PropertyPair[]{
					new PropertyPair(IndexField.Low_High, IndexField.Unknown),
					new PropertyPair(IndexField.Close_Open, IndexField.Unknown),
					new PropertyPair(IndexField.Volume, IndexField.Unknown),
					new PropertyPair(IndexField.Turnover, IndexField.Unknown),
					new PropertyPair(IndexField.Spread, IndexField.Unknown),
					new PropertyPair(IndexField.CCY, IndexField.Unknown),
					new PropertyPair(IndexField.Unknown, IndexField.P_E),
					new PropertyPair(IndexField.Unknown, IndexField.Yield),
					new PropertyPair(IndexField.Unknown, IndexField.Month1Low_High),
					new PropertyPair(IndexField.Unknown, IndexField.Week52Low_High),
					new PropertyPair(IndexField.Unknown, IndexField.MarketCap)
			};
			// Clearing and refilling keeps the adapter's list reference. Setting the adapter again
			// makes the ListView rebuild its rows from the new content.
			propertyPairs.clear();
			propertyPairs.addAll(Arrays.asList(pairs));
			quoteListView.setAdapter(quoteListAdapter);
		} else if (quote.getStock().type == 1) {
			// stock type 1 keeps the current property pairs
		} else if (quote.getStock().type == 3) {
			// Type 3 real-time layout: Lot takes the place of CCY, and I_V, E_Price, DaystoExp,
			// EGRatio and the 52-week low and high fill the right column.
			if (quote.isRealTime) {
				bidAskBoardLayoutView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 6, 0, 0);
				brokerLayout.setLayoutParams(params);
				PropertyPair[] pairs = new PropertyPair[]{
						new PropertyPair(IndexField.Low_High, IndexField.Unknown),
						new PropertyPair(IndexField.Close_Open, IndexField.Unknown),
						new PropertyPair(IndexField.Volume, IndexField.Unknown),
						new PropertyPair(IndexField.Turnover, IndexField.Unknown),
						new PropertyPair(IndexField.Spread, IndexField.Unknown),
						new PropertyPair(IndexField.Lot, IndexField.Unknown),
						new PropertyPair(IndexField.Unknown, IndexField.I_V),
						new PropertyPair(IndexField.Unknown, IndexField.E_Price),
						new PropertyPair(IndexField.Unknown, IndexField.DaystoExp),
						new PropertyPair(IndexField.Unknown, IndexField.EGRatio),
						new PropertyPair(IndexField.Unknown, IndexField.Week52Low),
						new PropertyPair(IndexField.Unknown, IndexField.Week52High) };
				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			} else {
				// INVISIBLE rather than GONE keeps the board's space, while the broker layout
				// moves up to a five-row margin.
				bidAskBoardLayoutView.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 5, 0, 0);
				brokerLayout.setLayoutParams(params);
				PropertyPair[] pairs;
				// Without quote streaming, eleven two-sided rows are shown, starting with bid/ask.
				// With streaming the list shrinks to the same four basic rows used by every
				// delayed branch.
				if (!MarketInfoManager.getInstance().quoteStreamingEnabled) {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Volume, IndexField.Turnover),
							new PropertyPair(IndexField.Spread, IndexField.Lot),
							new PropertyPair(IndexField.P_E, IndexField.Yield),
							new PropertyPair(IndexField.Unknown, IndexField.I_V),
							new PropertyPair(IndexField.Unknown, IndexField.E_Price),
							new PropertyPair(IndexField.Unknown, IndexField.DaystoExp),
							new PropertyPair(IndexField.Unknown, IndexField.EGRatio),
							new PropertyPair(IndexField.Unknown, IndexField.Week52Low),
							new PropertyPair(IndexField.Unknown, IndexField.Week52High) };
				} else {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Volume, IndexField.Turnover),
							new PropertyPair(IndexField.Spread, IndexField.Lot) };
				}
				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			}
		} else if (quote.getStock().type == 4){
			// Type 4 mirrors type 3, except that CallPrice replaces I_V in both the real-time and
			// delayed lists.
			if (quote.isRealTime) {
				bidAskBoardLayoutView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 6, 0, 0);
				brokerLayout.setLayoutParams(params);
				PropertyPair[] pairs = new PropertyPair[]{
						new PropertyPair(IndexField.Low_High, IndexField.Unknown),
						new PropertyPair(IndexField.Close_Open, IndexField.Unknown),
						new PropertyPair(IndexField.Volume, IndexField.Unknown),
						new PropertyPair(IndexField.Turnover, IndexField.Unknown),
						new PropertyPair(IndexField.Spread, IndexField.Unknown),
						new PropertyPair(IndexField.Lot, IndexField.Unknown),
						new PropertyPair(IndexField.Unknown, IndexField.CallPrice),
						new PropertyPair(IndexField.Unknown, IndexField.E_Price),
						new PropertyPair(IndexField.Unknown, IndexField.DaystoExp),
						new PropertyPair(IndexField.Unknown, IndexField.EGRatio),
						new PropertyPair(IndexField.Unknown, IndexField.Week52Low),
						new PropertyPair(IndexField.Unknown, IndexField.Week52High) };
				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			} else {
				bidAskBoardLayoutView.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 5, 0, 0);
				brokerLayout.setLayoutParams(params);
				PropertyPair[] pairs;
				if (!MarketInfoManager.getInstance().quoteStreamingEnabled) {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Volume, IndexField.Turnover),
							new PropertyPair(IndexField.Spread, IndexField.Lot),
							new PropertyPair(IndexField.P_E, IndexField.Yield),
							new PropertyPair(IndexField.Unknown, IndexField.CallPrice),
							new PropertyPair(IndexField.Unknown, IndexField.E_Price),
							new PropertyPair(IndexField.Unknown, IndexField.DaystoExp),
							new PropertyPair(IndexField.Unknown, IndexField.EGRatio),
							new PropertyPair(IndexField.Unknown, IndexField.Week52Low),
							new PropertyPair(IndexField.Unknown, IndexField.Week52High) };
				} else {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Volume, IndexField.Turnover),
							new PropertyPair(IndexField.Spread, IndexField.Lot) };
				}
				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			}
		} else if (!MarketInfoManager.getInstance().isPhillip_logic() && (WrapperHolder.getWrapperInstance() == null || false == WrapperHolder.getWrapperInstance().isReutersMarketDataEnabled(quote.getStock().getExchangeCode()))) {
			// update details view
			if (quote.isRealTime) {
				// Default branch. A null wrapper counts as Reuters data being off, so the branch
				// is taken even without a wrapper, as long as isPhillip_logic is false.
				bidAskBoardLayoutView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 6, 0, 0);
				brokerLayout.setLayoutParams(params);
				PropertyPair[] pairs = new PropertyPair[]{
						new PropertyPair(IndexField.Low_High, IndexField.Unknown),
						new PropertyPair(IndexField.Close_Open, IndexField.Unknown),
						new PropertyPair(IndexField.Volume, IndexField.Unknown),
						new PropertyPair(IndexField.Turnover, IndexField.Unknown),
						new PropertyPair(IndexField.Spread, IndexField.Unknown),
						new PropertyPair(IndexField.Lot, IndexField.Unknown),
						new PropertyPair(IndexField.Unknown, IndexField.P_E),
						new PropertyPair(IndexField.Unknown, IndexField.Yield),
						new PropertyPair(IndexField.Unknown, IndexField.Month1Low_High),
						new PropertyPair(IndexField.Unknown, IndexField.Week52Low_High),
						new PropertyPair(IndexField.Unknown, IndexField.MarketCap) };

				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			} else {
				bidAskBoardLayoutView.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 5, 0, 0);
				brokerLayout.setLayoutParams(params);

				PropertyPair[] pairs;
				// The non-streaming delayed list has ten rows, with the one-month low and high
				// shown separately rather than as a combined range.
				if (!MarketInfoManager.getInstance().quoteStreamingEnabled) {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Volume, IndexField.Turnover),
							new PropertyPair(IndexField.Spread, IndexField.Lot),
							new PropertyPair(IndexField.P_E, IndexField.Yield),
							new PropertyPair(IndexField.Unknown, IndexField.Month1Low),
							new PropertyPair(IndexField.Unknown, IndexField.Month1High),
							new PropertyPair(IndexField.Unknown, IndexField.Week52Low),
							new PropertyPair(IndexField.Unknown, IndexField.Week52High),
							new PropertyPair(IndexField.Unknown, IndexField.MarketCap)
					};
				} else {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Volume, IndexField.Turnover),
							new PropertyPair(IndexField.Spread, IndexField.Lot)
					};
				}

				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			}
		} else {
			// Last branch, reached under isPhillip_logic or Reuters data for the exchange. Its
			// real-time list has nine rows, has no Volume, and places the 52-week figures and
			// MarketCap in the left column.
			if (quote.isRealTime) {
				bidAskBoardLayoutView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 6, 0, 0);
				brokerLayout.setLayoutParams(params);
				PropertyPair[] pairs = new PropertyPair[]{
						new PropertyPair(IndexField.Low_High, IndexField.Unknown),
						new PropertyPair(IndexField.Close_Open, IndexField.Unknown),
						new PropertyPair(IndexField.Turnover, IndexField.Unknown),
						new PropertyPair(IndexField.Spread, IndexField.Unknown),
						new PropertyPair(IndexField.Lot, IndexField.Unknown),
						new PropertyPair(IndexField.Week52Low, IndexField.Unknown),
						new PropertyPair(IndexField.Week52High, IndexField.P_E),
						new PropertyPair(IndexField.MarketCap, IndexField.Yield),
						new PropertyPair(IndexField.CCY, IndexField.Unknown)
				};
				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			} else {
				bidAskBoardLayoutView.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();
				params.setMargins(0, itemHeight * 5, 0, 0);
				brokerLayout.setLayoutParams(params);
				PropertyPair[] pairs = null;
				// The non-streaming delayed list here packs seven rows with both columns used.
				// Streaming falls back to the common four rows.
				if (!MarketInfoManager.getInstance().quoteStreamingEnabled) {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Spread, IndexField.Turnover),
							new PropertyPair(IndexField.P_E, IndexField.Lot),
							new PropertyPair(IndexField.MarketCap, IndexField.Yield),
							new PropertyPair(IndexField.Week52Low, IndexField.Week52High),
							new PropertyPair(IndexField.CCY, IndexField.Unknown) };
				} else {
					pairs = new PropertyPair[]{
							new PropertyPair(IndexField.Bid1Price, IndexField.Ask1Price),
							new PropertyPair(IndexField.Low_High, IndexField.Close_Open),
							new PropertyPair(IndexField.Volume, IndexField.Turnover),
							new PropertyPair(IndexField.Spread, IndexField.Lot) };
				}
				propertyPairs.clear();
				propertyPairs.addAll(Arrays.asList(pairs));
				quoteListView.setAdapter(quoteListAdapter);
			}
		}
		// Every call redraws, so the new rows appear with current quote values.
		reloadData();
	}

	/**
	 * Resets the price colour, then either clears every field (empty stock code) or renders the
	 * quote. The bid/ask labels are rebuilt from resources on each call, so appended prices never
	 * pile up. It ends by refreshing the adapter and then the suspended state, whose text and
	 * colour replace the price.
	 */
	@Override
	public void reloadData() {

		priceView.setTextColor(getResources().getColor(R.color.price_text_default));
		final SpannableStringBuilder bidLabel = new SpannableStringBuilder(getActivity().getString(R.string.bid));

		final SpannableStringBuilder askLabel = new SpannableStringBuilder(getActivity().getString(R.string.ask));
		// Empty code branch. The header is cleared only once its views exist, and lotSize and
		// nominalPrice drop to zero so a later total shows the empty text. The bid/ask labels keep
		// only their resource words.
		if (StockCodeUtils.isEmpty(quote.getStock().getCode())) {
			nameView.setText("");
			QuoteSummaryFragment qsf = headerFragment;
			if (qsf.priceView != null) {
				qsf.changeView.setText("");
				qsf.priceView.setText("");
				qsf.clearQuote();
			}

			stockIcon.setImageDrawable(null);
			priceView.setText("");
			changeIndicator.setBackground(null);
			changeView.setText("");
			changePercentView.setText("");

			lotEditInput.setText("");
			totalAmountView.setText("");
			statusView.setText("");

			lotSize = 0;
			nominalPrice = 0;

			for (int i = 0; i < bidBrokerLayout.getChildCount(); i++) {
				TextView tv = (TextView) bidBrokerLayout.getChildAt(i);
				tv.setText("");
			}

			for (int i = 0; i < askBrokerLayout.getChildCount(); i++) {
				TextView tv = (TextView) askBrokerLayout.getChildAt(i);
				tv.setText("");
			}
		} else {
			// Title is "code  name" with two spaces between. The same string goes to the header's
			// change view.
			nameView.setText( String.format("%s  %s",quote.getStock().getCode(),quote.getStock().getName()) );

			QuoteSummaryFragment qsf = headerFragment;
			String title = String.format("%s  %s",quote.getStock().getCode(),quote.getStock().getName());
			double nominal = quote.nominal;
			// The header's views exist only after its own view is created, so they are written
			// only when non-null.
			if (qsf.priceView != null) {
				String nominalText = FormatUtils.formatThreeDecimalsOrEmpty(nominal);
				qsf.priceView.setText(nominalText);
				qsf.changeView.setText(title);
			}
			if (qsf.changeView != null) {
				qsf.changeView.setText(title);
			}

			stockIcon.setImageDrawable(MarketColors.getInstance().getStockIcon(quote.getStock()));
			// One package name replaces the standard stock icon with the alternate one.
			if (AppUtils.getGlobalContext().getPackageName().contains("example.vendor.clientd.app")) {
				stockIcon.setImageDrawable(MarketColors.getInstance().getStockIconAlt(quote.getStock()));
			}
			shareToggleImage.setImageDrawable(MarketColors.getInstance().getMarketBadge(quote.getStock()));
			// The price is shown only for a positive nominal, and the change only when there is a
			// positive previous close. For example, change 0.25 and changePer 1.5 show "+0.250"
			// and "(+1.50%)".
			if (quote.nominal > 0) {
				String nominalStr = FormatUtils.formatThreeDecimalsOrEmpty(quote.nominal);
				priceView.setText(nominalStr);

				if (quote.close > 0) {
					changeView.setText(String.format("%+.3f", quote.change));
					changePercentView.setText(String.format("(%+.2f%%)", quote.changePer));

					changeIndicator.setVisibility(View.VISIBLE);
					changeIndicator.setBackgroundResource(MarketColors.getInstance().getChangeColorResId(quote.change));

				} else {
					changeIndicator.setVisibility(View.INVISIBLE);
					changeView.setText("");
					changePercentView.setText("");
				}
				// The price takes the change colour unless testMode is on. Change texts are black,
				// or white for one package name.
				int colorRed = MarketColors.getInstance().getChangeColor(quote.change);
				if (!MarketInfoManager.getInstance().testMode)
					priceView.setTextColor(colorRed);
				changeView.setTextColor(0xFF000000);
				changePercentView.setTextColor(0xFF000000);

				// Sends the change, percentage and colour resource to the header so it matches the
				// main view.
				headerFragment.showQuote(quote.change,quote.changePer,MarketColors.getInstance().getChangeColorResId(quote.change));

				if (getActivity().getPackageName().contains("example.vendor.cliente.app")) {
					changeView.setTextColor(0xFFFFFFFF);
					changePercentView.setTextColor(0xFFFFFFFF);
				}

			} else {
				priceView.setText("");
				changeView.setText("");
				changePercentView.setText("");
				changeIndicator.setBackground(null);

				headerFragment.clearQuote();

			}
			new StringBuilder("AYQuoteFragment-isRealTime").append(quote.getCode());
			new StringBuilder("AYQuoteFragment-isRealTime").append(quote.getExchangeCode());
			new StringBuilder("AYQuoteFragment-isRealTime").append(quote.isRealTime);
			new StringBuilder("AYQuoteFragment-isRealTimeEntitlement").append(quote.isRealTimeEntitlement);
			// Caches lot and nominal for updateTotalAmount and recomputes the total, so the total
			// follows price updates without any typing.
			lotSize = quote.lot;
			nominalPrice = quote.nominal;
			updateTotalAmount();
			// The status starts from isRealTime. Under isPhillip_logic or Reuters data the
			// entitlement flag decides instead. A real-time quote on an allowed domain with a date
			// gets the date on a second line.
			String statusText = "";
			if (quote.isRealTime)
				statusText = getActivity().getString(R.string.realtime);
			else
				statusText = getActivity().getString(R.string.delayed);
			new StringBuilder("quote_enq_response is called 2 delay_indicator : ").append(quote.isRealTimeEntitlement).append(" ").append(quote.isRealTime);
			if (MarketInfoManager.getInstance().isPhillip_logic() || (WrapperHolder.getWrapperInstance() != null &&  WrapperHolder.getWrapperInstance().isReutersMarketDataEnabled(quote.getStock().getExchangeCode()))) {
				if (quote.isRealTimeEntitlement)
					statusText = getActivity().getString(R.string.realtime);
				else
					statusText = getActivity().getString(R.string.delayed);

			}
			new StringBuilder("LicenseTypeRealtimeSnapshot 11 : ").append(MarketInfoManager.getInstance().getLicenseType());
			if (WrapperHolder.getWrapperInstance().isAllowedDomain(quote.getExchangeCode()) && quote.date != null) {
				if (quote.isRealTime) {
					new StringBuilder("LicenseTypeRealtimeSnapshot 12 : ").append(MarketInfoManager.getInstance().getLicenseType());

					statusText = statusText + "\n" + quote.date;

				}
			}
			// One package name always labels SHA and SZA quotes real-time, followed by the quote
			// date.
			if (getActivity().getPackageName().equals("example.vendor.clientf.app")) {
				if (quote.getExchangeCode().equals("SHA") || quote.getExchangeCode().equals("SZA")) {
					new StringBuilder("LicenseTypeRealtimeSnapshot 2-1 : ").append(statusText).append(" ").append(quote.getExchangeCode());
					statusText = getActivity().getString(R.string.realtime) + "\n" + quote.date;
				}
			}
			if (quote.isQuoteLocal) {
				statusView.setText("");
			}

			{
				new StringBuilder("LicenseTypeRealtimeSnapshot 1-1 : ").append(statusText).append(" ").append(quote.getExchangeCode());
				statusView.setText(statusText);

			}

			{
				// The level-0 price is appended after a space and coloured with colorSecondary
				// over just the number. For example, "Bid" plus " 12.340" is 10 characters, and
				// the span covers 4 to 10.
				String strV = FormatUtils.formatThreeDecimalsOrEmpty(quote.bidPrices[0]);
				bidLabel.append(" " + strV);

				bidLabel.setSpan(new ForegroundColorSpan(MarketColors.getInstance().colorSecondary), bidLabel.length() - strV.length(), bidLabel.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				strV = FormatUtils.formatThreeDecimalsOrEmpty(quote.askPrices[0]);

				askLabel.append(" " + strV);
				askLabel.setSpan(new ForegroundColorSpan(MarketColors.getInstance().colorSecondary), askLabel.length() - strV.length(), askLabel.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			}
			// The broker font is the title size, or 1.2 times it when zoomed. For example, 14
			// becomes 16.8.
			float bidAskfontSize = MarketInfoManager.getInstance().getquoteTitlefontSize();
			if (zoomed)
				bidAskfontSize = MarketInfoManager.getInstance().getquoteTitlefontSize() * 1.2f;


			// The header receives trade times and the bid and ask broker ID lists on every
			// refresh.
			headerFragment.setRows(quote.transTimes);
			headerFragment.setBidBrokers(quote.bidBrokerIDs);
			headerFragment.setAskBrokers(quote.askBrokerIDs);

			// Each child row i reads quote.bidBrokers[i], so the array must have at least as many
			// entries as there are rows. A zero count shows only the volume, and otherwise the
			// count follows in brackets, e.g. "5000(3)". The font is set only when the text
			// changes.
			for (int i=0;i<bidBrokerLayout.getChildCount();i++) {
				TextView tv = (TextView) bidBrokerLayout.getChildAt(i);
				String volStr = "";
				if(quote.bidBrokers[i] == 0) {
					volStr = String.format("%s", quote.bidVolumeAt(i));
				}else {
					volStr = String.format("%s(%d)", quote.bidVolumeAt(i),quote.bidBrokers[i]);
				}
				if (!tv.getText().equals(volStr)) {
					tv.setText(volStr);
					tv.setTextSize(bidAskfontSize);
				}
			}

			// Ask side, built the same way from askBrokers and askVolumeAt.
			for (int i=0;i<askBrokerLayout.getChildCount();i++) {
				TextView tv = (TextView) askBrokerLayout.getChildAt(i);
				String volStr = "";
				if(quote.askBrokers[i] == 0) {
					volStr = String.format("%s", quote.askVolumeAt(i));
				}else {
					volStr = String.format("%s(%d)", quote.askVolumeAt(i),quote.askBrokers[i]);
				}
				if (!tv.getText().equals(volStr)) {
					tv.setText(volStr);
					tv.setTextSize(bidAskfontSize);
				}
			}
		}
		// Set in both branches. With no stock code the labels hold just the resource words.
		bidPriceView.setText(bidLabel);
		askPriceView.setText(askLabel);

		// Hands the current quote and pair list to the adapter, so rows reflect a quote replaced
		// through setQuote2.
		quoteListAdapter.setData(quote, propertyPairs);
		updateSuspendedState();
	}

	/**
	 * Runs last in reloadData so the red suspended text replaces the price. Otherwise it makes the
	 * change indicator visible.
	 */
	public final void updateSuspendedState() {
		if (quote.isSuspended()) {
			priceView.setTextColor(0xFFFF0000);
			priceView.setText(getString(R.string.suspended));
			changeIndicator.setVisibility(View.GONE);
		} else {
			changeIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Total = lotSize × lots × nominal, shown with grouping and at most two decimals. For example,
	 * 500 × 2 × 12.34 = 12340, shown as "12,340". If any factor is zero or below, including
	 * unparsable text, the empty-total string is shown.
	 */
	private void updateTotalAmount() {
		int lot = FormatUtils.parseIntOrZero(lotEditInput.getText().toString());
		if (lotSize > 0 && lot > 0 && nominalPrice > 0) {
			String totalStr = getActivity().getString(R.string.total_amount, FormatUtils.formatGroupedMax(lotSize * lot * nominalPrice, 2));
			totalAmountView.setText(totalStr);
		} else {
			totalAmountView.setText(R.string.total_amount_empty);
		}
	}

	/**
	 * The board is 10 rows tall when bid_level_6 is visible and 6 rows otherwise. For example, 56
	 * px rows give 560 or 336 px. Then the price and level texts are resized, the adapter gets the
	 * row height and font mode, and the visible broker and chart views are resized before their
	 * hooks run.
	 */
	public final void updateTextSizes() {
		int height = getListItemHeight();
		TextView marketInfoLevelTextView = (TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_6);
		if (marketInfoLevelTextView != null && null != bidAskBoardView) {
			if (marketInfoLevelTextView.getVisibility() == View.VISIBLE) {
				ViewGroup.LayoutParams bidAskBoardParm = bidAskBoardView.getLayoutParams();
				bidAskBoardParm.height = height * 10;
				bidAskBoardView.setLayoutParams(bidAskBoardParm);
			} else {
				ViewGroup.LayoutParams bidAskBoardParm = bidAskBoardView.getLayoutParams();
				bidAskBoardParm.height = height * 6;
				bidAskBoardView.setLayoutParams(bidAskBoardParm);
			}
		}

		// Same 1.2x zoom rule as the broker volumes in reloadData, applied to every level text
		// found from the root view.
		float valueFontSize = MarketInfoManager.getInstance().getquoteTitlefontSize();
		if (zoomed)
			valueFontSize = MarketInfoManager.getInstance().getquoteTitlefontSize() * 1.2f;
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_price_text)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_1)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_2)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_3)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_4)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_5)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_6)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_7)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_8)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_9)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.bid_level_10)).setTextSize(valueFontSize);

		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_price_text)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_1)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_2)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_3)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_4)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_5)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_6)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_7)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_8)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_9)).setTextSize(valueFontSize);
		((TextView) bidAskBoardView.getRootView().findViewById(R.id.ask_level_10)).setTextSize(valueFontSize);

		// The adapter draws list rows with the new height and large-font mode.
		if (null != quoteListAdapter) {
			quoteListAdapter.setListItemHeight(itemHeight);
			quoteListAdapter.setIsLargeFont(zoomed);
		}
		if (null != brokerLayout) {
			if (brokerLayout.getVisibility() == View.VISIBLE) {
				RelativeLayout.LayoutParams brokerLPs = (RelativeLayout.LayoutParams) brokerLayout.getLayoutParams();

				// The broker margin follows the board: six rows for real-time quotes and five
				// otherwise, as in updatePropertyPairs.
				if(quote!=null && quote.isRealTime){
					brokerLPs.setMargins(0, itemHeight * 6, 0, 0);
				}else{
					brokerLPs.setMargins(0, itemHeight * 5, 0, 0);
				}
				brokerLayout.setLayoutParams(brokerLPs);
                if(null!=chartView){
                    ViewGroup.LayoutParams chartViewParm = chartView.getLayoutParams();
                    chartViewParm.height = itemHeight * 5;
                    chartView.setLayoutParams(chartViewParm);
                }
				onBrokerLayoutChanged();
			}
		}
		// The chart frame is resized to five rows only while it is visible.
		if (null != chartFrameLayout) {
			if (chartFrameLayout.getVisibility() == View.VISIBLE) {
				ViewGroup.LayoutParams chartViewParm = chartFrameLayout.getLayoutParams();
				chartViewParm.height = itemHeight * 5;
				chartFrameLayout.setLayoutParams(chartViewParm);
				onChartFrameChanged();
			}
		}
	}

	/**
	 * Called after the broker layout and chart view are resized in updateTextSizes. It does
	 * nothing here.
	 */
	public void onBrokerLayoutChanged() {
	}

	/**
	 * Called after the chart frame is resized. It does nothing here.
	 */
	public void onChartFrameChanged() {
	}

	/**
	 * Only converts dp to pixels and stores the result. The new height takes effect when
	 * updateTextSizes or the next layout pass uses itemHeight.
	 */
	public void setListItemHeight(int heightDp) {
		itemHeight = AppUtils.dpToPx(heightDp);
	}

	/**
	 * Closes any open order input through the wrapper when this tab is about to be hidden.
	 */
	@Override
	public void onWillHidden() {
		super.onWillHidden();
		WrapperHolder.getWrapperInstance().closeOrderInput();
	}

}
