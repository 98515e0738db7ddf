/*
 * Shows one product's quote: a header with price, change and day statistics, ten bid/ask depth
 * rows, and the embedded order input and order response fragments. start() packs an AYQuote into
 * the intent, and onCreate binds the views, reads that quote, wires the buttons and draws once.
 * onResume registers this activity as callback with SessionManager, PriceStreamingManager and
 * AlternatePriceApi, then asks OrderSubmitter to stream prices and, in derivatives mode, to fetch
 * product info. Streamed values reach onQuotes, which merges them into the shared quote and
 * redraws through updateUi; product-master and T1-session replies reach onResponse. onPause clears
 * the price callbacks and drops every subscription, so the resume/pause pairing keeps updates
 * flowing only while the screen is in front.
 */
package hk.com.lanberel.ui.activity;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.utils.MainThreadUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.adapter.MapRowAdapter;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.ui.fragment.OrderResponseFragment;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.WatchlistManager;
import hk.com.lanberel.xml.model.AYQuote;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.hkf_t1_session_enq_response;
import hk.com.lanberel.xml.model.product_master_response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class QuotePriceActivity extends ExtendedActivity implements OnClickListener, MarketInfoFragment.OnFragmentViewCreatedListener, PriceListener, ResponseListener {

	/**
	 * Intent extra key shared by start(), which writes the AYQuote, and onCreate, which reads it
	 * back; both sides must use the same value.
	 */
	public static String EXTRA_QUOTE = "PRICE_QUOTE";

	/**
	 * UI Fields
	 */
	TextView productCodeView;
	TextView priceView;
	TextView productIdView;
	TextView changeView;
	TextView openView;
	TextView highView;
	TextView prevCloseView;
	TextView lowView;
	TextView volumeView;
	TextView contractSizeView;
	LinearLayout headerLayout;
	LinearLayout expandableLayout;
	LinearLayout detailRow1;
	LinearLayout detailRow2;
	LinearLayout detailRow3;
	LinearLayout detailRow4;
	LinearLayout detailRow5;
	ImageView topArrowView;
	ImageView bottomArrowView;
	TextView productNameView;
	boolean expandedByDefault = true;
	/**
	 * Filled in onCreate with ten buttons each, button1..button10 in order, so list index i pairs
	 * bidButtons[i] with askButtons[i] and with element i of the quote's bid/ask price and volume
	 * arrays. clearPriceTexts and updateUi index askButtons with bidButtons' index, so both lists
	 * must stay the same length.
	 */
	ArrayList<Button> bidButtons = new ArrayList<Button>();
	ArrayList<Button> askButtons = new ArrayList<Button>();
	/**
	 * Holds the last product_master_response seen in onResponse; it stays null until such a reply
	 * arrives.
	 */
	protected product_master_response productMaster = null;
	/**
	 * Created when the class loads and returned by getInstance(); it is a separate object from any
	 * activity the system launches through start().
	 */
	private static QuotePriceActivity INSTANCE = new QuotePriceActivity();
	Button toggleButton;
	TextView titleView;
	Button closeButton;

	/**
	 * Data / Model
	 */
	private String contractSize = "";
	/**
	 * contractSize, productName and psCode are copied from the first product of a product-master
	 * reply. Until then they are empty, so updateUi shows an empty contract size and, in
	 * derivatives mode, an empty product name.
	 */
	private String productName = "";
	private String psCode = "";
	/**
	 * Read from the intent in onCreate and then changed in place by onQuotes, so it always
	 * reflects the latest merged stream values.
	 */
	private AYQuote quote = null;
	/**
	 * Tracks the toggleButton's page position; it starts true and is flipped after each tap.
	 */
	boolean detailsExpanded = true;
	boolean flag = false;
	WebView webView = null;

	/**
	 * Others
	 */
	final Handler handler = new Handler();
	/**
	 * Looked up once in onCreate. onQuotes, onClick and onResponse use it without a null check, so
	 * the layout must contain this fragment.
	 */
	private OrderInputFragment orderInputFragment;

	public static QuotePriceActivity getInstance() {
		return  INSTANCE;
	}

	/**
	 * Blanks only the text of each bid/ask pair; tags and click listeners set by updateUi are left
	 * as they were.
	 */
	private void clearPriceTexts() {
		for (int row = 0; row < bidButtons.size(); row++) {
			bidButtons.get(row).setText("");
			askButtons.get(row).setText("");
		}
	}

	/**
	 * UI Handling
	 */
	private void updateUi() {
		// Every redraw starts from blank depth rows so that levels missing from the new quote do
		// not keep old text.
		clearPriceTexts();

		// With showProductName set, the id text is cleared and the name view carries the product;
		// otherwise productIdView shows the product id and the name view is not touched here.
		if (ExtendedApplication.showProductName) {

			productIdView.setText("");
			// An empty product code is treated as no product, and the name view shows the
			// noProductLabel resource instead.
			if(!quote.product_code.isEmpty()) {
				productNameView.setText(quote.product_name);

				// In derivatives mode the quote's own name written just above is overwritten by
				// the product-master name.
				if (ExtendedApplication.isDerivativesMode) {
					// The localised label is taken from the product-master name, not from the
					// quote. It stays empty until onResponse has stored a product name. In the
					// other languages the raw English name is shown unchanged.
					String productTypeName = productName, enOptionCC = "CALL OPTIONS", enOptionPC = "PUT OPTIONS";
					// Replace the English option type with its localised label
					if (LanguageManager.getInstance().getCurrentAppLangauge() == 3  || LanguageManager.getInstance().getCurrentAppLangauge() == 2) {

						if (productTypeName != null) {

							// PUT is checked before CALL, and a name with neither English label
							// becomes empty, so in language codes 2 and 3 only option products
							// show a name. Example: a product-master name "ABC PUT OPTIONS"
							// becomes "ABC " followed by the putOptionsLabel string.
							if (productTypeName.contains(enOptionPC)) {
								productTypeName = productTypeName.replace(enOptionPC, ExtendedApplication.getAppContext().getString(R.string.putOptionsLabel));
							} else if (productTypeName.contains(enOptionCC)) {
								productTypeName = productTypeName.replace(enOptionCC, ExtendedApplication.getAppContext().getString(R.string.callOptionsLabel));
							} else {
								productTypeName = "";
							}

						} else {
							productTypeName = "";
						}
					}

					productNameView.setText(productTypeName);
				}
			} else {
				productNameView.setText(getResources().getString(R.string.noProductLabel));
			}
		} else {
			productIdView.setText(quote.getProductID());
		}

		// The code view shows the product id whichever naming branch ran above.
		productCodeView.setText(quote.getProductID());
		priceView.setText(CommonUtils.normalizeNumber(quote.nominalString));

		double change = quote.change;
		double changePer = quote.changePer;
		// The pattern gives "<signed change>(<signed percent>%)", with change formatted by
		// formatSigned8 and percent by formatSigned3.
		String changeTxt = String.format(Locale.US, "%s(%s%%)", CommonUtils.formatSigned8(change), CommonUtils.formatSigned3(changePer));

		// Both values are tested through formatSigned8, so the percent is compared at the change's
		// formatting. When both come out as "+0", the sign is dropped and the plain text "0(0%)"
		// is shown.
		if ((CommonUtils.formatSigned8(change).equals("+0")) && CommonUtils.formatSigned8(changePer).equals("+0")) {
			changeTxt = "0(0%)";
		}

		// The change text appears only for a real product with a price shown; otherwise it is
		// blanked.
		if (!quote.product_code.isEmpty() && priceView.getText() != "") {
			changeView.setText(changeTxt);
		} else {
			changeView.setText("");
		}

		if(ExtendedApplication.isDerivativesMode){
			// In derivatives mode a nominal string of exactly "0" blanks both price and change,
			// although the colour below is still applied.
			if (quote.nominalString != null && quote.nominalString.equals("0")) {
				priceView.setText("");
				changeView.setText("");
			}
		}

		int color;
		// A threshold of 1e-12 keeps tiny floating residue from counting as movement. Example:
		// change 0.05 takes the up colour, -0.05 the down colour, and 0 reuses the code view's
		// current colour so price and change match the neutral text.
		if (change > 1e-12) {
			color = ThemeHelper.getInstance().getUpTextColour();
		} else if (change < -1e-12) {
			color = ThemeHelper.getInstance().getDownTextColour();
		} else {
			color = productCodeView.getCurrentTextColor();
		}

		changeView.setTextColor(color);
		priceView.setTextColor(color);

		openView.setText(CommonUtils.normalizeNumber(quote.openString));
		highView.setText(CommonUtils.normalizeNumber(quote.highString));
		prevCloseView.setText(CommonUtils.normalizeNumber(quote.prevString));
		lowView.setText(CommonUtils.normalizeNumber(quote.lowString));
		volumeView.setText(CommonUtils.normalizeNumber(quote.volumeString));
		// Outside derivatives mode the contract size view is hidden with INVISIBLE, which keeps
		// its space in the layout.
		if (ExtendedApplication.isDerivativesMode) {
			contractSizeView.setText(CommonUtils.normalizeNumber(contractSize));
		} else {
			contractSizeView.setVisibility(View.INVISIBLE);
		}

		/**
		 * Clear all price/volume
		 */
		for (int row = 0; row < bidButtons.size(); row++) {
			bidButtons.get(row).setText("");
			askButtons.get(row).setText("");
		}

		// A depth array that is null or shorter than ten throws inside this loop and is caught.
		// Example: with five entries, rows 0 to 4 are filled, index 5 throws, and rows 5 to 9 stay
		// blank from the clearing above.
		try {

			for (int row = 0; row < bidButtons.size(); row++) {
				String bidTxt = String.format(Locale.US, "%s(%s)", CommonUtils.normalizeNumber(quote.bidPricesString[row]), CommonUtils.normalizeNumber(quote.bidVolumesString[row]));

				String askTxt = String.format(Locale.US, "%s(%s)", CommonUtils.normalizeNumber(quote.askPricesString[row]), CommonUtils.normalizeNumber(quote.askVolumesString[row]));

				bidButtons.get(row).setText(bidTxt);
				askButtons.get(row).setText(askTxt);
				// The tag keeps the raw price string rather than the formatted button text;
				// onClick copies this tag into the order model.
				bidButtons.get(row).setTag(quote.bidPricesString[row]);
				askButtons.get(row).setTag(quote.askPricesString[row]);
				// Listeners are set again on every redraw, and each call replaces the previous one
				// with this same activity.
				bidButtons.get(row).setOnClickListener(this);
				askButtons.get(row).setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Life-cycle
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Clears the return flags set by the portfolio and product-name buttons, so a flag lasts
		// only until this screen resumes again.
		ExtendedApplication.getInstance().returnToQuoteFromPortfolio = false;
		ExtendedApplication.getInstance().returnToQuoteFromProduct = false;

		String url = SessionManager.getInstance().getUserSetting().getMobileDisclaimerURL();
		// The disclaimer link is the user-setting URL with the language key appended directly,
		// with no separator added.
		getFooterBarFragment().setDisclaimerURL(url + LanguageManager.getInstance().getXMLMessageLanguageKey());

        // Orders are reloaded only for an authenticated user. Any Throwable from the auth check,
        // fragment lookup or reload is swallowed so the rest of the resume still runs.
        try {
        	if(SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
            	OrderResponseFragment orderResponseFragment = (OrderResponseFragment)getFragmentManager().findFragmentById(R.id.orderResponseFragment);
            	orderResponseFragment.reloadOrders();
            }
        } catch (Throwable e) {}

		// These registrations pair with onPause, which clears the UI context and both price
		// callbacks but leaves the third callback set.
		SessionManager.getInstance().setUIContext(this);
		SessionManager.getInstance().setThirdCallback(this);
		PriceStreamingManager.getInstance().setCallback(this);
		AlternatePriceApi.getInstance().setCallback(this);

		if (ExtendedApplication.useLeftDrawerMenu) {
			// The T1 session request is sent only with the left drawer menu; its reply arrives in
			// onResponse as an hkf_t1_session_enq_response.
			OrderSubmitter.getInstance().requestHkfT1Session(quote.exchange_code);
		}

		// Subscribes to this product's prices; updates come back through onQuotes until onPause
		// unregisters all prices.
		OrderSubmitter.getInstance().registerProductQuote(quote.exchange_code, quote.product_code, false);

		if (ExtendedApplication.isDerivativesMode) {
			// The back button and trade button are disabled until product info arrives.
			// onResponse re-enables them when a product_master_response comes back.
			OrderSubmitter.getInstance().requestProductInfo(quote.exchange_code, quote.product_code);

			if (getActionBarFragment() != null) {
				getActionBarFragment().setbackButtonVisible(Boolean.FALSE);
			}

			if (getUOBOBottomNavigationBarFragment() != null) {
				getUOBOBottomNavigationBarFragment().setTradeButtonClickable(Boolean.FALSE);
			}
		}

		// quoteReopenedOnBack affects only this one resume; it is cleared right after being used.
		if(ExtendedApplication.getInstance().quoteReopenedOnBack) {
			// This block runs after the derivatives block, so it always sets the final back-button
			// state. With quoteReopenedOnBack set, the back button shows at once even while
			// product info is still pending.
			getActionBarFragment().setbackButtonVisible(Boolean.TRUE);
			getActionBarFragment().setLeftDrawerVisible(Boolean.FALSE);
		} else {
			getActionBarFragment().setbackButtonVisible(Boolean.FALSE);
			getActionBarFragment().setLeftDrawerVisible(Boolean.TRUE);
		}

		ExtendedApplication.getInstance().quoteReopenedOnBack = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		SessionManager.getInstance().setUIContext(null);
		PriceStreamingManager.getInstance().setCallback(null);
		AlternatePriceApi.getInstance().setCallback(null);
		// Drops every price subscription, not only this product's; onResume registers the product
		// again.
		OrderSubmitter.getInstance().unregisterAllPrices();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.quotePrice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lookups below assume the layout is already in place once super.onCreate returns.
		super.onCreate(savedInstanceState);

		productCodeView = (TextView) findViewById(R.id.productCodeText);
		priceView = (TextView) findViewById(R.id.priceText);
		productIdView = (TextView) findViewById(R.id.productIdText);
		changeView = (TextView) findViewById(R.id.changeText);
		openView = (TextView) findViewById(R.id.openText);
		highView = (TextView) findViewById(R.id.highText);
		prevCloseView = (TextView) findViewById(R.id.prevCloseText);
		lowView = (TextView) findViewById(R.id.lowText);
		volumeView = (TextView) findViewById(R.id.volumeText);
		contractSizeView = (TextView) findViewById(R.id.contractSizeText);

		headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
		expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);
		detailRow1 = (LinearLayout) findViewById(R.id.detailRow1);
		detailRow2 = (LinearLayout) findViewById(R.id.detailRow2);
		detailRow3 = (LinearLayout) findViewById(R.id.detailRow3);
		detailRow4 = (LinearLayout) findViewById(R.id.detailRow4);
		detailRow5 = (LinearLayout) findViewById(R.id.detailRow5);
		topArrowView = (ImageView) findViewById(R.id.topArrow);
		bottomArrowView = (ImageView) findViewById(R.id.bottomArrow);
		productNameView = (TextView) findViewById(R.id.productNameText);
		bidButtons.add((Button) findViewById(R.id.bidButton1));
		bidButtons.add((Button) findViewById(R.id.bidButton2));
		bidButtons.add((Button) findViewById(R.id.bidButton3));
		bidButtons.add((Button) findViewById(R.id.bidButton4));
		bidButtons.add((Button) findViewById(R.id.bidButton5));
		bidButtons.add((Button) findViewById(R.id.bidButton6));
		bidButtons.add((Button) findViewById(R.id.bidButton7));
		bidButtons.add((Button) findViewById(R.id.bidButton8));
		bidButtons.add((Button) findViewById(R.id.bidButton9));
		bidButtons.add((Button) findViewById(R.id.bidButton10));

		askButtons.add((Button) findViewById(R.id.askButton1));
		askButtons.add((Button) findViewById(R.id.askButton2));
		askButtons.add((Button) findViewById(R.id.askButton3));
		askButtons.add((Button) findViewById(R.id.askButton4));
		askButtons.add((Button) findViewById(R.id.askButton5));
		askButtons.add((Button) findViewById(R.id.askButton6));
		askButtons.add((Button) findViewById(R.id.askButton7));
		askButtons.add((Button) findViewById(R.id.askButton8));
		askButtons.add((Button) findViewById(R.id.askButton9));
		askButtons.add((Button) findViewById(R.id.askButton10));

		// Assumes the activity was started with extras such as those from start(); the quote is
		// used without a null check right afterwards.
		quote = (AYQuote) getIntent().getExtras().get(EXTRA_QUOTE);

		// Blanks every field before the first draw. The name view is blanked only when product
		// names are shown.
		productCodeView.setText("");
		priceView.setText("");
		productIdView.setText("");
		if (ExtendedApplication.showProductName) {
			productNameView.setText("");
		}
		changeView.setText("");
		openView.setText("");
		highView.setText("");
		prevCloseView.setText("");
		lowView.setText("");
		volumeView.setText("");
		contractSizeView.setText("");

		clearPriceTexts();

		// Refers to the same view as productNameView because it uses the same id; its background
		// is replaced further down.
		final TextView floatingRowLayout = (TextView) findViewById(R.id.productNameText);
		toggleButton = (Button) findViewById(R.id.toggleButton);
		titleView = (TextView) findViewById(R.id.titleText);
		closeButton = (Button) findViewById(R.id.closeButton);

		final ImageButton chartButton = (ImageButton) findViewById(R.id.chartButton);
		final ImageButton watchlistButton = (ImageButton) findViewById(R.id.watchlistButton);
		final ImageButton portfolioButton = (ImageButton) findViewById(R.id.portfolioButton);

		// An empty exchange code hides both the watchlist and chart buttons; derivatives mode then
		// hides the chart button regardless.
		if (quote.exchange_code.isEmpty()) {
			watchlistButton.setVisibility(View.GONE);
			chartButton.setVisibility(View.GONE);
		} else {
			watchlistButton.setVisibility(View.VISIBLE);
			chartButton.setVisibility(View.VISIBLE);
		}

		if (ExtendedApplication.isDerivativesMode) {
			chartButton.setVisibility(View.GONE);
		}

		// Moves currentPageLayout between starting under the top bar, which covers the quote
		// header, and starting under the quote header. Example: with detailsExpanded true, a tap
		// anchors the layout below topBarLayout, shows ▼ and sets the flag false; the next tap
		// anchors it below quoteHeaderLayout and shows ▲.
		toggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.quotesLayout);
				final RelativeLayout tempParent = (RelativeLayout) findViewById(R.id.currentPageLayout);

				RelativeLayout.LayoutParams layoutParams = null;

				if (detailsExpanded) {
					toggleButton.setText("▼");

					layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomBarLayout);
					layoutParams.addRule(RelativeLayout.BELOW, R.id.topBarLayout);

					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					toggleButton.setText("▲");

					layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomBarLayout);
					layoutParams.addRule(RelativeLayout.BELOW, R.id.quoteHeaderLayout);

					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}

				// A new transition is made on each tap so that the resize is animated. A failure
				// is only logged, and the new layout params are still applied.
				try {
					LayoutTransition transition = new LayoutTransition();
					transition.enableTransitionType(LayoutTransition.CHANGING);
					tempParent.setLayoutTransition(transition);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				tempParent.setLayoutParams(layoutParams);

				detailsExpanded = !detailsExpanded;
			}
		});

		chartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.quoteHeaderLayout);
				openChart();
			}
		});

		watchlistButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WatchlistManager.getInstance().addProductWithNotice(quote.exchange_code, quote.product_code);
			}
		});

		portfolioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sets the return flag and builds the return key "exchange#product#name#nominal".
				// Example: exchange "E", product "123", name "N" and nominal "1.5" give
				// "E#123#N#1.5". With an empty product code, any earlier key is kept as it was.
				ExtendedApplication.getInstance().returnToQuoteFromPortfolio = true;

				if(!quote.product_code.isEmpty()) {
					ExtendedApplication.getInstance().portfolioReturnQuote = quote.exchange_code + "#";
					ExtendedApplication.getInstance().portfolioReturnQuote = ExtendedApplication.getInstance().portfolioReturnQuote + quote.product_code + "#";
					ExtendedApplication.getInstance().portfolioReturnQuote = ExtendedApplication.getInstance().portfolioReturnQuote + quote.product_name + "#";
					ExtendedApplication.getInstance().portfolioReturnQuote = ExtendedApplication.getInstance().portfolioReturnQuote + quote.nominal;
				}

				// The activity finishes first, and the broadcast is posted 300 ms later; the
				// action string must match the receiver that opens the portfolio page.
				finish();

				MainThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setAction("fromQuoteToPortfolio");

						if (ExtendedApplication.useLeftDrawerMenu) {
							intent.putExtra("portfolioPage", "8");
						}

						sendBroadcast(intent);
					}
				}, 300L);
			}
		});

		productNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ExtendedApplication.getInstance().returnToQuoteFromProduct = true;

				// Same pattern as the portfolio button, but it fills productReturnQuote and sends
				// the action "fromQuoteToProduct". With the left drawer menu, the extra key
				// repeats the action name.
				if(!quote.product_code.isEmpty()) {
					ExtendedApplication.getInstance().productReturnQuote = quote.exchange_code + "#";
					ExtendedApplication.getInstance().productReturnQuote = ExtendedApplication.getInstance().productReturnQuote + quote.product_code + "#";
					ExtendedApplication.getInstance().productReturnQuote = ExtendedApplication.getInstance().productReturnQuote + quote.product_name + "#";
					ExtendedApplication.getInstance().productReturnQuote = ExtendedApplication.getInstance().productReturnQuote + quote.nominal;
				}

				finish();

				MainThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setAction("fromQuoteToProduct");

						if (ExtendedApplication.useLeftDrawerMenu) {
							intent.putExtra("fromQuoteToProduct", "0");
						}

						sendBroadcast(intent);
					}
				}, 300L);
			}
		});

		// The close button is shown only when the package name contains this string, and tapping
		// it only finishes the activity. The layout may lack the button, which is why both
		// branches check for null.
		if(getPackageName().toString().contains("hk.com.lanberel.kdf.trade.de") ){
			if(closeButton !=null) {
				closeButton.setVisibility(View.VISIBLE);
				closeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		} else {
			if(closeButton !=null) {
				closeButton.setVisibility(View.GONE);
			}
		}

		Drawable d = floatingRowLayout.getBackground();
		// The background is replaced only when it is currently a plain colour. The new fill is the
		// theme's main colour, with a top border in derivatives mode and left and top borders
		// otherwise.
		if (d instanceof ColorDrawable) {
			ColorDrawable cd = (ColorDrawable) d;
			int backgroundColor = cd.getColor();

			BorderDrawable fillBorder = new BorderDrawable();
			fillBorder.setFillColor(ThemeHelper.getInstance().getMainColor());

			if (ExtendedApplication.isDerivativesMode) {
				boolean left = false, top = true, right = false, bottom = false;
				fillBorder.setBorders(left, top, right, bottom);
			} else {
				boolean left = true, top = true, right = false, bottom = false;
				fillBorder.setBorders(left, top, right, bottom);
			}

			floatingRowLayout.setBackgroundDrawable(fillBorder);
		}

		if (ExtendedApplication.useLeftDrawerMenu) {
			// setPaddingRelative takes pixels, so 90 px is added at the start and end, whatever
			// the screen density.
			floatingRowLayout.setPaddingRelative(90, 0, 90, 0);
		}

		// Response Fragment
		OrderResponseFragment orderResponseFragment = (OrderResponseFragment)getFragmentManager().findFragmentById(R.id.orderResponseFragment);
		orderResponseFragment.reloadOrders();
		// The response fragment must exist in the layout. reloadOrders() runs before it is
		// registered as the second callback.
		SessionManager.getInstance().setSecondCallback(orderResponseFragment);

		// Kept in a field because stream, tap and response handlers all push values into it.
		orderInputFragment = (OrderInputFragment)getFragmentManager().findFragmentById(R.id.orderInputFragment);

		RelativeLayout currentPageLayout = (RelativeLayout) findViewById(R.id.currentPageLayout);
		currentPageLayout.setBackgroundColor(getResources().getColor(R.color.quotePageBackground));

		// When landscape is allowed, details are toggled from the bottom arrow in derivatives mode
		// and from the whole header otherwise; when it is not allowed, no toggle is wired at all.
		if(ExtendedApplication.isDerivativesMode) {
			if (ExtendedApplication.getInstance().isLandscapeAllowed) {
				bottomArrowView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleDetails();
					}
				});
			}
		} else {
			if (ExtendedApplication.getInstance().isLandscapeAllowed) {
				headerLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleDetails();
					}
				});
			}
		}

		// The first draw uses only the fields from the intent. Prices and the product name arrive
		// later through onQuotes and onResponse.
		updateUi();
	}

	public final void openChart() {
		AppUtils.getInstance().openChartWithProduct(quote.exchange_code, quote.product_code);
	}

	/**
	 * Builds the launch intent. The back and left-drawer extras follow the menu style, the order
	 * history header is hidden, and the quote is made from the four strings through
	 * AYQuote.quoteWith.
	 */
	public static void start(Activity activity, String exchange_code, String product_code, String product_name, String nominal) {

		Intent intent = new Intent(activity, QuotePriceActivity.class);

		if(ExtendedApplication.useLeftDrawerMenu) {
			intent.putExtra(ActionBarFragment.backButtonVisibleExtra, false);
			intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, false);
			intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, true);
		} else {
			intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
		}

		intent.putExtra(OrderHistoryFragment.headerVisibleExtra, false);
		intent.putExtra(EXTRA_QUOTE, AYQuote.quoteWith(exchange_code, product_code, product_name, nominal));
		activity.startActivity(intent);
	}

	/**
	 * PriceListener
	 */
	@Override
	public final void onQuotes(HashMap<Integer, String> values) {

		// Streamed values are taken when the quote or its product code is null, or when
		// TAG_PRODUCT matches the quote's code; values for any other product are dropped.
		if (quote == null || quote.product_code == null || quote.product_code.equals(values.get(PriceStreamingManager.TAG_PRODUCT))) {
			// OK to continue
		} else {
			// Not for us
			return;
		}

		boolean needReloadOrderInputModel = false;

		quote.updateQuote(values);

		String automatePrice = values.get(PriceStreamingManager.TAG_NOMINAL);
		// Both setters run on every update, and each reports whether it changed the order model;
		// the input fragment is refreshed only if either one did.
		boolean priceChanged = orderInputFragment.setPriceIfBlank(automatePrice);
		String lotSize = values.get(PriceStreamingManager.TAG_LOT_SIZE);
		boolean lotSizeChanged = orderInputFragment.setLotSizeFromString(lotSize);

		needReloadOrderInputModel = priceChanged || lotSizeChanged;

		// A Throwable from the redraw or the refresh is swallowed, so later stream updates are
		// still handled.
		try {
			updateUi();
			if (needReloadOrderInputModel) {
				orderInputFragment.refreshFromModel();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		// Only bid/ask buttons get this listener, from updateUi. The tapped button's raw price tag
		// replaces the order price, and the global flag records that the price came from the
		// quote.
		ExtendedApplication.priceTappedOnQuote = true;
		orderInputFragment.getOrderInputModel().price = (String)v.getTag();
		orderInputFragment.refreshFromModel();
	}

	/**
	 * The visibility of expandableLayout is itself the state, so no flag is kept. Collapsing hides
	 * it, uses the collapsed header height, shows the five detail rows and sets the expand arrows;
	 * expanding does the reverse.
	 */
	public final void toggleDetails() {
		LayoutParams params = null;

		if (this.expandableLayout.getVisibility() == View.VISIBLE) {
			this.expandableLayout.setVisibility(View.GONE);
			params = this.headerLayout.getLayoutParams();
			params.height = (int) getResources().getDimension(R.dimen.headerHeightCollapsed);

			this.detailRow1.setVisibility(View.VISIBLE);
			this.detailRow2.setVisibility(View.VISIBLE);
			this.detailRow3.setVisibility(View.VISIBLE);
			this.detailRow4.setVisibility(View.VISIBLE);
			this.detailRow5.setVisibility(View.VISIBLE);

			this.topArrowView.setImageDrawable(getResources().getDrawable(R.drawable.expandArrow));
			this.bottomArrowView.setImageDrawable(getResources().getDrawable(R.drawable.expandArrow));
		} else {
			this.expandableLayout.setVisibility(View.VISIBLE);
			params = this.headerLayout.getLayoutParams();
			params.height = (int) getResources().getDimension(R.dimen.headerHeightExpanded);

			this.detailRow1.setVisibility(View.GONE);
			this.detailRow2.setVisibility(View.GONE);
			this.detailRow3.setVisibility(View.GONE);
			this.detailRow4.setVisibility(View.GONE);
			this.detailRow5.setVisibility(View.GONE);

			this.topArrowView.setImageDrawable(getResources().getDrawable(R.drawable.collapseArrow));
			this.bottomArrowView.setImageDrawable(getResources().getDrawable(R.drawable.collapseArrow));
		}
	}

	@Override
	public final void onResponse(XmlRequest request, XMLApiResponseMessage message, int actionTag) {
		// The two reply types are checked independently. A T1 session reply sets the T1 checkbox
		// and then refreshes the input fragment.
		if (message != null && message instanceof hkf_t1_session_enq_response) {
			hkf_t1_session_enq_response response = (hkf_t1_session_enq_response) message;
			orderInputFragment.setT1EnableCheckBoxFromQuotePrice(response.t1_session);
			orderInputFragment.refreshFromModel();
		}

		if (message != null && message instanceof product_master_response) {
			productMaster = (product_master_response) message;

			// Only the first product is used. An empty or null list leaves the earlier values and
			// skips the redraw, but in derivatives mode the buttons below are still re-enabled.
			if (productMaster.products != null && productMaster.products.size() > 0) {
				contractSize = productMaster.products.get(0).contract_size;
				productName = productMaster.products.get(0).name;
				psCode = productMaster.products.get(0).ps_code;
				// The values go into the order input before updateUi runs, so the form and the
				// localised product name reflect the same reply.
				orderInputFragment.setContractSizeFromQuotePrice(contractSize);
				orderInputFragment.setPsCodeFromQuotePrice(psCode);
				orderInputFragment.refreshFromModel();
				updateUi();
			}

			if (ExtendedApplication.isDerivativesMode) {
				if (getActionBarFragment() != null) {
					getActionBarFragment().setbackButtonVisible(Boolean.TRUE);
				}

				if (getUOBOBottomNavigationBarFragment() != null) {
					getUOBOBottomNavigationBarFragment().setTradeButtonClickable(Boolean.TRUE);
				}
			}
		}
	}

	/**
	 * Lists the fourteen menu entries only with the left drawer menu; otherwise the adapter is
	 * returned empty.
	 */
	public MapRowAdapter getLeftDrawerListViewAdapter() {
		MapRowAdapter adapter = new MapRowAdapter(R.layout.leftMenuRow);

		if (ExtendedApplication.useLeftDrawerMenu) {
			adapter.addWithIconResId(getString(R.string.leftMenuItem1Title), R.drawable.leftMenuItem1Icon)
					.addWithIconResId(getString(R.string.leftMenuItem2Title), R.drawable.leftMenuItem2Icon)
					.addWithIconResId(getString(R.string.leftMenuItem3Title), R.drawable.leftMenuItem3Icon)
					.addWithIconResId(getString(R.string.leftMenuItem4Title), R.drawable.leftMenuItem4Icon)
					.addWithIconResId(getString(R.string.leftMenuItem5Title), R.drawable.leftMenuItem5Icon)
					.addWithIconResId(getString(R.string.leftMenuItem6Title), R.drawable.leftMenuItem6Icon)
					.addWithIconResId(getString(R.string.leftMenuItem7Title), R.drawable.leftMenuItem7Icon)
					.addWithIconResId(getString(R.string.leftMenuItem8Title), R.drawable.leftMenuItem8Icon)
					.addWithIconResId(getString(R.string.leftMenuItem9Title), R.drawable.leftMenuItem9Icon)
					.addWithIconResId(getString(R.string.leftMenuItem10Title), R.drawable.leftMenuItem10Icon)
					.addWithIconResId(getString(R.string.leftMenuItem11Title), R.drawable.leftMenuItem11Icon)
					.addWithIconResId(getString(R.string.leftMenuItem12Title), R.drawable.leftMenuItem12Icon)
					.addWithIconResId(getString(R.string.leftMenuItem13Title), R.drawable.leftMenuItem13Icon)
					.addWithIconResId(getString(R.string.leftMenuItem14Title), R.drawable.leftMenuItem14Icon);
		}

		return adapter;
	}

	/**
	 * Returns false for every event, whatever its type, tag or value.
	 */
	@Override
	public final boolean handleEvent(int eventType, int cmdTag, Object value) {
		return false;
	}

	@Override
	public final void onError() {
	}

	@Override
	public final void setupViews() {
	}

}
