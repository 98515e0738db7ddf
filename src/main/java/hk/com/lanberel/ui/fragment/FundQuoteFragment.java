/*
 * Shows a fund quote web page with a sliding trade panel that has buy, sell and switch tabs, and
 * carries a fund order from selection to submission. Picks made through list pickers come back in
 * onSearchQuery, update the buy, sell or switch model, and refresh the panel labels and the quote
 * page. Submitting asks OrderSubmitter for a fee rate, and the replies arrive in onResponse, which
 * branches on the message type and on activeTab. In bociMode that reply starts a multi-step
 * preorder suitability flow, tracked by preorderStep and driven by chained confirm dialogs and by
 * broadcast intents caught in FundActionReceiver. onWillAppear must run before onWillHidden,
 * because it registers the receiver and the session callback that onWillHidden removes.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.SearchDialogFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.SearchDialogFragment2;
import hk.lanberel.ketradepro.marketinfo.util.ContextHolder;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.DecimalInputFilter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.SecWebViewRPQActivity;
import hk.com.lanberel.ui.fragment.dialog.FundOrderDialog;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.BOCI_preorder_model;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.buy_fund_model;
import hk.com.lanberel.xml.model.clientfeerate_enq_response;
import hk.com.lanberel.xml.model.clientfundholding_enq_response;
import hk.com.lanberel.xml.model.cpf_form_response;
import hk.com.lanberel.xml.model.fund_order_notification;
import hk.com.lanberel.xml.model.fundmartetdatainfo_enq_response;
import hk.com.lanberel.xml.model.get_account_document_response;
import hk.com.lanberel.xml.model.get_stock_holding_response;
import hk.com.lanberel.xml.model.preorder_suitability_check_response;
import hk.com.lanberel.xml.model.product_lite_response_product;
import hk.com.lanberel.xml.model.response;
import hk.com.lanberel.xml.model.sell_fund_model;
import hk.com.lanberel.xml.model.switch_fund_model;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as click listener for every panel button, as the picker callback whose onSearchQuery
 * receives the chosen string, and as the ResponseListener that SessionManager calls once
 * onWillAppear has set this fragment as its callback.
 */
public final class FundQuoteFragment extends ExtendedFragment implements View.OnClickListener, SearchDialogFragment2.ProductSelectionCallback, ResponseListener
{

	/**
	 * Static, so it is shared by all instances and holds whichever full-screen dialog was built
	 * last: the suitability detail dialog or the risk acceptance dialog. submitBuyOrder, the
	 * cpf_form_response branch and the negative button of confirm id 9 dismiss it, so each of them
	 * assumes one has already been created.
	 */
	static Dialog							preorderDialog;
	/**
	 * Static default for the quote home page. onActivityCreated replaces it with the user-setting
	 * URL for an empty product code when that lookup succeeds, and the replacement then stays for
	 * every later instance. The home button and the PDF hand-off both return to this URL.
	 */
	private static String					fundQuoteBaseUrl			= "https://digital.feprecisionplus.com/plusdigitalhk";
	private boolean							loaded						= false;

	private buy_fund_model					buyModel;
	private sell_fund_model					sellModel;
	private switch_fund_model				switchModel;
	BOCI_preorder_model						preorderModel;

	// Whether the trade panel is open
	private boolean							panelOpen;
	/**
	 * -1 means the panel is closed, 0 is buy, 1 is sell and 2 is switch. Nearly every handler
	 * branches on it, so a reply that arrives after the user changes tab is handled for the new
	 * tab.
	 */
	private int								activeTab;

	/**
	 * Selects what a preorder_suitability_check_response shows: 1 is the first check after a buy
	 * fee-rate reply, 2 follows a successful cpf form alert, and 3 follows the buy fee dialog's
	 * yes or no. The same reply therefore opens a different dialog depending on which step set it.
	 */
	private int								preorderStep				= 0;
	/**
	 * Text gathered through appendMessage. Only the positive button of confirm id 4 shows it, as
	 * the message of the next dialog.
	 */
	String									pendingMessage				= "";
	/**
	 * The latest fee-rate reply, kept so that later dialogs in the confirm chain and the receiver
	 * can reopen a fee dialog without a new request. It stays null until the first
	 * clientfeerate_enq_response arrives.
	 */
	private clientfeerate_enq_response		feeRateResponse;
	/**
	 * The latest holding reply for the chosen sell fund, requested in bociMode when a sell fund is
	 * picked. The sell checks in onResponse and submitSellOrder parse its cashqty and reinvestqty
	 * strings.
	 */
	private get_stock_holding_response		stockHolding;

	/**
	 * An edited buy amount from the fee dialog. When non-empty, submitBuyOrder() sends it in place
	 * of the amount field.
	 */
	private String							editedBuyAmount;
	/**
	 * An edited sell quantity. When non-empty, submitSellOrder() sends it in place of the formatted
	 * inputtedQty. It is set to "" only when a fee-rate response reaches the sell tab in bociMode.
	 */
	private String							editedSellAmount;
	/**
	 * The buy amount sent in the first suitability check, with commas and a trailing point
	 * removed. It is kept so that the step-2 check after the cpf form alert resends the same
	 * amount.
	 */
	private String							buyInputText				= "";

	/**
	 * Shows the fund quote pages, fact sheets and PDFs. Its client is installed in
	 * onActivityCreated.
	 */
	WebView									quoteWebView;
	RelativeLayout							tradePanel;
	LinearLayout							sellPanel;
	LinearLayout							switchSellPanel;
	LinearLayout							switchBuyPanel;
	LinearLayout							buyPanel, tabIndicator;
	ImageButton								closeButton;
	Button									sellFundCodeButton;
	ImageButton								sellFactSheetButton;
	Button									sellFundNameButton;
	Button									submitButton;
	Button									dividendButton;
	TextView								dividendLabel;
	TextView								dividendSubLabel;
	EditText								amountEdit;
	EditText								quantityEdit;
	Button									fundHouseButton;
	Button									fundCodeButton;
	ImageButton								buyFactSheetButton;
	Button									fundNameButton;
	Button									dividendSelectButton;
	TextView								currencyLabel;
	TextView								panelTitle;
	Button									resetButton;
	ScrollView								panelScroll;
	Button									toggleButton;

	ImageButton								refreshButton;
	ImageButton								factSheetButton;

	/**
	 * Flipped by the toggle button. While it is true, loadFundQuote does nothing, so picking a
	 * fund does not replace the page the toggle loaded. A GoToLanberelFundProductQuote broadcast
	 * sets it back to false.
	 */
	boolean									quoteMode;

	/**
	 * Kept in a field so that the BOCI_fundBuyConfirm_no broadcast in edit mode can dismiss the
	 * same dialog it opened.
	 */
	FundOrderDialog							buyFeeDialog;
	/**
	 * Replaced on each sell fee confirmation, including the edit-mode reopen from the
	 * BOCI_fundSellConfirm_no broadcast.
	 */
	FundOrderDialog							sellFeeDialog;

	SearchDialogFragment					listPicker;
	/**
	 * Records which list the picker is showing: 1 buy fund name, 2 buy fund code, 3 fund house, 4
	 * sell fund code, 5 sell fund name. onSearchQuery switches on it to know how to read the
	 * chosen string.
	 */
	private int								pickerType;

	/**
	 * The prompt text from the last successful fund_order_action reply. It is shown when the
	 * matching fund_order_notification arrives.
	 */
	private String							orderPrompt					= "";
	/**
	 * Limits the order notification to one message per order. It is cleared when an order action
	 * succeeds and set after the first notification is shown.
	 */
	private boolean							orderDone					= false;

	public FundQuoteFragment()
	{
		// Required empty public constructor
	}

	/**
	 * The receiver and the dialog flows read and change the models through these getters. Each
	 * returns null until onActivityCreated builds the models.
	 */
	public buy_fund_model getFundBuyModel()
	{
		return buyModel;
	}

	public sell_fund_model getFundSellModel()
	{
		return sellModel;
	}

	public switch_fund_model getFundSwitchModel()
	{
		return switchModel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fundQuoteLayout, container, false);
		return rootView;
	}

	/**
	 * Does all view lookups and listener wiring, so every click handler and the receiver depend on
	 * this method having run. It configures the web view, builds and seeds the models, and sets
	 * visibility from the global switches.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		quoteMode = false;

		quoteWebView = (WebView) getView().findViewById(R.id.quoteWebView);
		// With no web view in the layout, the web setup is skipped, but later handlers still call
		// quoteWebView unguarded.
		if (quoteWebView != null)
		{
			AppUtils.configureWebViewZoom(quoteWebView, getActivity());

			// Setup webView
			if (ExtendedApplication.bociMode || ExtendedApplication.zoomEnabled)
			{
				quoteWebView.getSettings().setBuiltInZoomControls(true);
				quoteWebView.getSettings().setSupportZoom(true);
				quoteWebView.getSettings().setDisplayZoomControls(true);
			}
			else
			{
				quoteWebView.getSettings().setBuiltInZoomControls(false);
				quoteWebView.getSettings().setSupportZoom(false);
				quoteWebView.getSettings().setDisplayZoomControls(false);
			}

			// If the user-setting lookup throws for any reason, the Throwable is swallowed and the
			// static default is kept, so the page can still load.
			try
			{
				fundQuoteBaseUrl = SessionManager.getInstance().getUserSetting().LanberelFundQuoteURLWithProductCode("");
			}
			catch (Throwable e)
			{

			}
			// Routes every link back through this web view and handles PDFs specially. Both
			// override branches return true after loading, so the web view never follows a link on
			// its own.
			quoteWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// A link ending in .pdf is rewritten to an online document viewer address with
					// the PDF URL as a parameter, because the web view does not render PDF files
					// itself.
					if (url.endsWith(".pdf"))
					{
						url = "https://docs.google.com/viewer?url=" + url;
						quoteWebView.loadUrl(url);
					}
					else
					{
						quoteWebView.loadUrl(url);
					}
					return true;

				}

				@Override
				public void onPageStarted(WebView view, final String url, Bitmap favicon)
				{
					((ExtendedActivity) getActivity()).closeDrawer();

					// Generated PDFs are opened outside of the web view
					if (url.contains("/GeneratePdf?") || url.contains("/PortfolioScanPdf?"))
					{
						// A generated PDF is not loaded here. Loading stops, the URL goes to an
						// external ACTION_VIEW intent, and the web view returns to the base quote
						// page.
						quoteWebView.stopLoading();
						SessionManager.getInstance().getUserSetting().getFundQuoteURL();

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);

						// Back to the quote page
						quoteWebView.loadUrl(fundQuoteBaseUrl);

					}
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					((ExtendedActivity) getActivity()).hideProgress();
				}
			});

			quoteWebView.loadUrl(fundQuoteBaseUrl);
		}

		// All four models are built and initialised before any click can reach them. The buy and
		// switch models take the fund house and fund lists cached in SessionManager. The sell and
		// switch holdings come later, from a clientfundholding_enq_response.
		buyModel = new buy_fund_model(getActivity());
		sellModel = new sell_fund_model(getActivity());
		switchModel = new switch_fund_model(getActivity());
		preorderModel = new BOCI_preorder_model(getActivity());

		buyModel.initUIData();
		sellModel.initUIData();
		switchModel.initUIData();
		preorderModel.initUIData();

		buyModel.setFundHouseListFromWeb(SessionManager.getInstance().getFundHouseList());
		switchModel.setFundHouseListFromWeb(SessionManager.getInstance().getFundHouseList());

		buyModel.setFundModelListFromWeb(SessionManager.getInstance().getFundList());
		switchModel.setFundModelListFromWeb(SessionManager.getInstance().getFundList());

		// The panel starts closed with no tab, which matches the -1 case in toggleTab, so the
		// first tab tap opens it.
		panelOpen = false;
		activeTab = -1;
		tradePanel = (RelativeLayout) getView().findViewById(R.id.tradePanel);
		tradePanel.setVisibility(View.INVISIBLE);
		buyPanel = (LinearLayout) getView().findViewById(R.id.buyPanel);
		sellPanel = (LinearLayout) getView().findViewById(R.id.sellPanel);
		panelTitle = (TextView) getView().findViewById(R.id.panelTitle);
		panelScroll = (ScrollView) getView().findViewById(R.id.panelScroll);

		switchSellPanel = (LinearLayout) getView().findViewById(R.id.switchSellPanel);
		switchBuyPanel = (LinearLayout) getView().findViewById(R.id.switchBuyPanel);

		tabIndicator = (LinearLayout) getView().findViewById(R.id.tabIndicator);

		closeButton = (ImageButton) getView().findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
		submitButton = (Button) getView().findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		resetButton = (Button) getView().findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);

		// Buy
		currencyLabel = (TextView) getView().findViewById(R.id.currencyLabel);
		amountEdit = (EditText) getView().findViewById(R.id.amountEdit);

		quantityEdit = (EditText) getView().findViewById(R.id.quantityEdit);

		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
			}
		});

		quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
			}
		});

		// Consumes Enter on both key down and key up, so the hardware or IME Enter key does not
		// trigger its default action in the field. Other keys pass through.
		amountEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					return true;
				}
				return false;
			}
		});

		quantityEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					return true;
				}
				return false;
			}
		});

		// Sets the decimal limit for quantity: 4 places in bociMode and 6 otherwise. This matches
		// the truncation in the watcher below.
		if (ExtendedApplication.bociMode == true)
		{
			quantityEdit.setFilters(new InputFilter[] { new DecimalInputFilter(4) });
		}
		else
		{
			quantityEdit.setFilters(new InputFilter[] { new DecimalInputFilter(6) });
		}

		// Cleans the quantity text after each edit: letters are removed, then
		// CommonUtils.truncateDecimals applies the same place limit as the filter. For example,
		// "1a2.5" becomes "12.5" before truncation.
		quantityEdit.addTextChangedListener(new TextWatcher()
		{
			boolean updating = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

				// setText inside afterTextChanged fires this watcher again. The updating flag
				// makes that nested call do nothing, which stops the recursion.
				if (updating == false)
				{
					updating = true;

					// Truncate the decimal places only
                    if (ExtendedApplication.bociMode == true) {
						quantityEdit.setText(CommonUtils.truncateDecimals(s.toString().replaceAll("[a-zA-Z]", "").trim(), 4));
					}
                    else {
						quantityEdit.setText(CommonUtils.truncateDecimals(s.toString().replaceAll("[a-zA-Z]", "").trim(), 6));
					}

					// Move the cursor to the end of the text
					quantityEdit.setSelection(quantityEdit.getText().length());

					updating = false;
				}
			}
		});

		// The amount is limited to 2 decimal places, both by the filter and by the watcher, which
		// uses the same letter removal and updating guard as the quantity watcher.
		amountEdit.setFilters(new InputFilter[] { new DecimalInputFilter(2) });
		amountEdit.addTextChangedListener(new TextWatcher()
		{
			boolean updating = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (updating == false)
				{
					updating = true;
					amountEdit.setText(CommonUtils.truncateDecimals(s.toString().replaceAll("[a-zA-Z]", "").trim(), 2));
					// Move the cursor to the end of the text
					amountEdit.setSelection(amountEdit.getText().length());
					updating = false;
				}
			}
		});

		// These buttons all share this fragment's onClick, which tells them apart by comparing the
		// view reference.
		sellFundCodeButton = (Button) getView().findViewById(R.id.sellFundCodeButton);
		sellFactSheetButton = (ImageButton) getView().findViewById(R.id.sellFactSheetButton);
		sellFundNameButton = (Button) getView().findViewById(R.id.sellFundNameButton);
		fundHouseButton = (Button) getView().findViewById(R.id.fundHouseButton);
		fundCodeButton = (Button) getView().findViewById(R.id.fundCodeButton);
		buyFactSheetButton = (ImageButton) getView().findViewById(R.id.buyFactSheetButton);
		fundNameButton = (Button) getView().findViewById(R.id.fundNameButton);
		dividendSelectButton = (Button) getView().findViewById(R.id.dividendSelectButton);
		dividendButton = (Button) getView().findViewById(R.id.dividendButton);
		dividendLabel = (TextView) getView().findViewById(R.id.dividendLabel);
		dividendSubLabel = (TextView) getView().findViewById(R.id.dividendSubLabel);

		sellFundCodeButton.setOnClickListener(this);
		sellFactSheetButton.setOnClickListener(this);
		sellFundNameButton.setOnClickListener(this);
		fundHouseButton.setOnClickListener(this);
		fundCodeButton.setOnClickListener(this);
		buyFactSheetButton.setOnClickListener(this);
		fundNameButton.setOnClickListener(this);
		dividendSelectButton.setOnClickListener(this);
		dividendButton.setOnClickListener(this);

		// Tabs
		final Button tabButton_Buy = (Button) getView().findViewById(R.id.buyTab);
		final Button tabButton_Sell = (Button) getView().findViewById(R.id.sellTab);
		final Button tabButton_Switch = (Button) getView().findViewById(R.id.switchTab);
		toggleButton = (Button) getView().findViewById(R.id.quoteToggleButton);

		tabButton_Buy.setOnClickListener(tabClickListener);
		tabButton_Sell.setOnClickListener(tabClickListener);
		tabButton_Switch.setOnClickListener(tabClickListener);
		toggleButton.setOnClickListener(toggleClickListener);

		// Depends on the global switches
		if (ExtendedApplication.bociMode)
		{
			buyFactSheetButton.setVisibility(View.VISIBLE);
			sellFactSheetButton.setVisibility(View.VISIBLE);
			toggleButton.setVisibility(View.VISIBLE);
		}
		else if (SessionManager.getInstance().getCaccRemarkEnqResponse() != null && SessionManager.getInstance().getCaccRemarkEnqResponse().shouldDisplayFundWEBFEPriceQuote())
		{
			buyFactSheetButton.setVisibility(View.VISIBLE);
			sellFactSheetButton.setVisibility(View.VISIBLE);
			toggleButton.setVisibility(View.VISIBLE);
		}
		else
		{
			buyFactSheetButton.setVisibility(View.GONE);
			sellFactSheetButton.setVisibility(View.GONE);
			toggleButton.setVisibility(View.GONE);
		}

		// The dividend chooser on the sell and switch side is only offered in bociMode.
		// refreshFundViews repeats this rule when a fund is picked.
		if (ExtendedApplication.bociMode)
		{
			dividendButton.setVisibility(View.VISIBLE);
			dividendSubLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			dividendButton.setVisibility(View.GONE);
			dividendSubLabel.setVisibility(View.GONE);
		}

		refreshButton = (ImageButton) getView().findViewById(R.id.refreshButton);
		// Refresh reloads the current page. The home button loads fundQuoteBaseUrl.
		refreshButton.setOnClickListener(reloadClickListener);
		factSheetButton = (ImageButton) getView().findViewById(R.id.homeButton);
		factSheetButton.setOnClickListener(homeClickListener);

		// dynamic background of these tab buttons in the trade-application
		if (getActivity().getPackageName().toString().equals("hk.com.lanberel.run.trade"))
		{
			// In that one application package, the tab backgrounds swap to the pressed drawable on
			// touch down and back on touch up. Each listener returns false, so the tab's click
			// listener still receives the click.
			final Button tabButton_Buy_ = tabButton_Buy;
			final Button tabButton_Sell_ = tabButton_Sell;
			final Button tabButton_Switch_ = tabButton_Switch;

			tabButton_Buy.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						tabButton_Buy_.setBackground(FundQuoteFragment.this.getResources().getDrawable(R.drawable.tabPressed));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						tabButton_Buy_.setBackground(FundQuoteFragment.this.getResources().getDrawable(R.drawable.tabNormal));
					}

					return false;
				}
			});

			tabButton_Sell.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						tabButton_Sell_.setBackground(FundQuoteFragment.this.getResources().getDrawable(R.drawable.tabPressed));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						tabButton_Sell_.setBackground(FundQuoteFragment.this.getResources().getDrawable(R.drawable.tabNormal));
					}

					return false;
				}

			});

			tabButton_Switch.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						tabButton_Switch_.setBackground(FundQuoteFragment.this.getResources().getDrawable(R.drawable.tabPressed));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						tabButton_Switch_.setBackground(FundQuoteFragment.this.getResources().getDrawable(R.drawable.tabNormal));
					}

					return false;
				}

			});

		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * In bociMode a tab tap never opens the tab directly. The submit button is re-enabled, because
	 * a sell with no holding disables it, and a notice is shown with the tapped view as anchor.
	 * Acknowledging the notice opens the matching tab.
	 */
	View.OnClickListener	tabClickListener	= new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												if (ExtendedApplication.bociMode == true)
												{

													AppUtils.getInstance();
													AppUtils.setViewEnabled(submitButton, true);

													showOrderErrorDialog(getActivity(), R.string.fundTradeNotice, v);
												}
												else
												{
													// Outside bociMode the tab id maps straight to a tab
													// index: buy 0, sell 1, switch 2.
													int id = v.getId();
													if (id == R.id.buyTab)
													{
														toggleTab(0);
													}
													else if (id == R.id.sellTab)
													{
														toggleTab(1);
													}
													else if (id == R.id.switchTab)
													{
														toggleTab(2);
													}
												}
											}
										};

	/**
	 * Pressing the active tab again closes the panel. Any other tab hides every section, then
	 * shows the ones that tab needs. In the switch tab the amount field is read-only, because a
	 * switch is entered by quantity. Outside bociMode every call also resets the form through
	 * resetForm.
	 */
	final void toggleTab(final int tab)
	{
		if (activeTab == tab)
		{
			activeTab = -1;
			panelOpen = false;
			tradePanel.setVisibility(View.GONE);
		}
		else
		{
			panelOpen = true;
			tradePanel.setVisibility(View.VISIBLE);

			activeTab = tab;

			// Every section is hidden first, so panels left from the previous tab do not stay
			// visible. The branch below then shows only what the new tab needs.
			buyPanel.setVisibility(View.GONE);
			sellPanel.setVisibility(View.GONE);

			switchSellPanel.setVisibility(View.GONE);
			switchBuyPanel.setVisibility(View.GONE);
			switchSellPanel.setVisibility(View.GONE);

			// Makes the amount field editable again, because an earlier switch tab may have left
			// it read-only.
			amountEdit.setFocusable(true);
			amountEdit.setFocusableInTouchMode(true);
			amountEdit.setClickable(true);
			amountEdit.setBackgroundResource(R.color.editableBackground);

			if (activeTab == 0)
			{
				buyPanel.setVisibility(View.VISIBLE);
				sellPanel.setVisibility(View.GONE);
				panelTitle.setText(getResources().getString(R.string.buyPanelTitle));
			    // In bociMode the indicator strip gets the buy or sell background. The switch tab
			    // does not change it.
			    if (ExtendedApplication.bociMode) {
                    tabIndicator.setBackgroundResource(R.drawable.buyTabIndicator);
                }
			}
			else if (activeTab == 1)
			{
				buyPanel.setVisibility(View.GONE);
				sellPanel.setVisibility(View.VISIBLE);
				panelTitle.setText(getResources().getString(R.string.sellPanelTitle));
                if (ExtendedApplication.bociMode) {
                    tabIndicator.setBackgroundResource(R.drawable.sellTabIndicator);
                }
			}
			else if (activeTab == 2)
			{
				// The switch tab reuses both the buy and sell sections and also shows the two
				// switch-only sub-panels.
				buyPanel.setVisibility(View.VISIBLE);
				sellPanel.setVisibility(View.VISIBLE);

				switchSellPanel.setVisibility(View.VISIBLE);
				switchBuyPanel.setVisibility(View.VISIBLE);

				panelTitle.setText(getResources().getString(R.string.switchPanelTitle));
				amountEdit.setFocusable(false);
				amountEdit.setFocusableInTouchMode(false);
				amountEdit.setClickable(false);
				amountEdit.setBackgroundResource(R.color.readOnlyBackground);
			}

			// Reset the scroll position to the top for various inputs
			panelScroll.scrollTo(0, 0);

		}
		// Refresh the trading panel
		if (ExtendedApplication.bociMode == false)
		{
			resetForm();
		}

	}

	/**
	 * Picks the page after each flip. When quoteMode is on outside bociMode, or off inside
	 * bociMode, getFundQuoteURL is loaded and the method returns. The other two cases load the
	 * product URL with an empty code. For example, the single callOnClick in bociMode turns
	 * quoteMode from false to true and loads the empty-code URL.
	 */
	View.OnClickListener	toggleClickListener	= new View.OnClickListener()
										{

											@Override
											public void onClick(View v)
											{
												quoteMode = !quoteMode;

												if (quoteMode == true)
												{
													toggleButton.setBackground(getContext().getDrawable(R.drawable.quoteToggleOn));

													if (!ExtendedApplication.bociMode)
													{
														String urlToLoad = SessionManager.getInstance().getUserSetting().getFundQuoteURL();
														quoteWebView.loadUrl(urlToLoad);
														return;
													}
												}
												else
												{
													toggleButton.setBackground(getContext().getDrawable(R.drawable.quoteToggleOff));
													if (ExtendedApplication.bociMode)
													{
														String urlToLoad = SessionManager.getInstance().getUserSetting().getFundQuoteURL();
														quoteWebView.loadUrl(urlToLoad);
														return;
													}
												}
												String urlToLoad = SessionManager.getInstance().getUserSetting().LanberelFundQuoteURLWithProductCode("");
												quoteWebView.loadUrl(urlToLoad);
											}
										};

	/**
	 * Loads the quote for one product code, only while quoteMode is false. refreshFundViews calls
	 * it after each pick.
	 */
	private void loadFundQuote(String productCode)
	{
		if (quoteMode == false)
		{
			String urlToLoad = SessionManager.getInstance().getUserSetting().LanberelFundQuoteURLWithProductCode(productCode);
			quoteWebView.loadUrl(urlToLoad);
		}
	}

	View.OnClickListener		reloadClickListener	= new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													quoteWebView.reload();
												}
											};

	View.OnClickListener		homeClickListener	= new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													quoteWebView.loadUrl(fundQuoteBaseUrl);
												}
											};

	@Override
	public void onStart()
	{
		super.onStart();
		Bundle args = getArguments();
	}

	/**
	 * Despite the name, this registers the broadcast receiver and sets this fragment as the
	 * session callback. onWillHidden undoes both, so the two calls must be paired. A second
	 * registration without an unregister in between would register the same receiver twice.
	 */
	@Override
	public void onWillAppear()
	{
		// Points SessionManager at this activity and this fragment, so that replies to the
		// requests made below and later reach onResponse.
		SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
		SessionManager.getInstance().setCallback(this);

		// The actions come from the fee dialogs, the RPQ flow and quote navigation.
		// FundActionReceiver checks each action with its own if.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FundBSDialogAction");
		filter.addAction("GoToLanberelFundProductQuote");
		filter.addAction("rpq_done_notification");
		filter.addAction("BOCI_fundBuyConfirm_yes");
		filter.addAction("BOCI_fundBuyConfirm_no");
		filter.addAction("BOCI_fundSellConfirm_yes");
		filter.addAction("BOCI_fundSellConfirm_no");
		// From API 33 the three-argument overload is used with RECEIVER_NOT_EXPORTED, so only
		// broadcasts sent inside this app are delivered. Older versions use the plain overload.
		// The receiver is registered on the global context, the same context onWillHidden
		// unregisters from.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			ContextHolder.getGlobalContext().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			ContextHolder.getGlobalContext().registerReceiver(actionReceiver, filter);
		}

		// Outside bociMode the holdings for the sell and switch lists are requested on every
		// appearance. In bociMode they are requested only after the sell tab notice is
		// acknowledged.
		if (ExtendedApplication.bociMode == false)
		{
			((ExtendedActivity) getActivity()).closeDrawer();
			OrderSubmitter.getInstance();
			OrderSubmitter.requestClientFundHolding();
		}
		else
		{
			// In bociMode the toggle is hidden but clicked once in code. Each appearance therefore
			// flips quoteMode and reloads the page through toggleClickListener.
			toggleButton.setVisibility(View.GONE);
			toggleButton.callOnClick();
		}
	}

	/**
	 * Clears the callback and unregisters the receiver. This throws if onWillAppear did not
	 * register it first.
	 */
	@Override
	public void onWillHidden()
	{
		SessionManager.getInstance().setCallback(null);
		ContextHolder.getGlobalContext().unregisterReceiver(actionReceiver);
	}

	private BroadcastReceiver	actionReceiver	= new FundActionReceiver();

	/**
	 * Every action is tested with its own if, not else-if. Any Throwable from a handler, such as a
	 * missing extra or a null model field, is caught and printed, so a bad broadcast cannot crash
	 * the fragment.
	 */
	private final class FundActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				if (intent == null)
				{
					return;
				}

				// Requests the trade panel. In bociMode the notice is shown with no anchor, so
				// acknowledging it opens the buy tab only if no tab is open. Otherwise the buy tab
				// opens only when the panel is closed.
				if (intent.getAction().equals("FundBSDialogAction"))
				{
					if (ExtendedApplication.bociMode == true)
					{
						showOrderErrorDialog(getActivity(), R.string.fundTradeNotice, null);
					}
					else
					{
						if (activeTab == -1)
						{
							toggleTab(0);
						}
					}
				}

				if (intent.getAction().equals("GoToLanberelFundProductQuote"))
				{
					// quoteMode is cleared so that later fund picks load their quotes again. The
					// product page is loaded only when the AYStockCode extra is present.
					quoteMode = false;
					String stockCode = (String) intent.getSerializableExtra("AYStockCode");
					if (stockCode != null)
					{
						String url = SessionManager.getInstance().getUserSetting().LanberelFundQuoteURLWithProductCode(stockCode);
						quoteWebView.loadUrl(url);

						if (ExtendedApplication.bociMode)
						{
							resetForm();
						}
					}
				}

				if (intent.getAction().equals("rpq_done_notification"))
				{
					// Each extra is read and converted with toString. A missing key throws, the
					// outer catch handles it, and no form is submitted. The fourteen values are
					// passed in this order to submitCpfForm, and the reply is handled as
					// cpf_form_response in onResponse.
					String MarketGroup = intent.getExtras().get("MarketGroup").toString();
					String AssetClass = intent.getExtras().get("AssetClass").toString();
					String ProductFamily = intent.getExtras().get("ProductFamily").toString();
					String ExoticDerivative = intent.getExtras().get("ExoticDerivative").toString();
					String RiskTolerance = intent.getExtras().get("RiskTolerance").toString();
					String ExoticDerivativeScore = intent.getExtras().get("exoticDerivativeScore").toString();
					String KnowledgeAndExperienceTotalScore = intent.getExtras().get("knowledgeAndExperienceTotalScore").toString();
					String RiskToleranceScore = intent.getExtras().get("riskToleranceScore").toString();
					String InvestmentStrategy = intent.getExtras().get("InvestmentStrategy").toString();
					String RiskLevel = intent.getExtras().get("RiskLevel").toString();
					String RawInvestStrategy = intent.getExtras().get("RawInvestStrategy").toString();
					String assetClassScore = intent.getExtras().get("assetClassScore").toString();
					String productFamilyScore = intent.getExtras().get("productFamilyScore").toString();
					String PiAssessmentScore = intent.getExtras().get("PiAssessmentScore").toString();

					OrderSubmitter.getInstance();
					OrderSubmitter.submitCpfForm(MarketGroup, AssetClass, ProductFamily, ExoticDerivative, RiskTolerance, ExoticDerivativeScore, KnowledgeAndExperienceTotalScore, RiskToleranceScore,
							InvestmentStrategy, RiskLevel, RawInvestStrategy, assetClassScore, productFamilyScore, PiAssessmentScore);
				}

				// BOCI
				if (intent.getAction().equals("BOCI_fundBuyConfirm_yes"))
				{
					// BOCI_edit_amount false means the fee dialog was in plain mode. Confirming
					// moves to step 3 and shows alert id 1, whose proceed button reruns the
					// suitability check with the edited amount and flag "Y".
					if (getFundBuyModel().BOCI_edit_amount == false)
					{
						preorderStep = 3;
						showAlertDialog(getActivity(), 1, "0", getActivity().getString(R.string.editAmountMessage));
					}
					else
					{
						// In edit mode, the edited amount is kept for submitBuyOrder and checked
						// against the minimum subscription. For example, "1,000" parses to 1000,
						// and if the minimum is 5000, alert id 2 is shown and its OK reopens the
						// edit dialog. Otherwise the fee dialog is shown again with the edited
						// amount.
						editedBuyAmount = getFundBuyModel().BOCI_edit_amount_temp;

						if (Double.parseDouble(editedBuyAmount.replace(",", "")) < Double.parseDouble(buyModel.getMinSubAmountFromCode()))
						{
							// Show error window
							showAlertDialog(getActivity(), 2, null, getResources().getString(R.string.minSubscriptionMessage) + "\n" + CommonUtils.formatThreeDecimals(buyModel.getMinSubAmountFromCode()));
						}
						else
						{
							preorderStep = 3;
							showBuyFeeConfirm(feeRateResponse, getFundBuyModel().BOCI_edit_amount_temp);
						}
					}
				}
				if (intent.getAction().equals("BOCI_fundBuyConfirm_no"))
				{
					// "No" from a plain fee dialog reopens it in edit mode. "No" from an edit-mode
					// dialog closes it.
					if (getFundBuyModel().BOCI_edit_amount == false)
					{
						preorderStep = 3;
						showBuyFeeConfirmEditAmount(feeRateResponse);
					}
					else
					{
						preorderStep = 3;
						// Close the dialog
						buyFeeDialog.dismiss();
					}
				}

				if (intent.getAction().equals("BOCI_fundSellConfirm_yes"))
				{
					// A plain-mode sell confirmation submits the order at once. In edit mode,
					// showSellFeeConfirm parses the edited quantity into inputtedQty and shows the
					// plain dialog again for a final yes.
					if (getFundSellModel().BOCI_edit_amount == false)
					{
						submitSellOrder();
					}
					else
					{
						showSellFeeConfirm(feeRateResponse, getFundSellModel().BOCI_edit_amount_temp);
					}
				}
				// Only a plain-mode "no" reopens the sell dialog, here switched to edit mode. It
				// uses the stored feeRateResponse, so it depends on a fee-rate reply having
				// arrived first.
				if (intent.getAction().equals("BOCI_fundSellConfirm_no") && getFundSellModel().BOCI_edit_amount == false)
				{
					// Reopen the sell fee dialog in edit mode
					clientfeerate_enq_response feeResponse = feeRateResponse;
					getFundSellModel().BOCI_edit_amount = true;
					sellFeeDialog = FundOrderDialog.newSellInstance(getFundSellModel(), "2", feeResponse.sell_fee_rate);
					sellFeeDialog.setHeaderTitle(getActivity().getResources().getString(R.string.feeConfirmTitle));
					sellFeeDialog.show(getFragmentManager(), "");
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	private void setDividendButtonText(String txt)
	{
		dividendButton.setText(txt);
	}

	/**
	 * Picks the buy-side fund at the index into the names list. Tab 0 updates the buy model and
	 * tab 2 updates the buy leg of the switch model. changedSwitchLeg is 1 only for the switch buy
	 * leg.
	 */
	private void selectBuyFund(int index)
	{
		int changedSwitchLeg = 0;
		// First determine from which tab the request is from
		if (activeTab == 0)
		{
			// The code is resolved from the buy model's name list, then the house ID is updated.
			// refreshFundViews reads selectedFundHouseID to label the house button.
			buyModel.selectedFundCode = buyModel.getSelectedFundCodefromName(index);
			changedSwitchLeg = 0;
			buyModel.updateSelectedFundHouseID();
		}
		else if (activeTab == 2)
		{
			changedSwitchLeg = 1;
			switchModel.selectedFundCodeOnBuy = switchModel.getSelectedFundCodefromNameForBuy(index);
			switchModel.updateSelectedFundHouseID();
		}

		refreshFundViews(changedSwitchLeg);
	}

	// Mainly for sell part
	private void selectSellFund(int index)
	{
		int changedSwitchLeg = 0;

		// On the sell tab, the code and the held quantity are read at the same index. In bociMode
		// a holding request follows, and its reply enables or disables submit and sets the
		// dividend text. On the switch tab only the sell-leg code changes, so leg 2 is reported.
		if (activeTab == 1)
		{
			changedSwitchLeg = 0;
			sellModel.selectedFundCode = sellModel.getSelectedFundCodefromCode(index);
			sellModel.selectedFundQty = sellModel.getSelectedFundQtyfromCode(index);
			if (ExtendedApplication.bociMode)
			{
				OrderSubmitter.getInstance();
				OrderSubmitter.requestStockHolding("FUND", sellModel.selectedFundCode);
			}
		}
		else if (activeTab == 2)
		{
			changedSwitchLeg = 2;
			switchModel.selectedFundCodeOnSell = switchModel.getSelectedFundCodefromCode(index);
		}

		refreshFundViews(changedSwitchLeg);
	}

	/**
	 * Updates the buy-side and sell-side labels for the active tab. changedSwitchLeg tells which
	 * switch leg changed, so only that leg reloads the quote: 1 is the buy leg, 2 is the sell leg.
	 * When no buy fund is chosen, it returns early after setting the placeholder text.
	 */
	private void refreshFundViews(int changedSwitchLeg)
	{

		// The house label follows the active model only when it has a house ID. Outside bociMode
		// an empty ID resets the label to the placeholder text.
		if (activeTab == 0 && !getFundBuyModel().selectedFundHouseID.equals(""))
		{
			fundHouseButton.setText(getFundBuyModel().getSelectedFundHouseNameFromHouseID());

			// Buy part only
			loadFundQuote(getFundBuyModel().selectedFundCode);
		}
		else if (activeTab == 2 && !getFundSwitchModel().selectedFundHouseID.equals(""))
		{
			fundHouseButton.setText(getFundSwitchModel().getSelectedFundHouseNameFromHouseID());

			// Buy part only
			if (changedSwitchLeg == 1)
			{
				loadFundQuote(getFundSwitchModel().selectedFundCodeOnBuy);
			}
		}
		else
		{
			if (!ExtendedApplication.bociMode)
			{
				// Initial state
				fundHouseButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
			}
		}

		// The sell-side labels follow the sell model on tab 1 and the switch sell leg on tab 2. In
		// every other case, including the buy tab, they are reset to the placeholder.
		if (activeTab == 1 && !sellModel.selectedFundCode.equals(""))
		{
			sellFundCodeButton.setText(sellModel.selectedFundCode);
			sellFundNameButton.setText(sellModel.getSelectedFundNameFromCode());

			// Sell part only
			loadFundQuote(getFundSellModel().selectedFundCode);
		}
		else if (activeTab == 2 && !switchModel.selectedFundCodeOnSell.equals(""))
		{
			sellFundCodeButton.setText(switchModel.selectedFundCodeOnSell);
			sellFundNameButton.setText(switchModel.getSelectedFundNameFromCodeForSell());

			// Sell part only
			if (changedSwitchLeg == 2)
			{
				loadFundQuote(getFundSwitchModel().selectedFundCodeOnSell);
			}
		}
		else
		{
			sellFundCodeButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
			sellFundNameButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		}

		// With no buy-side fund on tab 0 or 2, there are no code, name or dividend values to show,
		// so the method stops here after showing placeholders.
		if ((buyModel.selectedFundCode.equals("") && activeTab == 0) || (switchModel.selectedFundCodeOnBuy.equals("") && activeTab == 2))
		{
			fundNameButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
			fundCodeButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
			return;
		}

		// On any tab other than 0, this text comes from the switch model, including on the sell
		// tab.
		dividendSelectButton.setText((activeTab == 0) ? buyModel.setUpDividendValue() : switchModel.setUpDividendValue());

		// Hide the dividend selection if there is no dividend value
		if (activeTab == 0)
		{
			if (buyModel.setUpDividendValue() != null && !buyModel.setUpDividendValue().equals(""))
			{
				dividendSelectButton.setVisibility(View.VISIBLE);
				dividendLabel.setVisibility(View.VISIBLE);
			}
			else
			{
				dividendSelectButton.setVisibility(View.GONE);
				dividendLabel.setVisibility(View.GONE);
			}
		}
		else
		{
			if (switchModel.setUpDividendValue() != null && !switchModel.setUpDividendValue().equals(""))
			{
				dividendSelectButton.setVisibility(View.VISIBLE);
				dividendLabel.setVisibility(View.VISIBLE);
			}
			else
			{
				dividendSelectButton.setVisibility(View.GONE);
				dividendLabel.setVisibility(View.GONE);
			}

			// Set the initial dividend text on the sell or switch panel
			if (ExtendedApplication.bociMode)
			{
				dividendButton.setVisibility(View.VISIBLE);
				dividendSubLabel.setVisibility(View.VISIBLE);
				dividendButton.setText((activeTab == 1) ? sellModel.getDividendArray().get(1) : switchModel.setUpDividendValue());
			}
			else
			{
				dividendButton.setVisibility(View.GONE);
				dividendSubLabel.setVisibility(View.GONE);
			}
		}

		// If reading the dividend type list throws, number stays 0, and the selector is disabled
		// as if the list were empty.
		int number = 0;
		try
		{
			number = (activeTab == 0) ? buyModel.getDividendTypeArray().size() : switchModel.getDividendTypeArray().size();
		}
		catch (Throwable e)
		{

		}

		if (number > 0)
		{
			AppUtils.getInstance();
			AppUtils.setViewEnabled(dividendSelectButton, true);
		}
		else
		{
			AppUtils.getInstance();
			AppUtils.setViewEnabled(dividendSelectButton, false);
		}

		if (activeTab == 0 || activeTab == 2)
		{
			fundCodeButton.setText((activeTab == 0) ? buyModel.getSelectedFundCode() : switchModel.getSelectedFundCodeOnBuy());
			fundNameButton.setText((activeTab == 0) ? buyModel.getSelectedFundNameFromCode() : switchModel.getSelectedFundNameFromCodeForBuy());
			// The currency label is filled only on the buy tab. The switch tab gets an empty
			// string.
			currencyLabel.setText((activeTab == 0) ? buyModel.getSelectedFundCurrency() : "");
		}

		// On the buy tab, bociMode clicks the fact-sheet button in code so the chosen fund's fact
		// sheet opens. Otherwise the quote reloads. On other tabs this happens only when the
		// switch buy leg changed.
		if (activeTab == 0)
		{
			if (ExtendedApplication.bociMode)
			{
				buyFactSheetButton.performClick();
			}
			else
			{
				// Buy part only
				loadFundQuote(getFundBuyModel().selectedFundCode);
			}
		}
		else
		{
			if (changedSwitchLeg == 1)
			{
				if (ExtendedApplication.bociMode)
				{
					buyFactSheetButton.performClick();
				}
				else
				{
					loadFundQuote(getFundSwitchModel().selectedFundCodeOnBuy);
				}
			}
		}
	}

	/**
	 * Copies the field for the active tab into its model, checks it with isValideData, and then
	 * either shows the disclaimer or requests a fee rate with side B, S or W. The fee reply
	 * reaches onResponse. success stays false for invalid data and when no tab is open, and that
	 * leads to the invalid-order dialog.
	 */
	private void submitOrder(boolean showTC)
	{
		boolean success = false;

		switch (activeTab)
		{
		case 0:
		{
			// An empty field becomes 0, so isValideData decides whether a missing amount is
			// acceptable. Commas are removed before parsing, so "1,234.5" becomes 1234.5.
			if (amountEdit.getText().toString().equals(""))
			{
				getFundBuyModel().inputtedAmount = 0;
			}
			else
			{
				getFundBuyModel().inputtedAmount = Double.parseDouble(amountEdit.getText().toString().replace(",", ""));
			}
			if (getFundBuyModel().isValideData() == true)
			{
				// Need to check the disclaimer
				if (showTC == true)
				{
					showDisclaimer();
					return;
				}

				String fund_code = "FUND:" + getFundBuyModel().selectedFundCode;
				success = true;

				((ExtendedActivity) getActivity()).closeDrawer();
				OrderSubmitter.getInstance();
				OrderSubmitter.requestClientFeeRate("B", fund_code, "R", null, null);

			}
		}
		break;
		case 1:
		{

			if (quantityEdit.getText().toString().equals(""))
			{
				getFundSellModel().inputtedQty = 0;
			}
			else
			{
				getFundSellModel().inputtedQty = Double.parseDouble(quantityEdit.getText().toString().replace(",", ""));

			}
			if (getFundSellModel().isValideData() == true)
			{
				// Need to check the disclaimer
				if (showTC == true)
				{
					showDisclaimer();
					return;
				}

				String fund_code = "FUND:" + getFundSellModel().selectedFundCode;
				success = true;
				((ExtendedActivity) getActivity()).closeDrawer();

				OrderSubmitter.getInstance();
				OrderSubmitter.requestClientFeeRate("S", fund_code, null, null, null);
			}

		}
		break;
		case 2:
		{
			// A switch is entered by quantity, so this reads quantityEdit into the switch model,
			// the same way as the sell case.
			if (quantityEdit.getText().toString().equals(""))
			{
				getFundSwitchModel().inputtedQty = 0;
			}
			else
			{
				getFundSwitchModel().inputtedQty = Double.parseDouble(quantityEdit.getText().toString().replace(",", ""));
			}
			if (getFundSwitchModel().isValideData() == true)
			{
				// Need to check the disclaimer
				if (showTC == true)
				{
					showDisclaimer();
					return;
				}

				String fund_code_buy = "FUND:" + getFundSwitchModel().selectedFundCodeOnBuy;
				String fund_code_sell = "FUND:" + getFundSwitchModel().selectedFundCodeOnSell;
				success = true;

				((ExtendedActivity) getActivity()).closeDrawer();
				OrderSubmitter.getInstance();
				// A switch request passes no single product key. The buy-leg and sell-leg keys go
				// in the last two arguments.
				OrderSubmitter.requestClientFeeRate("W", null, "R", fund_code_buy, fund_code_sell);
			}

		}
		break;
		}
		// Reached whenever no case set success, including when activeTab is -1. The disclaimer
		// branches return earlier and never get here.
		if (!success)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getResources().getString(R.string.invalidOrderTitle));
			builder.setMessage(getActivity().getResources().getString(R.string.invalidOrderMessage));
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();

		}

	}

	/**
	 * Picks the disclaimer URL by app language: code 3 uses the GB setting, 2 uses Big5, and any
	 * other code uses the Eng setting. A null setting leaves the URL empty.
	 */
	private void showDisclaimer()
	{

		String disclaimerURL = "";

		if (LanguageManager.getInstance().getCurrentAppLangauge() == 3)
		{
			if (SessionManager.getInstance().getUserSetting().MobileFundTradeDisclaimerGB != null)
			{
				disclaimerURL = SessionManager.getInstance().getUserSetting().MobileFundTradeDisclaimerGB;
			}
		}
		else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2)
		{
			if (SessionManager.getInstance().getUserSetting().MobileFundTradeDisclaimerBig5 != null)
			{
				disclaimerURL = SessionManager.getInstance().getUserSetting().MobileFundTradeDisclaimerBig5;
			}
		}
		else
		{
			if (SessionManager.getInstance().getUserSetting().MobileFundTradeDisclaimerEng != null)
			{
				disclaimerURL = SessionManager.getInstance().getUserSetting().MobileFundTradeDisclaimerEng;
			}
		}

		// A title-less, cancelable dialog sized to fill the screen by copying its window
		// attributes and setting both sizes to MATCH_PARENT.
		final Dialog disclaimerDialog = new Dialog(getActivity());
		disclaimerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		disclaimerDialog.setCancelable(true);

		disclaimerDialog.setContentView(R.layout.disclaimerDialogLayout);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(disclaimerDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		disclaimerDialog.getWindow().setAttributes(lp);

		WebView view = (WebView) disclaimerDialog.findViewById(R.id.dialogWebView);
		view.getSettings().setJavaScriptEnabled(true);

		// set up the custom web view client to intercept url calls
		view.loadUrl(disclaimerURL);
		// The page reports the user's choice by navigating to a URL that contains isAgree=YES or
		// isAgree=NO. YES resubmits with showTC false, so the disclaimer is not shown again, then
		// closes the dialog. NO only closes it. Any other link loads in the same web view.
		view.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
			{
				final String url = request.getUrl().toString();

				if (url.contains("isAgree=YES"))
				{

					// perform buy/sell requests here

					submitOrder(false);
					disclaimerDialog.dismiss();
				}
				else if (url.contains("isAgree=NO"))
				{
					disclaimerDialog.dismiss();
				}
				else
				{
					view.loadUrl(url);
				}

				return true;
			}
		});

		// The dialog is shown through runOnUiThread, the same way showAlertDialog shows its alert.
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				disclaimerDialog.show();
			}
		});

	}

	/**
	 * Puts the "all" entry at index 0 of the list it is given, then shows a SearchDialogFragment
	 * with it. pickerType is passed as the callback type, and onSearchQuery later reads pickerType
	 * to decide how to read the chosen string.
	 */
	private void showOptionPicker(ArrayList<String> choices)
	{
		choices.add(0, getActivity().getResources().getString(R.string.pickerAllOption));

		listPicker = SearchDialogFragment.newInstance2("");

		listPicker.setTableDataResult(choices);

		listPicker.show(getFragmentManager(), "target");

		listPicker.setCallback(this);
		listPicker.setCallbackType(pickerType);
	}

	@Override
	public void onClick(View v)
	{
		// Closes the panel the same way toggleTab does when the active tab is tapped again, except
		// that the form is not reset.
		if (v == closeButton)
		{
			activeTab = -1;
			panelOpen = false;
			tradePanel.setVisibility(View.GONE);
		}
		else if (v == submitButton)
		{
			// Outside bociMode, submitting first shows the disclaimer. bociMode skips it and goes
			// straight to the fee-rate request and its own suitability flow.
			if (!ExtendedApplication.bociMode)
			{
				submitOrder(true);
			}
			else
			{
				submitOrder(false);
			}
		}
		else if (v == resetButton)
		{
			resetForm();
		}
		else if (v == sellFundCodeButton)
		{
			pickerType = 4;
			// The sell-side pickers read the sell model on tab 1 and the switch model on any other
			// tab.
			showOptionPicker(activeTab == 1 ? getFundSellModel().getFundCodeArray() : getFundSwitchModel().getFundCodeArray());
		}
		else if (v == sellFactSheetButton)
		{
			// With FundQuoteFactSheetV2 set, the fact sheet URL is built from the fund code and
			// loaded directly. Otherwise market data is requested, and the
			// fundmartetdatainfo_enq_response branch loads the URL built from the reply's
			// citi_code. Nothing happens when no fund is chosen.
			if (activeTab == 1 && !getFundSellModel().getSelectedFundCode().equals(""))
			{
				if (SessionManager.getInstance().getUserSetting().FundQuoteFactSheetV2())
				{
					quoteWebView.loadUrl(SessionManager.getInstance().getUserSetting().FundFactSheetURLWithCitiCode(getFundSellModel().getSelectedFundCode()));
				}
				else
				{
					OrderSubmitter.getInstance();
					OrderSubmitter.requestFundMarketData("FUND" + ":" + getFundSellModel().getSelectedFundCode());
				}
			}
			else if (activeTab == 2 && !getFundSwitchModel().getSelectedFundCodeOnSell().equals(""))
			{

				if (SessionManager.getInstance().getUserSetting().FundQuoteFactSheetV2())
				{
					quoteWebView.loadUrl(SessionManager.getInstance().getUserSetting().FundFactSheetURLWithCitiCode(getFundSwitchModel().getSelectedFundCodeOnSell()));
				}
				else
				{
					OrderSubmitter.getInstance();
					OrderSubmitter.requestFundMarketData("FUND" + ":" + getFundSwitchModel().getSelectedFundCodeOnSell());
				}
			}
		}
		else if (v == sellFundNameButton)
		{
			pickerType = 5;
			showOptionPicker(activeTab == 1 ? getFundSellModel().getFundNameArray() : getFundSwitchModel().getFundNameArray());
		}
		else if (v == fundHouseButton)
		{
			// The fund house picker reads the buy model on tab 0 and the switch model on any other
			// tab. The chosen house is handled by case 3 of onSearchQuery.
			pickerType = 3;
			showOptionPicker(activeTab == 0 ? getFundBuyModel().getFundHouseNameArray() : getFundSwitchModel().getFundHouseNameArray());
		}
		else if (v == fundCodeButton)
		{
			pickerType = 2;
			showOptionPicker(activeTab == 0 ? getFundBuyModel().getFundCodeArray() : getFundSwitchModel().getFundCodeArrayForBuy());
		}
		else if (v == buyFactSheetButton)
		{
			if (activeTab == 0 && !getFundBuyModel().getSelectedFundCode().equals(""))
			{
				if (SessionManager.getInstance().getUserSetting().FundQuoteFactSheetV2())
				{
					quoteWebView.loadUrl(SessionManager.getInstance().getUserSetting().FundFactSheetURLWithCitiCode(getFundBuyModel().getSelectedFundCode()));
				}
				else
				{
					OrderSubmitter.getInstance();
					OrderSubmitter.requestFundMarketData("FUND" + ":" + getFundBuyModel().getSelectedFundCode());
				}

			}
			else if (activeTab == 2 && !getFundSwitchModel().getSelectedFundCodeOnBuy().equals(""))
			{
				if (SessionManager.getInstance().getUserSetting().FundQuoteFactSheetV2())
				{
					quoteWebView.loadUrl(SessionManager.getInstance().getUserSetting().FundFactSheetURLWithCitiCode(getFundSwitchModel().getSelectedFundCodeOnBuy()));
				}
				else
				{
					OrderSubmitter.getInstance();
					OrderSubmitter.requestFundMarketData("FUND" + ":" + getFundSwitchModel().getSelectedFundCodeOnBuy());
				}
			}
		}
		else if (v == fundNameButton)
		{
			pickerType = 1;
			showOptionPicker(activeTab == 0 ? getFundBuyModel().getFundNameArray() : getFundSwitchModel().getFundNameArrayForBuy());
		}
		else if (v == dividendSelectButton)
		{

			// Shows the buy or switch dividend options as a list. The tapped index is stored in
			// the model, and the tapped text becomes the button label.
			ArrayList<String> dividendArrayTemp = (activeTab == 0) ? getFundBuyModel().getDividendArray() : getFundSwitchModel().getDividendArray();
			final CharSequence[] dividends = dividendArrayTemp.toArray(new CharSequence[dividendArrayTemp.size()]);
			AppUtils.getInstance();
			AppUtils.showListDialog(getActivity(), dividends, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The 'which' argument contains the index position
					if (activeTab == 0)
					{
						getFundBuyModel().setSelecteeDividend(which);
					}
					else
					{
						getFundSwitchModel().setSelecteeDividend(which);
					}

					dividendSelectButton.setText(dividends[which].toString());
				}
			});

		}
		else if (v == dividendButton)
		{

			ArrayList<String> dividendArrayTemp = (activeTab == 1) ? getFundSellModel().getDividendArray() : getFundSwitchModel().getDividendArray();

			// In bociMode with a holding reply, the options are rebuilt from the held cash and
			// reinvest quantities. The choice is then stored with those quantities, so the sell
			// model knows how much each option holds.
			if (ExtendedApplication.bociMode == true && stockHolding != null)
			{
				dividendArrayTemp.clear();
				dividendArrayTemp = getFundSellModel().getDividendArray(Double.parseDouble(stockHolding.cashqty), Double.parseDouble(stockHolding.reinvestqty));
			}
			final CharSequence[] dividends = dividendArrayTemp.toArray(new CharSequence[dividendArrayTemp.size()]);

			AppUtils.getInstance();
			AppUtils.showListDialog(getActivity(), dividends, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The 'which' argument contains the index position
					if (activeTab == 1)
					{
						if (ExtendedApplication.bociMode == false)
						{
							getFundSellModel().setSelecteeDividend(which);
						}
						else
						{
							getFundSellModel().setSelecteeDividend(which, Double.parseDouble(stockHolding.cashqty), Double.parseDouble(stockHolding.reinvestqty));
						}

					}
					else
					{
						getFundSwitchModel().setSelecteeDividend(which);
					}

					setDividendButtonText(dividends[which].toString());
				}
			});
		}
	}

	/*
	 * When order ticket done, reset views to default states
	 */
	public void resetForm()
	{
		if (buyModel.selectedFundHouseID == null || buyModel.selectedFundHouseID.equals(""))
		{
			fundHouseButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		}

		fundCodeButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		fundNameButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		dividendSelectButton.setText("");
		currencyLabel.setText("");
		amountEdit.setText("");
		buyModel.reset();

		sellFundCodeButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		sellFundNameButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		quantityEdit.setText("");
		dividendButton.setText("");
		sellModel.reset();

		if (buyModel.selectedFundHouseID == null || buyModel.selectedFundHouseID.equals(""))
		{
			fundHouseButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		}

		fundCodeButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		fundNameButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		dividendSelectButton.setText("");
		currencyLabel.setText("");
		amountEdit.setText("");

		sellFundCodeButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		sellFundNameButton.setText(getActivity().getResources().getString(R.string.selectPlaceholder));
		quantityEdit.setText("");
		dividendButton.setText("");
		switchModel.reset();
	}

	/**
	 * Every message type is tested with its own if, so one message can match more than one branch.
	 * Fields that are used without null checks, such as status, order_status and the first list
	 * entries, are expected in the reply.
	 */
	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message, int id)
	{
		if (message != null)
		{
			if (message instanceof response)
			{
				// A buy rejected with Error.ViolateRPQ opens the RPQ form activity with the form
				// URL for the app language. Code 3 picks GB, 2 picks Big5, and any other code
				// picks Eng. A null setting gives an empty URL.
				if (message.errorCode != null && message.errorCode.equals("Error.ViolateRPQ"))
				{
					String contentUrl;

					if (LanguageManager.getInstance().getCurrentAppLangauge() == 3)
					{
						if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormGB() != null)
						{
							contentUrl = SessionManager.getInstance().getUserSetting().getMobileFundRPQFormGB();
						}
						else
						{
							contentUrl = "";
						}
					}
					else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2)
					{
						if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormBig5() != null)
						{
							contentUrl = SessionManager.getInstance().getUserSetting().getMobileFundRPQFormBig5();
						}
						else
						{
							contentUrl = "";
						}
					}
					else
					{
						if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormEng() != null)
						{
							contentUrl = SessionManager.getInstance().getUserSetting().getMobileFundRPQFormEng();
						}
						else
						{
							contentUrl = "";
						}
					}

					Intent intent = new Intent(getActivity(), SecWebViewRPQActivity.class);
					intent.putExtra(SecWebViewRPQActivity.contentUrlKey, contentUrl);
					getActivity().startActivity(intent);
				}
				else if (message.type != null && message.type.startsWith("fund_order_action"))
				{
					// Status "0" marks a successful order action. The form is reset, the prompt is
					// kept for the coming notification, and orderDone is cleared so that
					// notification is shown once.
					if (message.status.equals("0"))
					{
						((ExtendedActivity) getActivity()).hideProgress();
						resetForm();
						orderPrompt = message.message_prompt;

						// Clear the order message flag
						orderDone = false;
					}

					if (ExtendedApplication.bociMode)
					{
						((ExtendedActivity) getActivity()).hideProgress();
					}
				}
			}

			// The reply to a fact-sheet request made without V2. Its citi_code builds the fact
			// sheet URL, which is loaded into the quote view.
			if (message instanceof fundmartetdatainfo_enq_response)
			{
				fundmartetdatainfo_enq_response fundDatainfoResponse = (fundmartetdatainfo_enq_response) message;
				quoteWebView.loadUrl(SessionManager.getInstance().getUserSetting().FundFactSheetURLWithCitiCode(fundDatainfoResponse.citi_code));
			}
			// Holdings feed the fund lists of both the sell model and the switch sell leg, so both
			// pickers show only held funds.
			if (message instanceof clientfundholding_enq_response)
			{
				clientfundholding_enq_response clientfundholdingResponse = (clientfundholding_enq_response) message;
				sellModel.setFundListFromWeb(clientfundholdingResponse);
				switchModel.setFundListFromWeb(clientfundholdingResponse);
			}
			if (message instanceof fund_order_notification)
			{
				// Show the alert dialog depends on the submission result
				fund_order_notification orderResponse = (fund_order_notification) message;

				// Show the result once
				if (orderDone == false)
				{
					if (orderResponse.order_status.equals("REJ"))
					{
						AppUtils.getInstance().showMessage(getActivity(), "The Order has been Rejected.");
					}
					else
					{
						AppUtils.getInstance().showMessage(getActivity(), orderPrompt);
					}
				}
				orderDone = true;
			}
			// The reply to submitOrder's request. It is stored for later dialogs and then handled
			// for the tab that is now active.
			if (message instanceof clientfeerate_enq_response)
			{
				clientfeerate_enq_response feeResponse = (clientfeerate_enq_response) message;
				feeRateResponse = feeResponse;

				switch (activeTab)
				{
				case 0:
					// Buy tab
					if (ExtendedApplication.bociMode == true)
					{
						// Reset the string to the default
						editedBuyAmount = "";
						preorderStep = 1;

						// Drop a trailing decimal point before parsing
						buyInputText = amountEdit.getText().toString().replace(",", "");
						if (buyInputText.substring(buyInputText.length() - 1, buyInputText.length()).equals("."))
						{
							buyInputText = buyInputText.replace(".", "");
						}

						// Check the input amount against the minimum subscription amount
						if (Double.parseDouble(buyInputText) < Double.parseDouble(buyModel.getMinSubAmountFromCode()))
						{
							AppUtils.getInstance().showMessage(getActivity(), getResources().getString(R.string.minSubscriptionMessage) + "\n" + CommonUtils.formatThreeDecimals(buyModel.getMinSubAmountFromCode()));
						}
						else
						{
							OrderSubmitter.getInstance();
							OrderSubmitter.requestPreorderSuitabilityCheck(buyInputText, buyModel.selectedFundCode, "N");
							((ExtendedActivity) getActivity()).closeDrawer();

						}
					}
					else
					{
						// Show the fee
						showBuyFeeConfirm(feeResponse, null);
					}

					break;
				// In bociMode the sell quantity is checked against the holding for the selected
				// dividend: "C" uses cashqty and "R" uses reinvestqty. For example, with cashqty
				// "100" and a quantity of 150, the insufficient-holding message is shown. Any
				// other dividend value shows nothing.
				case 1:
					// Sell tab
					if (ExtendedApplication.bociMode == true)
					{
						editedSellAmount = "";

						// Check whether the cash or reinvest holding covers the selected quantity
						if (sellModel.selectedDividend.equals("C"))
						{
							if (Double.parseDouble(stockHolding.cashqty) >= sellModel.inputtedQty)
							{
								showSellFeeConfirm(feeResponse, null);
							}
							else
							{
								AppUtils.getInstance().showMessageRes(getActivity(), R.string.insufficientHoldingMessage);
							}
						}
						else if (sellModel.selectedDividend.equals("R"))
						{
							if (Double.parseDouble(stockHolding.reinvestqty) >= sellModel.inputtedQty)
							{
								showSellFeeConfirm(feeResponse, null);
							}
							else
							{
								AppUtils.getInstance().showMessageRes(getActivity(), R.string.insufficientHoldingMessage);
							}
						}
					}
					else
					{
						showSellFeeConfirm(feeResponse, null);
					}

					break;
				case 2:

					// A switch always goes straight to its fee dialog, in every mode, with buy,
					// sell and switch fee rates from the same reply.
					FundOrderDialog switchFeeConfirm = FundOrderDialog.newSwitchInstance(getFundSwitchModel(), "2", amountEdit.getText().toString(), dividendSelectButton.getText().toString(), feeResponse.buy_fee_rate, feeResponse.sell_fee_rate,
							feeResponse.switch_fee_rate);
					switchFeeConfirm.setHeaderTitle(getActivity().getResources().getString(R.string.feeConfirmTitle));
					switchFeeConfirm.show(getFragmentManager(), "");
					break;
				}
			}
			if (message instanceof preorder_suitability_check_response)
			{

				// Copies the first entry of the client suitability, product suitability and
				// available fund lists into preorderModel. The dialogs in the confirm chain read
				// the model, not the reply.
				preorder_suitability_check_response preorder_suitData = (preorder_suitability_check_response) message;

				// These data are used for pre_order
				preorderModel.setBOCI_reponse_client_acc_code(preorder_suitData.client_acc_code);
				preorderModel.setBOCI_reponse_exchange_code(preorder_suitData.exchange_code);
				preorderModel.setBOCI_reponse_product_code(preorder_suitData.product_code);
				// Suitability
				preorderModel.setBOCI_reponse_client_suitability_cpf_status(preorder_suitData.client_suitability.get(0).cpf_status);
				preorderModel.setBOCI_reponse_client_suitability_cpf_expiry_date(preorder_suitData.client_suitability.get(0).cpf_expiry_date);
				preorderModel.setBOCI_reponse_client_suitability_w8_form_status(preorder_suitData.client_suitability.get(0).w8_form_status);
				preorderModel.setBOCI_reponse_client_suitability_w8_fprm_expiry_date(preorder_suitData.client_suitability.get(0).w8_fprm_expiry_date);
				preorderModel.setBOCI_reponse_client_suitability_vulnerable_form_signed(preorder_suitData.client_suitability.get(0).vulnerable_form_signed);
				preorderModel.setBOCI_reponse_client_suitability_vulnerable_status(preorder_suitData.client_suitability.get(0).vulnerable_status);
				preorderModel.setBOCI_reponse_client_suitability_vulnerable_reason(preorder_suitData.client_suitability.get(0).vulnerable_reason);
				preorderModel.setBOCI_reponse_client_suitability_age(preorder_suitData.client_suitability.get(0).age);
				preorderModel.setBOCI_reponse_client_suitability_result_code(preorder_suitData.client_suitability.get(0).result_code);
				// Product
				preorderModel.setBOCI_reponse_product_suitability_investment_strategy(preorder_suitData.product_suitability.get(0).investment_strategy);
				preorderModel.setBOCI_reponse_product_suitability_product_risk_lv(preorder_suitData.product_suitability.get(0).product_risk_lv);
				preorderModel.setBOCI_reponse_product_suitability_product_family_experience(preorder_suitData.product_suitability.get(0).product_family_experience);
				preorderModel.setBOCI_reponse_product_suitability_product_complexity(preorder_suitData.product_suitability.get(0).product_complexity);
				preorderModel.setBOCI_reponse_product_suitability_market_experience(preorder_suitData.product_suitability.get(0).market_experience);
				preorderModel.setBOCI_reponse_product_suitability_risk_country(preorder_suitData.product_suitability.get(0).risk_country);
				preorderModel.setBOCI_reponse_product_suitability_result_code(preorder_suitData.product_suitability.get(0).result_code);

				preorderModel.setBOCI_reponse_product_suitability_investment_strategy_match_result(preorder_suitData.product_suitability.get(0).investment_strategy_match_result);
				preorderModel.setBOCI_reponse_product_suitability_product_family_experience_match_result(preorder_suitData.product_suitability.get(0).product_family_experience_match_result);
				preorderModel.setBOCI_reponse_product_suitability_market_experience_match_result(preorder_suitData.product_suitability.get(0).market_experience_match_result);

				preorderModel.setBOCI_reponse_available_fund_ccy(preorder_suitData.available_fund.get(0).ccy);
				preorderModel.setBOCI_reponse_available_fund_amount(preorder_suitData.available_fund.get(0).amount);
				preorderModel.setBOCI_reponse_available_fund_result_code(preorder_suitData.available_fund.get(0).result_code);

				preorderModel.setBOCI_reponse_product_suitability_investment_strategy_match_result_lv(preorder_suitData.product_suitability.get(0).investment_strategy_match_result_lv);
				preorderModel.setBOCI_reponse_product_suitability_product_family_experience_match_result_lv(preorder_suitData.product_suitability.get(0).investment_strategy_match_result_lv);
				preorderModel.setBOCI_reponse_product_suitability_market_experience_match_result_lv(preorder_suitData.product_suitability.get(0).investment_strategy_match_result_lv);

				// Available Fund Check
				// Fund not enough
				if (preorderModel.getBOCI_reponse_available_fund_result_code().equals("1"))
				{
					if (preorderStep == 3)
					{
						showConfirmDialog(getActivity(), 8, getString(R.string.insufficientFundMessage), getString(R.string.insufficientFundNegativeLabel), getString(R.string.insufficientFundPositiveLabel));
					}
					else
					{
						AppUtils.getInstance().showMessageRes(getActivity(), R.string.insufficientFundMessage);
					}
				}
				else
				{
					// With enough funds, the step picks the next screen: 1 opens the risk checks
					// of confirm id 1, 2 opens the suitability detail dialog, and 3 opens risk
					// acceptance.
					if (preorderStep == 1)
					{
						showConfirmDialog(getActivity(), 1, getString(R.string.suitabilityCheckMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
					}
					// Show the risk and strategy info
					else if (preorderStep == 2)
					{

						// The detail dialog cannot be cancelled, so its confirm button is the only
						// way out. That button leads to confirm id 2, and from there to the fee
						// dialog.
						final Activity tempActivity = getActivity();
						preorderDialog = new Dialog(getActivity());
						preorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						preorderDialog.setCancelable(false);
						preorderDialog.setContentView(R.layout.suitabilityDialogLayout);

						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(preorderDialog.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.height = WindowManager.LayoutParams.MATCH_PARENT;

						TextView productRiskLevelText = (TextView) preorderDialog.findViewById(R.id.productRiskLevelText);
						TextView investmentStrategyText = (TextView) preorderDialog.findViewById(R.id.investmentStrategyText);
						TextView investmentStrategyMatchText = (TextView) preorderDialog.findViewById(R.id.investmentStrategyMatchText);
						TextView productComplexityText = (TextView) preorderDialog.findViewById(R.id.productComplexityText);
						TextView familyExperienceText = (TextView) preorderDialog.findViewById(R.id.familyExperienceText);
						TextView familyExperienceMatchText = (TextView) preorderDialog.findViewById(R.id.familyExperienceMatchText);
						TextView riskCountryText = (TextView) preorderDialog.findViewById(R.id.riskCountryText);
						TextView marketExperienceText = (TextView) preorderDialog.findViewById(R.id.marketExperienceText);
						TextView marketExperienceMatchText = (TextView) preorderDialog.findViewById(R.id.marketExperienceMatchText);

						Button confirmButton = (Button) preorderDialog.findViewById(R.id.suitabilityConfirmButton);

						productRiskLevelText.setText(preorderModel.getBOCI_reponse_product_suitability_product_risk_lv());
						investmentStrategyText.setText(preorderModel.getBOCI_reponse_product_suitability_investment_strategy());

						// Only "N" shows mismatch. Any other value, including an empty one, shows
						// match. The same rule applies to family experience and market experience
						// below.
						if (preorderModel.getBOCI_reponse_product_suitability_investment_strategy_match_result().equals("N"))
						{
							investmentStrategyMatchText.setText(R.string.mismatchText);
						}
						else
						{
							investmentStrategyMatchText.setText(R.string.matchText);
						}

						productComplexityText.setText(preorderModel.getBOCI_reponse_product_suitability_product_complexity());
						familyExperienceText.setText(preorderModel.getBOCI_reponse_product_suitability_product_family_experience());

						if (preorderModel.getBOCI_reponse_product_suitability_product_family_experience_match_result().equals("N"))
						{
							familyExperienceMatchText.setText(R.string.mismatchText);
						}
						else
						{
							familyExperienceMatchText.setText(R.string.matchText);
						}

						riskCountryText.setText(preorderModel.getBOCI_reponse_product_suitability_risk_country());
						marketExperienceText.setText(preorderModel.getBOCI_reponse_product_suitability_market_experience());

						if (preorderModel.getBOCI_reponse_product_suitability_market_experience_match_result().equals("N"))
						{
							marketExperienceMatchText.setText(R.string.mismatchText);
						}
						else
						{
							marketExperienceMatchText.setText(R.string.matchText);
						}

						confirmButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								preorderDialog.dismiss();
								showConfirmDialog(tempActivity, 2, getString(R.string.riskInfoMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
							}
						});

						// The full-screen size is applied to the window after show(), the same
						// order showRiskAcceptanceDialog uses.
						preorderDialog.show();
						preorderDialog.getWindow().setAttributes(lp);
					}
					else if (preorderStep == 3)
					{
						showRiskAcceptanceDialog(getActivity());
					}
				}
			}
			// Updates the cpf status and expiry in preorderModel from a single account document.
			// More than one document shows a notice instead and does not advance the flow.
			if (message instanceof get_account_document_response)
			{
				get_account_document_response accDocumentData = (get_account_document_response) message;

				if (accDocumentData.messageContent.get(0).documents != null)
				{
					if (accDocumentData.messageContent.get(0).documents.size() > 1)
					{
						showOrderErrorDialog(getActivity(), R.string.multipleDocumentsMessage, null);
					}
					else
					{
						// Update the cpf_expiry_date in suitability to this record
						if (accDocumentData.messageContent.get(0).documents.get(0).docNumber != null)
						{
							// The expiry value is cut at the first "T", so a value shaped like
							// YYYY-MM-DDThh:mm:ss keeps only YYYY-MM-DD. A received indicator of
							// "1" maps to "Y" and "0" maps to "N". Any other value leaves the
							// status as it was.
							String[] split = accDocumentData.messageContent.get(0).documents.get(0).docExpiredDate.split("T");
							String trimedExpiryDate = split[0];
							preorderModel.setBOCI_reponse_client_suitability_cpf_expiry_date(trimedExpiryDate);

							if ("1".equals(accDocumentData.messageContent.get(0).documents.get(0).docReceivedInd))
							{
								preorderModel.setBOCI_reponse_client_suitability_cpf_status("Y");
							}
							else if ("0".equals(accDocumentData.messageContent.get(0).documents.get(0).docReceivedInd))
							{
								preorderModel.setBOCI_reponse_client_suitability_cpf_status("N");
							}

						}

						if (preorderStep == 1)
						{
							showConfirmDialog(getActivity(), 1, getString(R.string.suitabilityCheckMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
						}
					}
				}
				else
				{
					if (preorderStep == 1)
					{
						showConfirmDialog(getActivity(), 1, getString(R.string.suitabilityCheckMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
					}
				}
			}
			// After a cpf form submission, the open preorder dialog is closed and alert id 0 shows
			// the reply. Its OK with status "0" moves to step 2 and reruns the suitability check.
			if (message instanceof cpf_form_response)
			{

				// Hide the dialog
				preorderDialog.dismiss();
				showAlertDialog(getActivity(), 0, message.status, message.message_prompt);

			}
			if (message instanceof get_stock_holding_response)
			{

				// Submit is enabled when either quantity is above zero. The dividend label is set
				// for reinvest and then for cash, so cash wins when both are held. For example,
				// reinvest 10 and cash 5 shows the cash option. Index 0 is then stored with both
				// quantities.
				stockHolding = (get_stock_holding_response) message;

				// At least one of reinvest and cash is held
				if (Double.parseDouble(stockHolding.reinvestqty) > 0 || Double.parseDouble(stockHolding.cashqty) > 0)
				{

					AppUtils.getInstance();
					AppUtils.setViewEnabled(submitButton, true);

					if (Double.parseDouble(stockHolding.reinvestqty) > 0)
					{
						setDividendButtonText(getResources().getString(R.string.reinvestOption));
					}
					if (Double.parseDouble(stockHolding.cashqty) > 0)
					{
						setDividendButtonText(getResources().getString(R.string.cashOption));
					}

					// Add the stockHolding to the sellModel
					getFundSellModel().setSelecteeDividend(0, Double.parseDouble(stockHolding.cashqty), Double.parseDouble(stockHolding.reinvestqty));

				}
				else
				{
					// With no holding, submit is disabled until a tab tap in bociMode enables it
					// again.
					AppUtils.getInstance();
					AppUtils.setViewEnabled(submitButton, false);
					AppUtils.getInstance().showMessageRes(getActivity(), R.string.noHoldingMessage);
				}
			}
		}
	}

	/*
	 * Alert dialog with a single positive button
	 * 
	 * @param messageId
	 * 
	 * @param messageFlag
	 */
	public void showAlertDialog(final Activity tempActivity, final int messageId, final String messageFlag, final String tempString)
	{
		// Does nothing when the activity is null. messageId picks both the button label and the
		// action. Id 1 gets the proceed label and reruns the check with the edited amount and flag
		// "Y". Id 0 with flag "0" moves to step 2 and reruns it with "N". Id 2 reopens the edit
		// dialog. Any other id only closes the alert.
		if (tempActivity != null)
		{
			ExtendedApplication.getInstance();
			final AlertDialog.Builder builder = new AlertDialog.Builder(tempActivity, android.R.style.Theme_Holo_Dialog);

			builder.setMessage(tempString);
			builder.setPositiveButton((messageId == 1) ? R.string.proceedLabel : R.string.okLabel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (messageId == 0)
					{
						if (messageFlag.equals("0"))
						{
							preorderStep = 2;
							OrderSubmitter.getInstance();
							OrderSubmitter.requestPreorderSuitabilityCheck(buyInputText, buyModel.selectedFundCode, "N");
							((ExtendedActivity) getActivity()).closeDrawer();
						}
					}
					else if (messageId == 1)
					{
						OrderSubmitter.getInstance();
						OrderSubmitter.requestPreorderSuitabilityCheck(getFundBuyModel().BOCI_edit_amount_temp, buyModel.selectedFundCode, "Y");
						((ExtendedActivity) getActivity()).closeDrawer();
					}
					else if (messageId == 2)
					{
						preorderStep = 3;
						showBuyFeeConfirmEditAmount(feeRateResponse);
					}
				}
			});
			// The alert is created and shown through runOnUiThread, so a caller running off the
			// main thread can still show it.
			tempActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					builder.create().show();

				}
			});
		}
	}

	/**
	 * Appends to pendingMessage without clearing it, so repeated calls build one longer message
	 * for confirm id 5.
	 */
	void appendMessage(String text)
	{
		pendingMessage += text;
	}

	/**
	 * Shows a two-button confirm dialog. The negative button gets negativeLabel and the positive
	 * button gets positiveLabel. messageId names the step, and each button opens the next step. For
	 * example, id 2 negative leads to id 3, whose positive leads back to id 2.
	 */
	public void showConfirmDialog(final Activity tempActivity, final int messageId, String messageFlag, final String negativeLabel, final String positiveLabel)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(messageFlag).setCancelable(false).setNegativeButton(negativeLabel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Negative-button moves: 2 goes to 3, 4 goes to 6, 6 reopens the fee dialog, 9
				// dismisses preorderDialog, and 10 goes to 11. Ids 1, 3, 5, 7, 8 and 11 only close
				// the dialog.
				if (messageId == 2)
				{
					showConfirmDialog(tempActivity, 3, getString(R.string.reconsiderMessage), getString(R.string.reconsiderLabel), getString(R.string.continueLabel));
				}
				else if (messageId == 4)
				{
					showConfirmDialog(tempActivity, 6, getString(R.string.sellConfirmMessage), getString(R.string.sellNegativeLabel), getString(R.string.sellPositiveLabel));
				}
				else if (messageId == 6)
				{
					showBuyFeeConfirm(feeRateResponse, null);
				}
				else if (messageId == 9)
				{
					preorderDialog.dismiss();
				}
				else if (messageId == 10)
				{
					showConfirmDialog(tempActivity, 11, getString(R.string.reviewMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
				}
			}
		}).setPositiveButton(positiveLabel, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, int id)
			{
				// Id 1 is the risk gate. A vulnerable status of "Y", an age of 65 or more, or a
				// W-8 status of "N" stops the flow with a message. For example, an age of "70"
				// shows the vulnerable-client message. Only a client who passes all three checks
				// goes on to id 10.
				if (messageId == 1)
				{
					// Risk check
					if (preorderModel.getBOCI_reponse_client_suitability_vulnerable_status().equals("Y"))
					{

						AppUtils.getInstance().showMessageRes(tempActivity, R.string.vulnerableClientMessage);

					}
					else if (Integer.parseInt(preorderModel.getBOCI_reponse_client_suitability_age()) >= 65)
					{

						AppUtils.getInstance().showMessageRes(tempActivity, R.string.vulnerableClientMessage);

					}
					else if (preorderModel.getBOCI_reponse_client_suitability_w8_form_status().equals("N"))
					{

						AppUtils.getInstance().showMessageRes(tempActivity, R.string.w8FormMissingMessage);
					}
					else
					{
						showConfirmDialog(tempActivity, 10, getString(R.string.strategyNoticeMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
					}

				}
				else if (messageId == 2)
				{
					showBuyFeeConfirm(feeRateResponse, null);
				}
				else if (messageId == 3)
				{
					showConfirmDialog(tempActivity, 2, getString(R.string.riskInfoMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
				}
				else if (messageId == 4)
				{
					showConfirmDialog(tempActivity, 5, getString(R.string.adjustQuantityMessage), getString(R.string.adjustNegativeLabel), getString(R.string.adjustPositiveLabel));
				}
				else if (messageId == 5)
				{
					showConfirmDialog(tempActivity, 4, pendingMessage, getString(R.string.sellNegativeLabel), getString(R.string.sellPositiveLabel));
				}
				else if (messageId == 6)
				{
					showConfirmDialog(tempActivity, 7, getString(R.string.adjustQuantityMessage), getString(R.string.adjustNegativeLabel), getString(R.string.adjustPositiveLabel));
				}
				else if (messageId == 7)
				{
					showConfirmDialog(tempActivity, 6, getString(R.string.sellConfirmMessage), getString(R.string.sellNegativeLabel), getString(R.string.sellPositiveLabel));
				}
				else if (messageId == 8)
				{
					showBuyFeeConfirm(feeRateResponse, null);
				}
				else if (messageId == 9)
				{
					// Back to the risk acceptance page
					showRiskAcceptanceDialog(tempActivity);
				}
				else if (messageId == 10)
				{
					showConfirmDialog(tempActivity, 2, getString(R.string.riskInfoMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
				}
				else if (messageId == 11)
				{
					showConfirmDialog(tempActivity, 10, getString(R.string.strategyNoticeMessage), getString(R.string.backLabel), getString(R.string.continueLabel));
				}
			}
		});
		final AlertDialog alert = builder.create();

		// Once the dialog is shown, its parent width is known, so each of the two buttons is given
		// half of it and the parent's padding is removed.
		alert.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// Give both buttons half of the width
				Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
				View parent = (View) pbutton.getParent();
				parent.setPadding(0, 0, 0, 0);
				LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) pbutton.getLayoutParams();
				positiveButtonLL.width = parent.getWidth() / 2;
				positiveButtonLL.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				LinearLayout.LayoutParams negButtonLL = (LinearLayout.LayoutParams) nbutton.getLayoutParams();
				negButtonLL.width = parent.getWidth() / 2;
				negButtonLL.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
		});

		alert.show();
	}

	/**
	 * Replaces the shared preorderDialog with a full-screen risk acceptance page that cannot be
	 * cancelled. Language 1 loads Eng, 2 loads Big5 and 3 loads GB. Any other code loads no page.
	 */
	public void showRiskAcceptanceDialog(final Activity tempActivity)
	{
		preorderDialog = new Dialog(getActivity());
		preorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		preorderDialog.setCancelable(false);
		preorderDialog.setContentView(R.layout.riskAcceptanceDialogLayout);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(preorderDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		WebView v = (WebView) preorderDialog.findViewById(R.id.dialogWebView);

		v.getSettings().setJavaScriptEnabled(true);

		Button buttonDecline = (Button) preorderDialog.findViewById(R.id.riskDeclineButton);
		Button buttonAccept = (Button) preorderDialog.findViewById(R.id.riskAcceptButton);

		// The cache is cleared before loading, so the page is fetched again each time this dialog
		// opens.
		v.clearCache(true);
		v.getSettings().setBuiltInZoomControls(true);
		v.getSettings().setSupportZoom(true);
		v.getSettings().setLoadWithOverviewMode(true);
		v.getSettings().setUseWideViewPort(false);
		v.getSettings().setJavaScriptEnabled(true);
		v.getSettings().setDisplayZoomControls(false);
		v.setWebViewClient(new WebViewClient());
		v.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		if (LanguageManager.getInstance().getCurrentAppLangauge() == 1)
		{
			v.loadUrl(SessionManager.getInstance().getUserSetting().getMobileFundRiskAcceptanceEng());
		}
		else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2)
		{
			v.loadUrl(SessionManager.getInstance().getUserSetting().getMobileFundRiskAcceptanceBig5());
		}
		else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3)
		{
			v.loadUrl(SessionManager.getInstance().getUserSetting().getMobileFundRiskAcceptanceGB());
		}

		// Decline opens confirm id 9 and dismisses this dialog. The adjust labels are passed in
		// swapped order, and the positive button of id 9 reopens this page.
		buttonDecline.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showConfirmDialog(tempActivity, 9, getString(R.string.riskDeclineMessage), getString(R.string.adjustPositiveLabel), getString(R.string.adjustNegativeLabel));
				preorderDialog.dismiss();
			}
		});

		// Accept is the last step of the buy flow. submitBuyOrder dismisses this dialog and sends
		// the order.
		buttonAccept.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Submit the buy order
				submitBuyOrder();
			}
		});

		preorderDialog.show();
		preorderDialog.getWindow().setAttributes(lp);

	}

	/**
	 * Maps the chosen string back to an index in the same list the picker was built from, then
	 * updates the buy or sell side according to pickerType. A string not found gives -1.
	 */
	@Override
	public void onSearchQuery(String query)
	{

		switch (pickerType)
		{
		case 1:
			selectBuyFund(indexOfOption(query.toString(), (activeTab == 0) ? getFundBuyModel().getFundNameArray() : getFundSwitchModel().getFundNameArrayForBuy()));
			break;
		case 2:
			selectBuyFund(indexOfOption(query.toString(), (activeTab == 0) ? getFundBuyModel().getFundCodeArray() : getFundSwitchModel().getFundCodeArrayForBuy()));
			break;
		case 3:

			// Fund house chosen for the buy or switch part
			int refreshType = 0;
			String string = query.toString();

			if (activeTab == 0)
			{
				// the selected one has changed
				if (string.equals(getActivity().getResources().getString(R.string.pickerAllOption)))
				{
					getFundBuyModel().reset();
				}
				else
				{
					getFundBuyModel().selectedFundHouseID = getFundBuyModel().getSelectedFundHouseID(string);
					getFundBuyModel().isSelectByHouse = true;
				}

				getFundBuyModel().selectedFundCode = "";
			}
			else if (activeTab == 2)
			{
				// the selected one has changed
				if (string.equals(getActivity().getResources().getString(R.string.pickerAllOption)))
				{
					getFundSwitchModel().reset();
				}
				else
				{
					getFundSwitchModel().selectedFundHouseID = getFundSwitchModel().getSelectedFundHouseID(string);
					getFundSwitchModel().isSelectByHouse = true;
				}

				getFundSwitchModel().selectedFundCodeOnBuy = "";

				refreshType = 1;
			}

			refreshFundViews(refreshType);

			break;
		case 4:
			selectSellFund(indexOfOption(query.toString(), (activeTab == 1) ? getFundSellModel().getFundCodeArray() : getFundSwitchModel().getFundCodeArray()));
			break;
		case 5:
			selectSellFund(indexOfOption(query.toString(), (activeTab == 1) ? getFundSellModel().getFundNameArray() : getFundSwitchModel().getFundNameArray()));
			break;
		}
	}

	/**
	 * Linear search that returns the index of the first exact match, or -1. For example,
	 * ["A","B","B"] with "B" returns 1.
	 */
	private static int indexOfOption(String string, ArrayList<String> ar)
	{
		String tmp;
		for (int h = 0; h < ar.size(); h++)
		{
			tmp = ar.get(h).toString();
			if (tmp.equals(string))
			{
				return h;
			}
		}
		return -1;
	}

	/**
	 * Opens the buy fee dialog in plain mode, with BOCI_edit_amount set to false. A non-null
	 * amount replaces the field text. The receiver's yes and no handlers read that flag to choose
	 * their branch. Risk level and strategy come from the latest preorder reply.
	 */
	public void showBuyFeeConfirm(clientfeerate_enq_response response, String amount)
	{
		String ediTextTemp = amountEdit.getText().toString();

		// An edited amount takes the place of the entered one
		if (amount != null)
		{
			ediTextTemp = amount;
		}

		getFundBuyModel().BOCI_edit_amount = false;
		buyFeeDialog = FundOrderDialog.newBuyInstance(getFundBuyModel(), "2", ediTextTemp, dividendSelectButton.getText().toString(), response.buy_fee_rate, preorderModel.getBOCI_reponse_product_suitability_product_risk_lv(), preorderModel
				.getBOCI_reponse_product_suitability_investment_strategy());
		buyFeeDialog.setHeaderTitle(getActivity().getResources().getString(R.string.feeConfirmTitle));
		buyFeeDialog.show(getFragmentManager(), "");
	}

	/**
	 * Opens the same dialog in edit mode. The receiver then takes the edited text from
	 * BOCI_edit_amount_temp, the model field it reads when this mode is confirmed.
	 */
	public void showBuyFeeConfirmEditAmount(clientfeerate_enq_response response)
	{
		getFundBuyModel().BOCI_edit_amount = true;
		buyFeeDialog = FundOrderDialog.newBuyInstance(getFundBuyModel(), "2", amountEdit.getText().toString(), dividendSelectButton.getText().toString(), response.buy_fee_rate, preorderModel.getBOCI_reponse_product_suitability_product_risk_lv(),
				preorderModel.getBOCI_reponse_product_suitability_investment_strategy());
		buyFeeDialog.setHeaderTitle(getActivity().getResources().getString(R.string.editAmountTitle));
		buyFeeDialog.show(getFragmentManager(), "");
	}

	/**
	 * A non-null edited quantity is parsed back into inputtedQty, so "1,250.5" becomes 1250.5. The
	 * dialog then reopens in plain mode with the sell fee rate.
	 */
	public void showSellFeeConfirm(clientfeerate_enq_response response, String amount)
	{
		// Assign back the amount
		if (amount != null)
		{
			sellModel.inputtedQty = Double.parseDouble(amount.replace(",", ""));
		}

		getFundSellModel().BOCI_edit_amount = false;
		sellFeeDialog = FundOrderDialog.newSellInstance(getFundSellModel(), "2", response.sell_fee_rate);
		sellFeeDialog.setHeaderTitle(getActivity().getResources().getString(R.string.feeConfirmTitle));
		sellFeeDialog.show(getFragmentManager(), "");

	}

	public void submitBuyOrder()
	{
		// This dismiss applies to the risk acceptance dialog whose accept button calls this
		// method.
		preorderDialog.dismiss();
		// Submit order message for buy order
		String productKey = "FUND" + ":" + buyModel.selectedFundCode;
		String distributionMethod = buyModel.selectedDividend;
		String currency = buyModel.getSelectedFundCurrency();

		// The amount sent is editedBuyAmount when it is non-empty, otherwise the field text, with
		// commas removed. For example, "10,000" is sent as "10000". The side is "B", and the
		// distribution method and currency come from the buy model.
		String amountTemp = amountEdit.getText().toString();

		if (!editedBuyAmount.equals(""))
		{
			amountTemp = editedBuyAmount;
		}

		if (amountTemp != null)
		{
			amountTemp = amountTemp.replace(",", "");
		}

		OrderSubmitter.getInstance();
		OrderSubmitter.fundOrderAdd("B", productKey, null, distributionMethod, currency, amountTemp, null);

		if (ExtendedApplication.bociMode == true)
		{
			((ExtendedActivity) getActivity()).closeDrawer();
		}
	}

	public void submitSellOrder()
	{
		String sell_product_key = "FUND" + ":" + sellModel.selectedFundCode;
		String sell_distribution_method = null;
		if (ExtendedApplication.bociMode == true)
		{
			sell_distribution_method = sellModel.selectedDividend;
		}

		// The quantity is truncated to 4 places with RoundingMode.DOWN. US symbols keep "." as the
		// decimal separator on every device locale. For example, 12.34567 gives "12.3456" and
		// 100.0 gives "100". A non-empty editedSellAmount replaces this text.
		double sell_qty = Double.parseDouble("" + sellModel.inputtedQty);

		// Use DecimalFormat to truncate 4 decimal places
		DecimalFormat format = new DecimalFormat("###.####", DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.DOWN);
		String qty_str = format.format(sell_qty);

		// Use the edited quantity if one was entered
		if (!editedSellAmount.equals(""))
		{
			qty_str = editedSellAmount;
		}

		if (qty_str != null)
		{
			qty_str = qty_str.replace(",", "");
		}

		// The order is sent only when the holding for the selected dividend covers inputtedQty,
		// using the stockHolding from an earlier holding reply. A dividend other than "C" or "R"
		// sends nothing and shows no message. Outside bociMode the distribution method is null.
		if (sellModel.selectedDividend.equals("C"))
		{
			if (Double.parseDouble(stockHolding.cashqty) >= sellModel.inputtedQty)
			{
				OrderSubmitter.getInstance();
				OrderSubmitter.fundOrderAdd("S", null, sell_product_key, sell_distribution_method, null, null, qty_str);
				if (ExtendedApplication.bociMode == true)
				{
					((ExtendedActivity) getActivity()).closeDrawer();
				}
			}
			else
			{
				AppUtils.getInstance().showMessageRes(getActivity(), R.string.insufficientHoldingMessage);
			}
		}
		else if (sellModel.selectedDividend.equals("R"))
		{
			if (Double.parseDouble(stockHolding.reinvestqty) >= sellModel.inputtedQty)
			{
				OrderSubmitter.getInstance();
				OrderSubmitter.fundOrderAdd("S", null, sell_product_key, sell_distribution_method, null, null, qty_str);
				if (ExtendedApplication.bociMode == true)
				{
					((ExtendedActivity) getActivity()).closeDrawer();
				}
			}
			else
			{
				AppUtils.getInstance().showMessageRes(getActivity(), R.string.insufficientHoldingMessage);
			}
		}

	}

	// Used for order submit
	public void showOrderErrorDialog(final Activity tempActivity, final int messageId, final View anchor)
	{
		// Nothing is shown for a null activity. On acknowledge, the anchor's id picks the tab to
		// open, and the sell tab in bociMode also requests holdings. A null anchor opens the buy
		// tab only when no tab is open.
		if (tempActivity != null)
		{
			ExtendedApplication.getInstance();
			AlertDialog.Builder builder = new AlertDialog.Builder(tempActivity, android.R.style.Theme_Holo_Dialog);

			builder.setMessage(messageId);
			builder.setPositiveButton(R.string.acknowledgeLabel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (anchor != null)
					{
						if (anchor.getId() == R.id.buyTab)
						{
							toggleTab(0);
						}
						else if (anchor.getId() == R.id.sellTab)
						{
							toggleTab(1);
							if (ExtendedApplication.bociMode == true)
							{
								((ExtendedActivity) getActivity()).closeDrawer();
								OrderSubmitter.getInstance();
								OrderSubmitter.requestClientFundHolding();
							}
						}
						else if (anchor.getId() == R.id.switchTab)
						{
							toggleTab(2);
						}
					}
					else
					{
						if (activeTab == -1)
						{
							toggleTab(0);
						}
					}
				}
			});
			final AlertDialog alertDialog = builder.create();
			if (!alertDialog.isShowing())
			{
				alertDialog.show();
			}
		}
	}

	@Override
	public void applyTheme()
	{
	}

	@Override
	public void onProductSelected(product_lite_response_product product)
	{

	}

	/**
	 * Reports every event as handled, without acting on type, event or data.
	 */
	@Override
	public boolean handleEvent(int type, int event, Object data)
	{
		return true;
	}

	@Override
	public void onError()
	{
	}

}
