package hk.com.lanberel.ui.fragment;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hk.lanberel.ketradepro.marketinfo.fragments.ProductSearchDialogFragment;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.ui.fragment.dialog.OrderInputFragment;
import hk.com.lanberel.uiview.PressedEffectButton;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.exchange_master_response_exchange_order_type;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_cash;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that also receives search results as a ProductSelectListener; showProductSearch
 * registers it as the callback, and onProductSelected is where a picked product resets the form
 * and asks the host to reload the stock.
 */
public final class OrderInputFragment4 extends ExtendedFragment implements
        ProductSearchDialogFragment.ProductSelectListener {
    protected PressedEffectButton sellTabButton;
    protected PressedEffectButton submitButton;
    protected PressedEffectButton conditionButton;
    protected PressedEffectButton conditionTypeButton;

    /**
     * Rebuilt on each showProductSearch call, so it always refers to the most recently opened
     * search dialog.
     */
    protected ProductSearchDialogFragment marketInfoDialog;

    /**
     * Last product picked in the search dialog; onProductSelected overwrites it each time.
     */
    protected product_lite_response_product product;

    /**
     * Order under construction. setExchangeAndProductCode replaces it with a fresh instance, so
     * validity, expiry and condition set on the old one are lost when the product changes; the
     * submit handler dereferences it without a null check.
     */
    protected OrderInputOrderModel orderModel;

    protected String productCode;
    protected String productName;
    protected String exchangeCode;
    /**
     * Nominal price from the latest matching quote, as text; setDataList parses it with
     * Double.parseDouble to derive the buyable quantity.
     */
    protected String price;
    /**
     * Lot size as text. The price and quantity watchers reparse it into lotSize on every edit, so
     * a change here, such as the override in setCodeAndLotSize, takes effect on the next edit.
     */
    protected String lotSizeText;
    /**
     * Market key read from the "currentMarket" argument; it selects the currency, the search
     * market, lot overrides and which broadcasts this fragment reacts to.
     */
    protected String market;
    /**
     * Estimated amount, quantity times price, formatted with two decimals, e.g. 300 x 2.5 gives
     * "750.00".
     */
    protected String amountText;
    /**
     * Either "Buy" or "Sell"; the availability math and the submit path branch on it by exact
     * string comparison.
     */
    protected String side;
    /**
     * Buyable share count shown on the buy side, always a whole number of lots, e.g. 40 lots of
     * 100 gives "4000".
     */
    protected String availableQtyText;
    /**
     * Sellable holding for the current product as received from the portfolio, not rounded to
     * lots; "0" when no holding matches.
     */
    protected String sellQtyText;
    /**
     * Trigger and stop prices copied from the condition panel when it is left through submit; they
     * stay null until then.
     */
    protected String triggerPrice;
    protected String stopPrice;

    /**
     * Which percent button was last pressed ("all", "half", "third", "fourth") or null; side
     * changes and new quotes reapply it through setAmount.
     */
    protected String percentSelection;

    /**
     * Order type code chosen from validityCodes; initOrderTypes defaults it to the first code, and
     * submit copies it to the model when non-null.
     */
    protected String orderType;

    /**
     * Either "input" or "condition"; decides whether submit places an order or only leaves the
     * condition panel.
     */
    protected String panelMode;

    /**
     * Holdings list supplied by updatePortfolioList; the sell tab scans it for the current
     * exchange and product code.
     */
    protected ArrayList<portfolio_response_product> portfolioProducts;


    /**
     * Whole-lot counts, not share counts: buyQty is lots affordable with cashAvailable and sellQty
     * is lots in the holding. setAmount multiplies them back by lotSize.
     */
    protected int buyQty;
    protected int sellQty;

    /**
     * Parallel arrays built by initOrderTypes; despite the names they hold order type titles and
     * codes, and index i of one matches index i of the other.
     */
    protected String[] validityLabels;
    protected String[] validityCodes;
    protected ImageButton webButton;

    /**
     * Titles of the allowed time-in-force entries, filtered on the first validity click and then
     * reused for the life of the fragment.
     */
    protected String[] validityFilterNames;

    /**
     * Kept across onCreateView calls so the same inflated view and bindings are returned when the
     * view is recreated.
     */
    View rootView;
    /**
     * Product set by setSelectedProduct; it is stored but nothing else in the fragment reads it.
     */
    private product_lite_response_product selectedProduct;


    /**
     * Stores the portfolio snapshot whose cash positions supply currency rates and whose
     * avail_pp_e supplies buying power; the watchers skip all availability math while it is null.
     */
    public final void setPortfolioDataResponse(
            portfolio_response portfolioResponse) {
        final OrderInputFragment4 fragment = this;
        fragment.portfolioResponse = portfolioResponse;
    }

    /**
     * Stores the quote manager; the fragment reads quotes through PriceStreamingManager instead,
     * so this only keeps the reference.
     */
    public final void setStreamingQuoteData(PriceQuoteManager streamingQuote) {
        final OrderInputFragment4 fragment = this;
        fragment.streamingQuote = streamingQuote;
    }

    /**
     * Registers the conditional-order receiver on the application context each time a view is
     * requested; onStop is where it is unregistered, so the two calls pair up per view creation
     * and stop.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CNChangedConditionalOrder");
        MarketInfoUtils.getGlobalContext().registerReceiver(conditionReceiver, filter);
        // Binding happens only on first inflation; later calls return the cached view with its
        // fields and listeners intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cn_trade_input, container, false);

            availableText = (TextView) rootView
                    .findViewById(R.id.available_text);
            marketLabel = (TextView) rootView
                    .findViewById(R.id.market_label);
            validityButton = (PressedEffectButton) rootView
                    .findViewById(R.id.validity_button);
            orderTypeButton = (PressedEffectButton) rootView
                    .findViewById(R.id.order_type_button);

            priceMinusLayout = (RelativeLayout) rootView.findViewById(R.id.price_minus_layout);
            pricePlusLayout = (RelativeLayout) rootView.findViewById(R.id.price_plus_layout);
            qtyMinusLayout = (RelativeLayout) rootView.findViewById(R.id.qty_minus_layout);
            qtyPlusLayout = (RelativeLayout) rootView.findViewById(R.id.qty_plus_layout);

            stockCodeEdit = (EditText) rootView.findViewById(R.id.stock_code_edit);
            priceEdit = (EditText) rootView.findViewById(R.id.price_edit);
            qtyEdit = (EditText) rootView.findViewById(R.id.qty_edit);

            allButton = (PressedEffectButton) rootView.findViewById(R.id.all_button);
            halfButton = (PressedEffectButton) rootView
                    .findViewById(R.id.half_button);
            thirdButton = (PressedEffectButton) rootView
                    .findViewById(R.id.third_button);
            fourthButton = (PressedEffectButton) rootView
                    .findViewById(R.id.fourth_button);

            conditionTypeButton = (PressedEffectButton) rootView
                    .findViewById(R.id.condition_type_button);

            triggerEdit = (EditText) rootView.findViewById(R.id.trigger_edit);

            stopEdit = (EditText) rootView.findViewById(R.id.stop_edit);

            buyTabButton = (PressedEffectButton) rootView
                    .findViewById(R.id.buy_tab_button);
            sellTabButton = (PressedEffectButton) rootView
                    .findViewById(R.id.sell_tab_button);
            submitButton = (PressedEffectButton) rootView
                    .findViewById(R.id.submit_button);
            conditionButton = (PressedEffectButton) rootView
                    .findViewById(R.id.condition_button);

            amountView = (TextView) rootView.findViewById(R.id.amount_view);

            sideLabel = (TextView) rootView.findViewById(R.id.side_label);
            normalPanel = (LinearLayout) rootView.findViewById(R.id.normal_panel);

            conditionPanel = (LinearLayout) rootView.findViewById(R.id.condition_panel);

            this.webButton = (ImageButton) rootView.findViewById(R.id.web_button);
        }
        return rootView;
    }

    /**
     * Wires every listener once per fragment instance, guarded by initialized, but registers the
     * price-reload receiver on every call; onDestroyView undoes that registration.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        final OrderInputFragment4 fragment = this;
        super.onActivityCreated(savedInstanceState);
        new StringBuilder("CNTradeInputFragment : onActivityCreated1 : ").append(fragment.hashCode());
        // The guard prevents stacking duplicate TextWatchers and click listeners when the activity
        // is recreated around a retained fragment.
        if (!fragment.initialized) {
            // defaultBgColor holds a theme attribute id, not a colour; AppUtils.getThemeColor
            // resolves it whenever the submit button is repainted.
            fragment.defaultBgColor = R.attr.main_button_buy;
            // The three brands matched by isSpecialBrand keep their layout colours; every other
            // package starts with the buy colour on the buy tab and submit button.
            if (!isSpecialBrand()) {
                fragment.buyTabButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.main_button_buy));
                fragment.submitButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.main_button_buy));
            }

            fragment.stockCodeEdit.setFocusable(true);
            fragment.side = "Buy";
            fragment.panelMode = "input";
            // The market label is hidden for the languageCode201 setting only.
            if (AppSettings.getInstance().getLanguageSetting() == AppSettings.languageCode201) {
                fragment.marketLabel.setVisibility(View.GONE);
            }
            if (ExtendedApplication.whiteBuyTabText) {
                fragment.buyTabButton
                        .setTextColor(Color.WHITE);
            }
            // Trigger and stop inputs start disabled; the condition type dialog enables them per
            // condition code.
            AppUtils.getInstance().setViewEnabled(fragment.triggerEdit,
                    false);
            AppUtils.getInstance().setViewEnabled(fragment.stopEdit,
                    false);

            fragment.sideLabel.setText(R.string.side_label_buy);

            // Requires a "currentMarket" argument; many handlers call market.equals(...) and would
            // throw on null.
            fragment.market = getArguments().getString("currentMarket");

            // reset to show 0
            fragment.availableQtyText = "0";
            fragment.sellQtyText = "0";

            fragment.availableText.setText("0");

            // ===== on change

            fragment.priceEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                // Recomputes the amount and, for buys, the available quantity whenever the price
                // text changes, including changes written by the plus/minus buttons, quotes and
                // the price-reload broadcast.
                @Override
                public void afterTextChanged(Editable s) {
                    // The quantity field holds grouped text such as "1,000", so commas are removed
                    // before parsing.
                    String qty = stripCommas(OrderInputFragment4.this.qtyEdit
                            .getText().toString());
                    // Nothing is recalculated while the price is not parseable as a double, e.g.
                    // an empty field.
                    if (isNumeric(fragment.priceEdit
                            .getText().toString())) {
                        String amount = fragment.priceEdit
                                .getText().toString();
                        if (fragment.portfolioResponse != null) {
                            // Only when PriceQuoteManager.msgCode145 is non-null is the market
                            // mapped to a currency code: HKEX to HKD, SHA or SZA to CNY, US to
                            // USD. Otherwise the code stays "0".
                            String HKD = "0";
                            int market_currency;
                            if (PriceQuoteManager.msgCode145 != null) {
                                if (fragment.market.equals("HKEX")) {
                                    HKD = "HKD";
                                } else if (fragment.market.equals("SHA")
                                        || fragment.market.equals("SZA")) {
                                    HKD = "CNY";
                                } else if (fragment.market.equals("US")) {
                                    HKD = "USD";
                                }
                            }

                            String rate = "";
                            // Picks the rate of the cash position whose ccy equals the chosen
                            // code; the loop does not break, so with duplicates the last match
                            // wins.
                            for (market_currency = 0; market_currency < fragment.portfolioResponse.cash_pos
                                    .size(); market_currency++) {
                                portfolio_response_cash currency = fragment.portfolioResponse.cash_pos.get(market_currency);
                                if (HKD.equals(currency.ccy)) {
                                    rate = currency.rate;
                                }
                            }
                            // An empty rate means no cash position matched, which takes the else
                            // branch and shows zero availability.
                            if (rate.length() > 0) {

                                // Buying power is converted into the market currency by dividing
                                // by the rate, e.g. 12000 / 1.2 gives cashAvailable 10000.
                                if (fragment.portfolioResponse.avail_pp_e != null) {
                                    fragment.cashAvailable = Double
                                            .parseDouble(fragment.portfolioResponse.avail_pp_e)
                                            / Double.parseDouble(rate);
                                }
                                try {
                                    // A blank quantity makes parseDouble throw; the catch leaves
                                    // the previous amount on screen.
                                    fragment.amountText = String
                                            .format("%.2f",
                                                    Double.parseDouble(qty)
                                                            * Double.parseDouble(amount));
                                    fragment.amountView
                                            .setText(CommonUtils.formatWithDigits(fragment.amountText, 3));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // new available
                                if (fragment.side.equals("Buy")) {
                                    try {
                                        // Example: cash 10125 at price 2.5 gives 4050 shares; the
                                        // int cast applies before the division, so 4050 / 100
                                        // gives 40 lots and availableQtyText "4000". A zero lot
                                        // size throws into the catch.
                                        double currentPrice = Double
                                                .parseDouble(amount);
                                        double buyQtyDouble = fragment.cashAvailable
                                                / currentPrice;
                                        // Reparsed from lotSizeText on every edit, so this
                                        // overwrites any lotSize set elsewhere with the text
                                        // value.
                                        fragment.lotSize = (int) Double
                                                .parseDouble(fragment.lotSizeText);
                                        fragment.buyQty = (int) buyQtyDouble
                                                / fragment.lotSize;
                                        fragment.availableQtyText = String
                                                .valueOf(fragment.buyQty
                                                        * fragment.lotSize);
                                        fragment.availableText
                                                .setText(CommonUtils.formatWithDigits(fragment.availableQtyText, 3));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // No currency rate: buy availability is cleared to zero and the
                                // amount is left as it was.
                                fragment.availableQtyText = "0";
                                fragment.buyQty = 0;
                                fragment.availableText.setText(CommonUtils.formatWithDigits(fragment.availableQtyText, 3));
                            }
                        }
                    }
                }
            });
            // Same recalculation as the price watcher, triggered by quantity edits; any write to
            // qtyEdit, including those by setAmount, the plus/minus buttons and roundQtyUpToLot,
            // passes through here.
            fragment.qtyEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the percent selection here also runs after setAmount writes the
                    // quantity, so a percent choice is cleared by the very write it causes.
                    fragment.percentSelection = null;
                    String qty = stripCommas(OrderInputFragment4.this.qtyEdit
                            .getText().toString());
                    // The price must be numeric for the amount and availability to update;
                    // quantity edits with a blank price change nothing else.
                    if (isNumeric(fragment.priceEdit.getText()
                            .toString())) {
                        String amount = fragment.priceEdit
                                .getText().toString();
                        if (fragment.portfolioResponse != null) {
                            String HKD = "0";
                            int maxToBuyInt;
                            if (PriceQuoteManager.msgCode145 != null) {
                                if (fragment.market.equals("HKEX")) {
                                    HKD = "HKD";
                                } else if (fragment.market.equals("SHA")
                                        || fragment.market.equals("SZA")) {
                                    HKD = "CNY";
                                } else if (fragment.market.equals("US")) {
                                    HKD = "USD";
                                }
                            }

                            String rate = "";
                            for (maxToBuyInt = 0; maxToBuyInt < fragment.portfolioResponse.cash_pos.size(); maxToBuyInt++) {
                                portfolio_response_cash currency = fragment.portfolioResponse.cash_pos
                                        .get(maxToBuyInt);
                                if (HKD.equals(currency.ccy)) {
                                    rate = currency.rate;
                                }
                            }
                            if (rate.length() > 0) {
                                if (fragment.portfolioResponse.avail_pp_e != null) {
                                    fragment.cashAvailable = Double
                                            .parseDouble(fragment.portfolioResponse.avail_pp_e)
                                            / Double.parseDouble(rate);
                                }
                                try {
                                    fragment.amountText = String.format("%.2f",
                                            Double.parseDouble(qty)
                                                    * Double.parseDouble(amount));

                                    fragment.amountView
                                            .setText(CommonUtils.formatWithDigits(fragment.amountText, 3));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // new available
                                if (fragment.side.equals("Buy")) {
                                    try {
                                        double currentPrice = Double
                                                .parseDouble(amount);
                                        double buyQtyDouble = fragment.cashAvailable
                                                / currentPrice;
                                        fragment.lotSize = (int) Double
                                                .parseDouble(fragment.lotSizeText);
                                        fragment.buyQty = (int) buyQtyDouble
                                                / fragment.lotSize;
                                        fragment.availableQtyText = String
                                                .valueOf(fragment.buyQty
                                                        * fragment.lotSize);
                                        fragment.availableText
                                                .setText(CommonUtils.formatWithDigits(fragment.availableQtyText, 3));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                fragment.availableQtyText = "0";
                                fragment.buyQty = 0;

                                fragment.availableText
                                        .setText(CommonUtils.formatWithDigits(fragment.availableQtyText, 3));
                            }
                        }
                    }
                }
            });

            // ===== plus/ minus
            fragment.priceMinusLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramAnonymousView) {
                            // An empty or non-numeric price counts as 0.0, so stepping down from a
                            // blank field yields 0.
                            String priceString = fragment.priceEdit
                                    .getText().toString();
                            double price = 0.0f;

                            if (priceString != null
                                    && !fragment.priceEdit
                                    .getText().toString().isEmpty()
                                    && AppUtils.isNumeric(fragment.priceEdit
                                    .getText().toString())) {

                                price = Double.parseDouble(fragment.priceEdit
                                        .getText().toString());

                            }
                            // With the risk-warning flag set, the step comes from the ladder
                            // lookup using the cached last price from msgCode210; otherwise from
                            // the exchange's tick table. Decrements use the Alt and Inclusive
                            // variants, increments the plain ones.
                            double tickSize = 0;
                            if (ExtendedApplication.isRiskWarningShown) {
                                HashMap<Integer, String> quote = null;
                                try {
                                    quote = PriceStreamingManager.getInstance().getCachedQuote(fragment.exchangeCode, fragment.productCode);
                                    String lastPriceStr = PriceStreamingManager.getInstance().getQuoteValue(quote, PriceQuoteManager.msgCode210);
                                    tickSize = TradeUtils.getInstance().getLadderTickSizeAlt(
                                            lastPriceStr, price);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tickSize = 0;
                                }
                            } else {
                                tickSize = TradeUtils.getInstance()
                                        .getTickSizeInclusive(
                                                fragment.exchangeCode, price);
                            }
                            // A zero step would leave the price stuck, so 0.01 is used instead.
                            if (tickSize == 0) {
                                tickSize = 0.01;
                            }
                            // Clamped at zero: price 1.000 with tick 0.01 gives 0.990, while 0.005
                            // gives 0.000.
                            price = price > tickSize ? price - tickSize : 0.0;

                            // Written with three decimals, which fires the price watcher and
                            // refreshes amount and availability.
                            fragment.priceEdit.setText(String
                                    .format("%.3f", price));
                        }
                    });
            fragment.pricePlusLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramAnonymousView) {
                            // Same parsing as the minus button; a blank field increments from 0.0,
                            // giving the first tick, e.g. 0.010.
                            double price = 0.0f;
                            if (fragment.priceEdit.getText()
                                    .toString() != null
                                    && !fragment.priceEdit
                                    .getText().toString().isEmpty()
                                    && AppUtils.isNumeric(fragment.priceEdit
                                    .getText().toString())) {
                                price = Double.parseDouble(fragment.priceEdit
                                        .getText().toString());
                            }
                            double tickSize = 0;
                            // Any failure reading the cached quote, such as a missing quote for
                            // the product, falls back to a zero tick and then to 0.01.
                            if (ExtendedApplication.isRiskWarningShown) {
                                try {
                                    HashMap<Integer, String> quote = PriceStreamingManager.getInstance().getCachedQuote(fragment.exchangeCode, fragment.productCode);
                                    String lastPriceStr = PriceStreamingManager.getInstance().getQuoteValue(quote, PriceQuoteManager.msgCode210);
                                    tickSize = TradeUtils.getInstance().getLadderTickSize(
                                            lastPriceStr, price);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tickSize = 0;
                                }
                            } else {
                                tickSize = TradeUtils.getInstance()
                                        .getTickSize(fragment.exchangeCode, price);
                            }
                            if (tickSize == 0) {
                                tickSize = 0.01;
                            }
                            // No upper bound is applied; the price simply grows by one tick per
                            // press.
                            price += tickSize;

                            fragment.priceEdit.setText(String
                                    .format("%.3f", price));
                        }
                    });
            fragment.qtyMinusLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramAnonymousView) {
                            // Manual steps cancel the percent selection so later quotes do not
                            // overwrite the quantity.
                            fragment.percentSelection = null;
                            String qtyString = fragment.qtyEdit
                                    .getText().toString();
                            int qty = 0;
                            if (qtyString != null
                                    && !fragment.qtyEdit
                                    .getText().toString().isEmpty()
                                    && AppUtils.isNumeric(fragment.qtyEdit
                                    .getText().toString())) {

                                qty = Integer.parseInt(stripCommas(fragment.qtyEdit
                                        .getText().toString()));
                            }

                            // Steps down by one lot and floors at zero: 500 with lot 100 gives
                            // 400; 50 gives 0.
                            qty = qty >= fragment.lotSize ? qty - fragment.lotSize : 0;
                            new StringBuilder("fsdfdsjklfgoToSearchResultd:1 ").append(fragment.lotSize);
                            // The result is grouped, e.g. 1000 becomes "1,000", and the write
                            // fires the quantity watcher.
                            fragment.qtyEdit.setText(CommonUtils.formatWithDigits(
                                    String.valueOf(qty), 3));
                        }
                    });
            fragment.qtyPlusLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramAnonymousView) {
                            // Steps up by one lot from the current value, or from zero when the
                            // field is blank or not numeric.
                            fragment.percentSelection = null;
                            int qty = 0;
                            if (fragment.qtyEdit.getText().toString() != null
                                    && !fragment.qtyEdit
                                    .getText().toString().isEmpty()
                                    && AppUtils.isNumeric(fragment.qtyEdit
                                    .getText().toString())) {
                                qty = Integer
                                        .parseInt(stripCommas(fragment.qtyEdit
                                                .getText().toString()));
                            } else {
                                // This interim "0" is replaced at once by the formatted result
                                // below; both writes fire the quantity watcher.
                                fragment.qtyEdit.setText("0");
                            }
                            new StringBuilder("fsdfdsjklfgoToSearchResultd:2 ").append(fragment.lotSize);
                            // Uses the current lotSize, which defaults to 1 until a product or
                            // quote sets it.
                            qty += fragment.lotSize;

                            fragment.qtyEdit.setText(CommonUtils.formatWithDigits(
                                    String.valueOf(qty), 3));
                        }
                    });

            // ===== onclick
            fragment.stockCodeEdit.setOnTouchListener(new View.OnTouchListener() {
                // The code field is not typed into: lifting a finger on it opens the product
                // search, and returning true consumes the touch so the keyboard does not open.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showProductSearch();
                        return true;
                    }
                    return false;
                }
            });

            // Converts the field's pixel text size to sp by dividing by scaledDensity; the watcher
            // below uses it as the starting size.
            fragment.density = getResources().getDisplayMetrics().scaledDensity;
            fragment.density = fragment.stockCodeEdit.getTextSize()
                    / fragment.density;// convert the text size from pixels to sp

            fragment.stockCodeEdit.addTextChangedListener(new TextWatcher() {
                // State kept per watcher: the size restarts at initialSize before each change and
                // shrinks one unit per pass down to minSize.
                final float initialSize = OrderInputFragment4.this.density;
                final float minSize = 12.0f;

                float currentSize = initialSize;
                Rect bound = new Rect();

                @Override
                public void afterTextChanged(Editable arg0) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    this.currentSize = initialSize;// reset the textSize when any character change
                    // in the editText component (add/delete)
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // shrink the text until it fits the field width
                    do {
                        // Post-decrement applies the current size before lowering it, so the
                        // smallest size ever applied is 12: after applying 12 the counter drops to
                        // 11 and the loop ends. Measurement covers characters 0 to count of the
                        // new text.
                        OrderInputFragment4.this.stockCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.currentSize--);
                        OrderInputFragment4.this.stockCodeEdit.getPaint().getTextBounds(s.toString(), 0, count,
                                this.bound);
                    } while ((this.currentSize >= minSize)
                            && (this.bound.width() > OrderInputFragment4.this.stockCodeEdit
                            .getWidth()));
                }
            });


            // ===== others
            fragment.validityButton.setOnClickListener(new View.OnClickListener() {

                // Shows the allowed time-in-force titles for this market and applies the chosen
                // one to the button and the order model.
                @Override
                public void onClick(View v) {
                    // The filtered titles are built once, using the market current at the first
                    // click.
                    if (fragment.validityFilterNames == null) {
                        ArrayList<TradeUtils.TimeInForceType> filterList = ListFilter
                                .filterArray(
                                        TradeUtils.TimeInForceType.getDefault(),
                                        SessionManager.getInstance()
                                                .getUserSetting()
                                                .getSeOrderValidityFilter(fragment.market));
                        ArrayList<String> nameList = new ArrayList<String>();
                        for (TradeUtils.TimeInForceType item : filterList) {
                            nameList.add(item.title);
                        }
                        fragment.validityFilterNames = nameList
                                .toArray(new String[nameList.size()]);
                    }
                    // Titles come from the cached filtered array, so which indexes into it, not
                    // into the full default list.
                    AppUtils.getInstance().showListDialog(getActivity(),
                            fragment.validityFilterNames,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The branch is chosen by the chosen title's position in the
                                    // unfiltered TimeInForceType.getDefault() list. Position 0
                                    // and anything above 3 fall to default, which clears the
                                    // validity. That list must keep FAK, FOK and GTD at
                                    // positions 1, 2 and 3.
                                    int index = 0;
                                    for (TradeUtils.TimeInForceType item : TradeUtils.TimeInForceType.getDefault()) {
                                        if (fragment.validityFilterNames[which].equals(item.title)) {
                                            break;
                                        }
                                        index++;
                                    }
                                    switch (index) {
                                        case 1:
                                            fragment.validityButton
                                                    .setText(R.string.validity_fak);
                                            // With no order model yet, only the button text
                                            // changes and the choice is not recorded.
                                            if (fragment.orderModel != null) {
                                                fragment.orderModel.order_validity = "FAK";
                                                fragment.orderModel.order_expiry_date = "";
                                            }
                                            break;
                                        case 2:
                                            fragment.validityButton
                                                    .setText(R.string.validity_fok);
                                            if (fragment.orderModel != null) {
                                                fragment.orderModel.order_validity = "FOK";
                                                fragment.orderModel.order_expiry_date = "";
                                                return;
                                            }
                                            break;
                                        case 3:
                                            fragment.validityButton
                                                    .setText(R.string.validity_gtd);
                                            if (fragment.orderModel != null) {
                                                fragment.orderModel.order_validity = "GTD";
                                                // The picker bound starts at the configured expiry
                                                // offset plus one.
                                                int end = SessionManager
                                                        .getInstance()
                                                        .getUserSetting()
                                                        .OrderExpiryDateOffset() + 1;
                                                int holidayOff = SessionManager
                                                        .getInstance()
                                                        .getUserSetting()
                                                        .OrderExpiryDateOffsetIncHoliday();
                                                // When holidays count toward the offset, the bound
                                                // becomes holiday count plus day offset minus one,
                                                // e.g. "5" and "2" give 6; non-numeric strings make
                                                // parseInt throw.
                                                if (holidayOff > 0) {
                                                    String holidayCount = SessionManager
                                                            .getInstance()
                                                            .getExchangeHolidayCount()
                                                            .getExchangeHolidayCount(
                                                                    fragment.exchangeCode);
                                                    String dayOffset = SessionManager
                                                            .getInstance()
                                                            .getExchangeHolidayCount()
                                                            .getDay_offset();
                                                    end = Integer
                                                            .parseInt(holidayCount)
                                                            + Integer
                                                            .parseInt(dayOffset) - 1;
                                                }
                                                new StringBuilder("popExpiryDateDialog:start: "
                                                        + " 1 end: " + end
                                                        + " holiday: " + holidayOff);
                                                // The picker receives 1 and end as its bounds; the
                                                // expiry is stored only when the user confirms a
                                                // date, so cancelling leaves GTD with an empty
                                                // expiry, which validateOrderModel rejects.
                                                AppUtils.getInstance()
                                                        .showDatePicker(
                                                                getActivity(),
                                                                new DatePickerDialog.OnDateSetListener() {
                                                                    @Override
                                                                    public void onDateSet(
                                                                            DatePicker view,
                                                                            int year,
                                                                            int monthOfYear,
                                                                            int dayOfMonth) {
                                                                        // DatePicker months are zero-based, hence the +1:
                                                                        // month index 11 becomes "12"; the formatted date
                                                                        // also replaces the button's GTD label.
                                                                        fragment.orderModel.order_expiry_date = String
                                                                                .format("%04d-%02d-%02d",
                                                                                        year,
                                                                                        monthOfYear + 1,
                                                                                        dayOfMonth);
                                                                        fragment.validityButton
                                                                                .setText(fragment.orderModel.order_expiry_date);
                                                                    }
                                                                }, 1, end);
                                                return;
                                            }
                                            break;
                                        default:
                                            fragment.validityButton
                                                    .setText(R.string.validity_default);
                                            if (fragment.orderModel != null) {
                                                fragment.orderModel.order_validity = "";
                                                fragment.orderModel.order_expiry_date = "";
                                                return;
                                            }
                                    }
                                }
                            });
                }

            });

            fragment.orderTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // validityCodes must have been built by initOrderTypes; an empty list shows
                    // the no-order-type message instead of the chooser.
                    if (fragment.validityCodes.length == 0) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                getActivity());
                        builder.setMessage(R.string.no_order_type_message);
                        builder.setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        builder.show();
                    } else {
                        AppUtils.getInstance().showListDialog(getActivity(),
                                fragment.validityLabels,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // which indexes the parallel arrays, so labels and codes
                                        // must stay in the same order.
                                        fragment.orderType = fragment.validityCodes[which];
                                        fragment.orderTypeButton
                                                .setText(TradeUtils
                                                        .getInstance()
                                                        .getOrderTypeTitle(fragment.orderType));
                                        // Market-type orders disable price entry and both price
                                        // step buttons; any other type re-enables them.
                                        if (TradeUtils.getInstance()
                                                .isNotMarketOrder(fragment.orderType)) {
                                            AppUtils.getInstance()
                                                    .setViewEnabled(
                                                            fragment.priceMinusLayout,
                                                            true);
                                            AppUtils.getInstance()
                                                    .setViewEnabled(
                                                            fragment.priceEdit,
                                                            true);
                                            AppUtils.getInstance()
                                                    .setViewEnabled(
                                                            fragment.pricePlusLayout,
                                                            true);

                                        } else {
                                            AppUtils.getInstance()
                                                    .setViewEnabled(
                                                            fragment.priceMinusLayout,
                                                            false);
                                            AppUtils.getInstance()
                                                    .setViewEnabled(
                                                            fragment.priceEdit,
                                                            false);
                                            AppUtils.getInstance()
                                                    .setViewEnabled(
                                                            fragment.pricePlusLayout,
                                                            false);
                                        }
                                    }
                                });
                    }
                }
            });

            fragment.allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the selection first, then warns when the relevant lot count is zero;
                    // the quantity is still written, which becomes 0 in that case.
                    fragment.percentSelection = "all";
                    int qty = 0;
                    if (fragment.side.equals("Buy")) {
                        qty = fragment.buyQty;
                    } else {
                        qty = fragment.sellQty;
                    }
                    // Example: with buyQty 0 the warning appears and setAmount still writes "0".
                    if (qty == 0) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                getActivity());
                        builder.setMessage(R.string.zero_quantity_message);
                        builder.setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        builder.show();
                    }
                    setAmount("all");
                }
            });
            fragment.halfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Half of the lot count, rounded down: buyQty 7 gives 3 lots; 1 gives 0 and
                    // shows the warning.
                    fragment.percentSelection = "half";
                    int qty = 0;
                    if (fragment.side.equals("Buy")) {
                        qty = fragment.buyQty / 2;
                    } else {
                        qty = fragment.sellQty / 2;
                    }
                    if (qty == 0) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                getActivity());
                        builder.setMessage(R.string.zero_quantity_message);
                        builder.setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        builder.show();
                    }
                    setAmount("half");
                }
            });
            fragment.thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A third of the lot count, rounded down: 7 lots gives 2.
                    fragment.percentSelection = "third";
                    int qty = 0;
                    if (fragment.side.equals("Buy")) {
                        qty = fragment.buyQty / 3;
                    } else {
                        qty = fragment.sellQty / 3;
                    }
                    if (qty == 0) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                getActivity());
                        builder.setMessage(R.string.zero_quantity_message);
                        builder.setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        builder.show();
                    }
                    setAmount("third");
                }
            });
            fragment.fourthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A quarter of the lot count, rounded down: 7 lots gives 1, and 3 lots gives 0
                    // with the warning.
                    fragment.percentSelection = "fourth";
                    int qty = 0;
                    if (fragment.side.equals("Buy")) {
                        qty = fragment.buyQty / 4;
                    } else {
                        qty = fragment.sellQty / 4;
                    }
                    if (qty == 0) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                getActivity());
                        builder.setMessage(R.string.zero_quantity_message);
                        builder.setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        builder.show();
                    }
                    setAmount("fourth");
                }
            });
            fragment.buyTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to buy restores the buy availability computed earlier instead of
                    // recomputing it.
                    fragment.side = "Buy";
                    fragment.updateSideButtons("buy");
                    fragment.sideLabel.setText(R.string.side_label_buy);
                    fragment.availableText
                            .setText(CommonUtils.formatWithDigits(fragment.availableQtyText, 3));
                    // Reapplies any active percent choice so the quantity follows the new side's
                    // lot count.
                    if (fragment.percentSelection != null) {
                        fragment.setAmount(fragment.percentSelection);
                    }
                }
            });

            fragment.sellTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to sell looks up the holding for the current product and shows it
                    // as the available quantity.
                    fragment.side = "Sell";
                    fragment.updateSideButtons("sell");
                    fragment.sideLabel.setText(R.string.side_label_sell);

                    // ---- check and set available

                    ArrayList<String> exchangeCodeList = new ArrayList<String>();
                    ArrayList<String> productCodeList = new ArrayList<String>();
                    ArrayList<Boolean> isSellList = new ArrayList<Boolean>();

                    // Codes are copied into two lists that share indexes with portfolioProducts.
                    if (fragment.portfolioProducts != null) {
                        new StringBuilder("reloadUIFromModel:gibson10 ").append(fragment.portfolioProducts.size());
                        for (int i = 0; i < fragment.portfolioProducts
                                .size(); i++) {
                            exchangeCodeList.add(fragment.portfolioProducts
                                    .get(i).exchange_code);
                            productCodeList.add(fragment.portfolioProducts
                                    .get(i).product_code);
                        }
                    }
                    // Without a product or portfolio, isSellList stays empty and the no-holding
                    // branch runs.
                    if (fragment.exchangeCode != null
                            && fragment.productCode != null
                            && fragment.portfolioProducts != null) {

                        for (int i = 0; i < fragment.portfolioProducts
                                .size(); i++) {
                            if (fragment.exchangeCode.equals(exchangeCodeList
                                    .get(i))
                                    && fragment.productCode
                                    .equals(productCodeList.get(i))) {
                                isSellList.add(true);
                            } else {
                                isSellList.add(false);
                            }
                        }
                    }
                    new StringBuilder("reloadUIFromModel:gibson11 ").append(isSellList.indexOf(true));
                    // indexOf(true) picks the first holding matching both exchange and product
                    // code.
                    if (isSellList.indexOf(true) != -1) {
                        int qtyInt = isSellList.indexOf(true);
                        fragment.sellQtyText = fragment.portfolioProducts
                                .get(qtyInt).avail_sell_qty;
                        // Example: avail_sell_qty "1250" with lot 100 gives sellQty 12 lots, while
                        // the label shows the raw "1,250".
                        fragment.sellQty = (int) Double
                                .parseDouble(fragment.sellQtyText)
                                / fragment.lotSize;

                        // A negative holding is shown and counted as zero.
                        if (Double.parseDouble(fragment.sellQtyText) < 0) {
                            fragment.sellQtyText = "0";
                            fragment.sellQty = 0;
                        }
                        fragment.availableText
                                .setText(CommonUtils.formatWithDigits(fragment.sellQtyText, 3));
                    } else {
                        // With no holding, quantity and amount are cleared; clearing qtyEdit also
                        // clears percentSelection through the watcher.
                        fragment.amountView.setText("");
                        fragment.qtyEdit.setText("");
                        fragment.sellQtyText = "0";
                        fragment.sellQty = 0;
                        fragment.availableText
                                .setText(fragment.sellQtyText);
                    }

                    new StringBuilder("onClick:checknow ").append(fragment.sellQtyText);
                    // After a holding miss the selection was already cleared, so this reapply only
                    // happens when a holding matched.
                    if (fragment.percentSelection != null) {
                        fragment.setAmount(fragment.percentSelection);
                    }
                }
            });

            fragment.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In input mode this validates and sends the order to the confirmation dialog;
                    // in condition mode it only saves the condition fields and returns to the
                    // input panel.
                    if (fragment.panelMode.equals("input")) {

                        // check if input is valid
                        String qtyAction = stripCommas(fragment.qtyEdit
                                .getText().toString());

                        // Blank quantity is treated as 0, which passes the lot check since 0 % lot
                        // is 0.
                        if (qtyAction.isEmpty()) {
                            qtyAction = "0";
                        }
                        // On a lot mismatch, a dialog shows the lot size, and accepting it rounds
                        // the quantity up to whole lots through roundQtyUpToLot; the order is not sent.
                        if (!isValidQty(qtyAction)
                                && getActivity() != null) {
                            AppUtils
                                    .getInstance()
                                    .showDialog(
                                            ExtendedApplication
                                                    .getActivityOf(fragment),
                                            getActivity().getResources()
                                                    .getString(
                                                            R.string.lot_size_warning)
                                                    + fragment.lotSizeText
                                                    + ")",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    roundQtyUpToLot();
                                                }
                                            });
                            return;
                        }

                        // Buy path; orderModel must exist, since its qty is written before any
                        // null check.
                        if (fragment.side.equals("Buy")) {
                            new StringBuilder("buyAction:start ").append(fragment.market);
                            // The model's quantity is only overwritten when the field parses, so
                            // text that does not parse keeps the previous value.
                            if (isNumeric(stripCommas(fragment.qtyEdit
                                    .getText().toString()))) {
                                fragment.orderModel.qty = stripCommas(fragment.qtyEdit
                                        .getText().toString());
                            }
                            // Fails for GTD or GTW validity without an expiry date, which shows a
                            // message and sends nothing.
                            if (fragment.validateOrderModel(fragment.orderModel)) {
                                // With realtime entitlement, trigger and stop come from this
                                // fragment's condition panel; without it, condition code, trigger
                                // and stop come from the shared OrderInfo holder filled by the
                                // conditional-order screen.
                                if (SessionManager.getInstance()
                                        .hasRealtimeEntitlement(
                                                fragment.market)) {
                                    fragment.orderModel.trigger_price = fragment.triggerPrice;
                                    fragment.orderModel.stop_price = fragment.stopPrice;
                                } else {
                                    fragment.orderModel.condition_code = OrderInfo
                                            .getInstance().getOrder_condition();
                                    fragment.orderModel.trigger_price = OrderInfo
                                            .getInstance().getTriger_price();
                                    fragment.orderModel.stop_price = OrderInfo
                                            .getInstance().getStoplimit_price();

                                }
                                // A null orderType leaves whatever order_type the model already
                                // holds.
                                if (fragment.orderType != null) {
                                    fragment.orderModel.order_type = fragment.orderType;
                                }
                                // US buys rebuild the exchange and product fields through
                                // resetExchange and force lot size 1, so the lot check on the
                                // model does not apply.
                                if (fragment.market.equals("US")) {
                                    fragment.orderModel.exchange_code = fragment.exchangeCode;

                                    fragment.orderModel.enabled_order_action = "12";
                                    fragment.orderModel.resetExchange();
                                    fragment.orderModel.product_code = fragment.productCode;
                                    fragment.orderModel.product_name = fragment.productName;
                                    fragment.orderModel.price = fragment.priceEdit
                                            .getText().toString();
                                    fragment.orderModel.qty = stripCommas(fragment.qtyEdit
                                            .getText().toString());
                                    fragment.orderModel.lot_size = 1;
                                }
                                // Side flag and price are set last so the US branch above cannot
                                // leave a stale price.
                                fragment.orderModel.bs_flag = "B";
                                fragment.orderModel.price = fragment.priceEdit
                                        .getText().toString();
                                // validInput is applied just before the dialog, so the shown order
                                // reflects the adjusted model.
                                fragment.orderModel.validInput();

                                // The confirmation dialog takes the model and "0"; if validInput
                                // leaves price null, nothing is shown.
                                if (fragment.orderModel.price != null) {
                                    OrderInputFragment dialog = OrderInputFragment
                                            .newInstance(fragment.orderModel,
                                                    "0");
                                    dialog.show(getFragmentManager(), "");
                                }
                                // Serialises the final model to JSON once the dialog has been
                                // handed the order.
                                String json = GsonHelper.toJson(fragment.orderModel);
                                new StringBuilder("buyAction:end ").append(json);
                            }
                        } else if (fragment.side.equals("Sell")) {
                            // These two stripped strings are read but not used further in the sell
                            // path.
                            String sellQtyActionStr = stripCommas(fragment.qtyEdit
                                    .getText().toString());
                            String availableQtyActionStr = stripCommas(fragment.availableText
                                    .getText().toString());
                            // Panel values are copied only when at least one was set, so a model's
                            // existing trigger and stop survive otherwise.
                            if (fragment.triggerPrice != null
                                    || fragment.stopPrice != null) {
                                fragment.orderModel.trigger_price = fragment.triggerPrice;
                                fragment.orderModel.stop_price = fragment.stopPrice;
                            }
                            if (isNumeric(stripCommas(fragment.qtyEdit
                                    .getText().toString()))) {
                                fragment.orderModel.qty = stripCommas(fragment.qtyEdit
                                        .getText().toString());
                            }
                            // Unlike the buy path, OrderInfo values are pulled only when the model
                            // already has a condition code, and there is no US special case.
                            if (!SessionManager.getInstance()
                                    .hasRealtimeEntitlement(fragment.market)
                                    && fragment.orderModel.condition_code != null) {
                                fragment.orderModel.condition_code = OrderInfo
                                        .getInstance().getOrder_condition();
                                fragment.orderModel.trigger_price = OrderInfo
                                        .getInstance().getTriger_price();
                                fragment.orderModel.stop_price = OrderInfo
                                        .getInstance().getStoplimit_price();
                            }

                            if (fragment.orderType != null) {
                                fragment.orderModel.order_type = fragment.orderType;

                            }
                            // Validation runs after the order type is applied, the reverse of the
                            // buy path's order.
                            if (fragment.validateOrderModel(fragment.orderModel)) {
                                fragment.orderModel.bs_flag = "S";
                                fragment.orderModel.price = fragment.priceEdit
                                        .getText().toString();

                                fragment.orderModel.validInput();

                                if (fragment.orderModel.price != null) {
                                    OrderInputFragment dialog = OrderInputFragment
                                            .newInstance(fragment.orderModel,
                                                    "0");
                                    dialog.show(getFragmentManager(), "");
                                }
                            }
                        }

                    } else {

                        // Leaving the condition panel stores the typed trigger and stop prices for
                        // the next input-mode submit.
                        fragment.triggerPrice = fragment.triggerEdit
                                .getText().toString();

                        fragment.stopPrice = fragment.stopEdit.getText()
                                .toString();

                        fragment.normalPanel.setVisibility(View.VISIBLE);
                        fragment.conditionPanel.setVisibility(View.GONE);
                        fragment.conditionButton
                                .setText(R.string.condition_button_input_mode);
                        fragment.panelMode = "input";
                        // The three brands matched by isSpecialBrand use the input-mode theme
                        // colour; others restore the side colour held in defaultBgColor.
                        if (isSpecialBrand()) {

                            fragment.submitButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(fragment), R.attr.submit_background_input));

                        } else {
                            fragment.submitButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(fragment), fragment.defaultBgColor));
                        }
                        fragment.submitButton.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(fragment), R.attr.submit_text_input));
                        fragment.conditionButton.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(fragment), R.attr.condition_button_text_input));
                        fragment.conditionButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.condition_button_background));
                        // The chosen condition code reaches the model only here; the selected
                        // state then marks the condition button whenever a code is set.
                        fragment.orderModel.condition_code = fragment.conditionCode;
                        fragment.conditionButton.setSelected(!fragment.orderModel.condition_code.equals(""));

                    }
                }
            });

            // Initial buying power from the portfolio; a null portfolio or value throws into the
            // catch and leaves the default 0.
            try {
                fragment.cashAvailable = Double
                        .parseDouble(fragment.portfolioResponse.avail_pp_e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Negative buying power is clamped so buyQty never goes below zero.
            if (fragment.cashAvailable < 0) {
                fragment.cashAvailable = 0;
            }
            // ExtendedApplication.showConditionButton hides the entry point for conditional orders
            // entirely.
            if (ExtendedApplication.showConditionButton == false) {
                fragment.conditionButton.setVisibility(View.GONE);
            }
            fragment.conditionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without realtime entitlement, conditional orders are handled by another
                    // screen, reached by the "CNshowConditionalOrder" broadcast carrying this
                    // market.
                    if (SessionManager.getInstance().hasRealtimeEntitlement(fragment.market) == false) {
                        MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.newIntentWithExtra("CNshowConditionalOrder", "market", fragment.market));
                    } else {
                        // Toggles between the input and condition panels and restyles the submit
                        // and condition buttons for the new mode.
                        if (fragment.panelMode.equals("input")) {
                            fragment.normalPanel.setVisibility(View.GONE);
                            fragment.conditionPanel.setVisibility(View.VISIBLE);
                            fragment.conditionButton
                                    .setText(R.string.condition_button_condition_mode);
                            fragment.panelMode = "condition";
                            // Shows the title of the code already on the order model, so reopening
                            // the panel reflects the last saved condition.
                            fragment.conditionTypeButton.setText(TradeUtils.ConditionalOrderType.getTitleForCode(fragment.orderModel.condition_code));
                            fragment.submitButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.submit_background_condition));
                            fragment.submitButton.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.submit_text_condition));
                            fragment.conditionButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.condition_button_background_condition));
                            fragment.conditionButton.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.condition_button_text_condition));

                        } else {

                            // Leaving through this button does not copy trigger, stop or condition
                            // code; only the submit button in condition mode does that.
                            fragment.normalPanel.setVisibility(View.VISIBLE);
                            fragment.conditionPanel.setVisibility(View.GONE);
                            fragment.conditionButton
                                    .setText(R.string.condition_button_input_mode);
                            fragment.panelMode = "input";
                            fragment.submitButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.submit_background_input));
                            fragment.submitButton.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.submit_text_input));
                            fragment.conditionButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.condition_button_background));
                            fragment.conditionButton.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.condition_button_text_input));

                        }
                    }


                }

            });

            fragment.conditionTypeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Label order fixes the mapping below: 0 none, 1 SL, 2 UT, 3 DT, 4 OCO.
                    final String[] labels = new String[]{
                            fragment.getString(R.string.condition_type_none),
                            fragment.getString(R.string.condition_type_sl),
                            fragment.getString(R.string.condition_type_ut),
                            fragment.getString(R.string.condition_type_dt),
                            fragment.getString(R.string.condition_type_oco)};
                    AppUtils.getInstance().showListDialog(getActivity(), labels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OCO enables the stop field; SL, UT and DT clear it and enable
                            // only the trigger, and none clears and disables both.
                            switch (which) {
                                case 0:
                                    fragment.conditionTypeButton.setText(R.string.condition_type_none);
                                    fragment.conditionCode = "";
                                    fragment.triggerEdit.setText("");
                                    fragment.stopEdit.setText("");
                                    AppUtils.getInstance().setViewEnabled(fragment.triggerEdit, false);
                                    AppUtils.getInstance().setViewEnabled(fragment.stopEdit, false);
                                    break;
                                case 1:
                                    fragment.conditionTypeButton.setText(R.string.condition_type_sl);
                                    fragment.conditionCode = "SL";
                                    fragment.stopEdit.setText("");
                                    AppUtils.getInstance().setViewEnabled(fragment.triggerEdit, true);
                                    AppUtils.getInstance().setViewEnabled(fragment.stopEdit, false);
                                    break;
                                case 2:
                                    fragment.conditionTypeButton.setText(R.string.condition_type_ut);
                                    fragment.conditionCode = "UT";
                                    fragment.stopEdit.setText("");
                                    AppUtils.getInstance().setViewEnabled(fragment.triggerEdit, true);
                                    AppUtils.getInstance().setViewEnabled(fragment.stopEdit, false);
                                    break;
                                case 3:
                                    fragment.conditionTypeButton.setText(R.string.condition_type_dt);
                                    fragment.conditionCode = "DT";
                                    fragment.stopEdit.setText("");
                                    AppUtils.getInstance().setViewEnabled(fragment.triggerEdit, true);
                                    AppUtils.getInstance().setViewEnabled(fragment.stopEdit, false);
                                    break;
                                // OCO keeps any existing stop text, unlike the other codes that
                                // clear it.
                                case 4:
                                    fragment.conditionTypeButton.setText(R.string.condition_type_oco);
                                    fragment.conditionCode = "OCO";
                                    AppUtils.getInstance().setViewEnabled(fragment.triggerEdit, true);
                                    AppUtils.getInstance().setViewEnabled(fragment.stopEdit, true);
                                    break;
                                // Unreachable with five labels; it resets like "none" but leaves
                                // the enabled state of the fields unchanged.
                                default:
                                    fragment.conditionTypeButton.setText(R.string.condition_type_none);
                                    fragment.conditionCode = "";
                                    fragment.triggerEdit.setText("");
                                    fragment.stopEdit.setText("");
                                    break;
                            }
                        }
                    });
                }
            });

            fragment.webButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the condition help page from ExtendedApplication.conditionUrl in
                    // SecWebViewActivity with a back button and without the left drawer button.
                    Intent conditionWebView =
                            new Intent(fragment.getActivity(),
                                    SecWebViewActivity.class);

                    conditionWebView.putExtra(
                            ActionBarFragment.backButtonVisibleExtra, true);

                    conditionWebView.putExtra(
                            ActionBarFragment.backImageButtonVisibleExtra, true);

                    conditionWebView.putExtra(
                            ActionBarFragment.leftDrawerButtonVisibleExtra,
                            false);

                    conditionWebView.putExtra(
                            SecWebViewActivity.contentUrlKey, ExtendedApplication.conditionUrl);


                    fragment.getActivity().startActivity(conditionWebView);
                }
            });

            // Set last, so a failure during wiring would leave the guard off and retry on the next
            // call.
            fragment.initialized = true;
        }
        // Registered outside the guard on every call; onDestroyView unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CNReloadPrice");
        MarketInfoUtils.getGlobalContext().registerReceiver(priceReloadReceiver,
                filter);
    }

    /**
     * Highlights the pressed percent button and resets the other three; unknown values change
     * nothing, and a null argument throws because a switch on a null String does.
     */
    public final void setSelectbutton(String percentSelection) {
        switch (percentSelection) {
            case "all":
                allButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_selected));
                halfButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                thirdButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                fourthButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                break;
            case "half":
                allButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                halfButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_selected));
                thirdButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                fourthButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                break;
            case "third":
                allButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                halfButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                thirdButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_selected));
                fourthButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                break;
            case "fourth":
                allButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                halfButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                thirdButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_normal));
                fourthButton.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.percent_button_selected));
                break;
            default:
        }
    }

    /**
     * Matches the top activity's package name against three fragments; the result switches colour
     * handling in several places.
     */
    private static boolean isSpecialBrand() {
        return (ExtendedApplication.getTopActivity().getPackageName()
                .contains("elong") ||
                ExtendedApplication.getTopActivity().getPackageName()
                        .contains("rsl")||
                ExtendedApplication.getTopActivity().getPackageName()
                        .contains("geosec"));
    }

    /**
     * Colours the buy/sell tabs and the submit button for the given side ("buy" or "sell").
     */
    private void updateSideButtons(String sideStyle) {
        final OrderInputFragment4 fragment = this;
        int buySelectedColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.tab_buy_selected);
        int unselectedColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.tab_unselected);
        int sellSelectedColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.tab_sell_selected);
        int sellEmphasisColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.tab_sell_emphasis);
        int mainButtonBuyColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.main_button_buy);
        int mainButtonSellColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.main_button_sell);

        // Buy branch: two brands only recolour the tabs and return early, so defaultBgColor and
        // the submit colour stay as they were.
        if (sideStyle.equals("buy")) {
            // setTextSize unit 1 is TypedValue.COMPLEX_UNIT_DIP; the active tab is drawn 2 units
            // larger.
            if (ExtendedApplication.getTopActivity().getPackageName().contains("geosec")) {
                fragment.sellTabButton.setTextSize(1,16);
                fragment.buyTabButton.setTextSize(1,18);
                fragment.buyTabButton.setBackgroundColor(buySelectedColor);
                fragment.sellTabButton.setBackgroundColor(unselectedColor);
                return;
            }
            if (ExtendedApplication.getTopActivity().getPackageName().contains("rsl")) {
                fragment.buyTabButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                fragment.sellTabButton.setTextColor(Color.parseColor("#FF000000"));
                fragment.buyTabButton.setBackgroundColor(buySelectedColor);
                fragment.sellTabButton.setBackgroundColor(unselectedColor);
                return;
            }
            // Default buy styling also updates defaultBgColor, which the condition-mode submit
            // uses to repaint the button later.
            fragment.buyTabButton.setBackgroundColor(mainButtonBuyColor);
            fragment.sellTabButton.setBackgroundColor(unselectedColor);
            fragment.defaultBgColor = R.attr.main_button_buy;
            // In condition mode the submit button keeps its condition colour; the side colour
            // applies when input mode is restored.
            if (fragment.panelMode.equals("input")) {
                fragment.submitButton.setBackgroundColor(mainButtonBuyColor);
            }

        } else if (sideStyle.equals("sell")) {
            // Sell branch: one brand only recolours the tabs.
            if (ExtendedApplication.getTopActivity().getPackageName().contains("elong")) {
                new StringBuilder("handleBranchChange:gpgp ").append(sellSelectedColor).append(" ").append(unselectedColor).append(" ").append(buySelectedColor);
                fragment.buyTabButton.setBackgroundColor(unselectedColor);
                fragment.sellTabButton.setBackgroundColor(sellSelectedColor);

            } else {
                // This brand swaps text colours and uses the tab_buy_selected attribute for the
                // selected sell tab.
                if (ExtendedApplication.getTopActivity().getPackageName().contains("rsl")) {
                    fragment.sellTabButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                    fragment.buyTabButton.setTextColor(Color.parseColor("#FF000000"));
                    fragment.buyTabButton.setBackgroundColor(unselectedColor);
                    fragment.sellTabButton.setBackgroundColor(buySelectedColor);
                } else {
                    // Default sell styling mirrors the buy case with the sell attributes.
                    fragment.buyTabButton.setBackgroundColor(unselectedColor);
                    fragment.sellTabButton.setBackgroundColor(mainButtonSellColor);
                    fragment.defaultBgColor = R.attr.main_button_sell;
                    if (fragment.panelMode.equals("input")) {
                        fragment.submitButton.setBackgroundColor(mainButtonSellColor);
                    }
                }
            }
            // Applied after the branches above, so for this brand it overrides the tab backgrounds
            // and sizes them like the buy case.
            if (ExtendedApplication.getTopActivity().getPackageName().contains("geosec")) {
                fragment.buyTabButton.setTextSize(1,16);
                fragment.sellTabButton.setTextSize(1,18);
                fragment.buyTabButton.setBackgroundColor(unselectedColor);
                fragment.sellTabButton.setBackgroundColor(sellEmphasisColor);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Unregisters the receiver registered in onCreateView; the exception unregisterReceiver throws
     * for a receiver not registered is swallowed.
     */
    @Override
    public final void onStop() {
        super.onStop();
        try {
            MarketInfoUtils.getGlobalContext().unregisterReceiver(conditionReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Undoes the registration made in onActivityCreated, swallowing the error for a receiver not
     * registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            MarketInfoUtils.getGlobalContext().unregisterReceiver(priceReloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the product search for the mapped market with the client account code; the callback is
     * attached after show, and the selection comes back through onProductSelected.
     */
    public final void showProductSearch() {
        final OrderInputFragment4 fragment = this;
        if (fragment.market.equals("SHA")
                || (ExtendedApplication.searchOtherMarketAsSz == true && fragment.market
                .equals("OTHER"))) {
            // For SHA, and for OTHER with searchOtherMarketAsSz set, the search is opened with
            // "SZ". For OTHER otherwise, it uses "US". Any other market passes through unchanged.
            fragment.marketInfoDialog = ProductSearchDialogFragment
                    .newInstance("SZ", SessionManager.getInstance()
                            .getClientAccCode());
        } else {
            if (fragment.market.equals("OTHER")) {
                fragment.marketInfoDialog = ProductSearchDialogFragment
                        .newInstance("US", SessionManager.getInstance()
                                .getClientAccCode());
            } else {
                fragment.marketInfoDialog = ProductSearchDialogFragment
                        .newInstance(fragment.market, SessionManager.getInstance()
                                .getClientAccCode());
            }
        }
        fragment.marketInfoDialog.show(getFragmentManager(), "target");

        fragment.marketInfoDialog.setCallback(this);
    }

    /**
     * Stores the holdings for the sell tab and, when a quote is given, reprocesses it so
     * availability reflects the new data.
     */
    public final void updatePortfolioList(
            ArrayList<portfolio_response_product> portfolioProducts,
            HashMap<Integer, String> quoteResponse) {
        OrderInputFragment4 fragment = this;
        fragment.portfolioProducts = portfolioProducts;
        if (quoteResponse != null) {
            fragment.setDataList(quoteResponse);
        }
    }

    @Override
    public final void onWillAppear() {
    }

    @Override
    public final void onWillHidden() {
    }

    @Override
    public final void applyTheme() {
    }

    /**
     * Applies a streaming quote only when its product and exchange tags equal the current codes;
     * productCode and exchangeCode must be set, and quoteResponse must be non-null.
     */
    public final void setDataList(HashMap<Integer, String> quoteResponse) {
        final OrderInputFragment4 fragment = this;
        // Availability is reset before matching, so a non-matching quote leaves it at "0" until
        // the next match.
        fragment.availableQtyText = "0";
        fragment.conditionButton.setEnabled(true);
        new StringBuilder("productcodego: ").append(fragment.productCode).append(", TAG_PRODUCT_CODE: ").append(quoteResponse.get(PriceStreamingManager.TAG_PRODUCT));
        new StringBuilder("productcodego: ").append(fragment.exchangeCode).append(", TAG_PRODUCT_CODE: ").append(quoteResponse.get(PriceStreamingManager.TAG_EXCHANGE));
        if (fragment.productCode.equals(quoteResponse.get(PriceStreamingManager.TAG_PRODUCT))
                && fragment.exchangeCode.equals(quoteResponse.get(PriceStreamingManager.TAG_EXCHANGE))) {
            // With the risk-warning flag, the name is TAG_NAME when the app language value is 1 or
            // the exchange is US; otherwise the msgCode25 value, falling back to TAG_NAME when
            // that is null.
            if (ExtendedApplication.isRiskWarningShown) {
                if(LanguageManager.getInstance().getCurrentAppLangauge() ==1 || exchangeCode.equalsIgnoreCase("US")) {
                    productName = quoteResponse.get( PriceStreamingManager.TAG_NAME);
                } else {
                    new StringBuilder("productcode1: ").append(fragment.productCode).append(", TAG_PRODUCT_CODE: ").append(quoteResponse.get(PriceStreamingManager.TAG_PRODUCT));
                    String stockName = PriceStreamingManager.getInstance().getQuoteValue(quoteResponse, PriceQuoteManager.msgCode25);
                    if (stockName == null) {
                        new StringBuilder("productcode2: ").append(fragment.productCode).append(", TAG_PRODUCT_CODE: 1 ").append(quoteResponse.get(PriceStreamingManager.TAG_PRODUCT));
                        stockName = quoteResponse.get(PriceStreamingManager.TAG_NAME);
                    }
                    fragment.productName = stockName;
                    new StringBuilder("productcode2: ").append(fragment.productCode).append(", TAG_PRODUCT_CODE: 1 ").append(quoteResponse.get(PriceStreamingManager.TAG_PRODUCT)).append(" ").append(fragment.productName);
                }
            } else {
                new StringBuilder("productcode2: ").append(fragment.productCode).append(", TAG_PRODUCT_CODE: 2 ").append(quoteResponse.get(PriceStreamingManager.TAG_PRODUCT));
                fragment.productName = quoteResponse.get(PriceStreamingManager.TAG_NAME);
                new StringBuilder("productcodego:name ").append(fragment.productName);
            }
            // A missing name becomes "" so setCodeAndLotSize does not write "null" into the field.
            if (fragment.productName == null) {
                fragment.productName = "";
            }

            fragment.price = quoteResponse.get(PriceStreamingManager.TAG_NOMINAL);
            new StringBuilder("productcodego:price ").append(fragment.price);
            // The price field is prefilled only after a product change; a missing or non-numeric
            // nominal writes "0".
            if (fragment.pendingPriceFlag) {
                if (fragment.price != null && !fragment.price.isEmpty()
                        && AppUtils.isNumeric(fragment.price)) {
                    fragment.priceEdit.setText(fragment.price);
                    new StringBuilder("Check Price ").append(fragment.price);
                } else {
                    new StringBuilder("Check Price if null ").append(fragment.price);
                    fragment.priceEdit.setText("0");
                }

            }

            fragment.lotSizeText = quoteResponse.get(PriceStreamingManager.TAG_LOT_SIZE);
            new StringBuilder("lotsize: ").append(fragment.lotSizeText);
            // Recomputes buyable lots with the same formula as the watchers: cash 10000, price
            // 2.5, lot 100 gives 4000 shares, buyQty 40, shown as "4,000".
            double currentPrice = Double.parseDouble(fragment.price);
            double buyQtyDouble = fragment.cashAvailable / currentPrice;
            fragment.lotSize = (int) Double.parseDouble(fragment.lotSizeText);
            fragment.buyQty = (int) buyQtyDouble / fragment.lotSize;
            fragment.availableQtyText = String.valueOf(fragment.buyQty
                    * fragment.lotSize);
            // On the sell side the label keeps the holding; the buy value is stored for the next
            // buy tab click.
            if (fragment.side.equals("Buy")) {
                fragment.availableText
                        .setText(CommonUtils.formatWithDigits(fragment.availableQtyText, 3));
            }

            fragment.allButton.setEnabled(true);
            fragment.halfButton.setEnabled(true);
            fragment.thirdButton.setEnabled(true);
            fragment.fourthButton.setEnabled(true);

            // A live percent choice is reapplied so the quantity tracks the new lot count.
            if (fragment.percentSelection != null) {
                fragment.setAmount(fragment.percentSelection);
            }
            // After a product change the current tab is clicked programmatically to refresh
            // availability and styling for that side.
            if (fragment.pendingPriceFlag) {
                if (fragment.side.equals("Buy")) {
                    fragment.buyTabButton.performClick();
                } else {
                    fragment.sellTabButton.performClick();
                }
            }
            // An "initPrice" extra on the host intent overrides the quoted price on every matching
            // quote.
            if (getActivity().getIntent().getStringExtra("initPrice") != null) {
                new StringBuilder("currentPrice2: ").append(fragment.priceEdit.getText());
                fragment.priceEdit.setText(getActivity()
                        .getIntent().getStringExtra("initPrice"));
            }
        }
        // Runs whether or not the quote matched; since it clears pendingPriceFlag, a non-matching
        // quote arriving first also consumes the flag.
        this.setCodeAndLotSize(fragment.productCode,
                fragment.productName);
    }

    /**
     * Must be called before submit and setDataList: it sets the codes the quote matching relies on
     * and builds the order model.
     */
    public final void setExchangeAndProductCode(String exchangeCode,
                                                String productCode) {
        new StringBuilder("setExchangeCodeAndProductCode:sklfkfds ").append(productCode).append(" ").append(this.productCode);

        // Only a different product code, ignoring case, raises pendingPriceFlag; the same code
        // with another exchange does not.
        if (!productCode.equalsIgnoreCase(this.productCode)) {
            pendingPriceFlag = true;
        }
        this.productCode = productCode;
        this.exchangeCode = exchangeCode;
        // A new model replaces the old one, with empty validity, quantity "0" and action "12".
        this.orderModel = new OrderInputOrderModel();
        this.orderModel.order_validity = "";
        this.orderModel.exchange_code = this.exchangeCode;
        this.orderModel.enabled_order_action = "12";
        this.orderModel.resetExchange();
        this.orderModel.product_code = this.productCode;
        // Name, price and lot size come from the fields as they are now, which may still belong to
        // the previous product; setCodeAndLotSize updates the model's name later.
        this.orderModel.product_name = this.productName;
        this.orderModel.price = this.price;
        this.orderModel.qty = "0";
        this.orderModel.lot_size = this.lotSize;

    }

    /**
     * Shows the code and market name and takes the lot size from the product; a non-integer
     * lot_size makes parseInt throw.
     */
    public final void setSelectedProduct(product_lite_response_product response, String marketName) {
        this.stockCodeEdit.setText(response.product_code + " " + marketName);
        this.selectedProduct = response;
        this.lotSizeText = response.lot_size;
        this.lotSize = Integer.parseInt(lotSizeText);
    }

    /**
     * Clears the form before loading the new product; each cleared field fires its watcher, and
     * the quantity clear also drops the percent selection.
     */
    @Override
    public final void onProductSelected(product_lite_response_product product) {
        stockCodeEdit.setText("");
        priceEdit.setText("");
        qtyEdit.setText("");
        availableText.setText("0");
        amountView.setText("");
        // Asks listeners to clear their bid/ask data and wipes OrderInfo before the new code, name
        // and exchange are stored, so no values of the old product remain.
        MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.newIntent("clearBidAskData"));
        OrderInfo.getInstance().clear();
        new StringBuilder(":fsdfdsjklfgoToSearchResultd ").append(GsonHelper.toJson(product));
        this.product = product;

        OrderInfo.getInstance().setProduct_code(product.product_code);

        this.productName = product.name;
        OrderInfo.getInstance().setProduct_name(this.productName);
        OrderInfo.getInstance().setExchange_code(product.exchange_code);

        stockCodeEdit.setText(
                product.product_code + "  " + this.productName);

        // A null lot_size keeps the previous lot size.
        if (product.lot_size != null) {
            this.lotSizeText = product.lot_size;
            this.lotSize = Integer.parseInt(lotSizeText);
            new StringBuilder("fsdfdsjklfgoToSearchResultd:start ").append(this.lotSize);
        }

        // Buying power is reloaded from OrderInfo's total cash and clamped at zero, replacing the
        // portfolio value used at start.
        cashAvailable = Double.parseDouble(OrderInfo.getInstance().getTotal_cash());
        if (cashAvailable < 0) {
            cashAvailable = 0;
        }

        // The host is asked to reload the stock for this market; the resulting quote arrives
        // through setDataList.
        MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.newIntentWithExtra("CNReloadStock", "currentMarket", market));
    }

    /**
     * Writes the quantity for a percent choice as lots times lotSize, e.g. buyQty 7, lot 100,
     * "half" gives 3 lots, written as "300".
     */
    public final void setAmount(String percentSelection) {
        final OrderInputFragment4 fragment = this;
        if (stripCommas(fragment.availableText.getText().toString()) != null
                && stripCommas(fragment.availableText.getText().toString()) != null) {

            // Unknown selections fall to default and leave the quantity unchanged.
            switch (percentSelection) {
                case "all":
                    int allAmountInt = 0;
                    if (fragment.side.equals("Buy")) {
                        allAmountInt = fragment.buyQty;
                    } else {
                        allAmountInt = fragment.sellQty;
                    }
                    fragment.qtyEdit.setText(CommonUtils.formatWithDigits(
                            "" + allAmountInt * fragment.lotSize, 3));
                    break;
                case "half":
                    int halfAmountInt = 0;
                    if (fragment.side.equals("Buy")) {
                        halfAmountInt = fragment.buyQty / 2;
                    } else {
                        halfAmountInt = fragment.sellQty / 2;
                    }
                    fragment.qtyEdit.setText(CommonUtils.formatWithDigits(
                            "" + halfAmountInt * fragment.lotSize, 3));
                    break;
                case "third":
                    int thirdAmountInt = 0;
                    if (fragment.side.equals("Buy")) {
                        thirdAmountInt = fragment.buyQty / 3;
                    } else {
                        thirdAmountInt = fragment.sellQty / 3;
                    }
                    fragment.qtyEdit.setText(CommonUtils.formatWithDigits(
                            "" + thirdAmountInt * fragment.lotSize, 3));
                    break;
                case "fourth":
                    int fourthAmountInt = 0;
                    if (fragment.side.equals("Buy")) {
                        fourthAmountInt = fragment.buyQty / 4;
                    } else {
                        fourthAmountInt = fragment.sellQty / 4;
                    }
                    fragment.qtyEdit.setText(CommonUtils.formatWithDigits(
                            "" + fourthAmountInt * fragment.lotSize, 3));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Returns false for a null model, for GTD or GTW without an expiry date, and for any
     * exception; every other validity passes.
     */
    private boolean validateOrderModel(OrderInputOrderModel checkData) {
        if (checkData == null)
            return false;
        try {
            // GTD and GTW each show their own message naming the missing expiry.
            if ("GTD".equals(checkData.order_validity)) {
                if (checkData.order_expiry_date == null
                        || checkData.order_expiry_date.isEmpty()) {
                    AppUtils.getInstance().showMessageRes(getActivity(),
                            R.string.gtd_expiry_required);
                    return false;
                }
            } else if ("GTW".equals(checkData.order_validity)) {
                if (checkData.order_expiry_date == null
                        || checkData.order_expiry_date.isEmpty()) {
                    AppUtils.getInstance().showMessageRes(getActivity(),
                            R.string.gtw_expiry_required);
                    return false;
                }
            }
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * True when Double.parseDouble accepts the text, e.g. "12.5"; grouped text such as "1,000" is
     * false, which is why callers strip commas first.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Removes every comma, e.g. "1,234,567" gives "1234567"; the pattern "," has no special
     * meaning as a regular expression.
     */
    public static String stripCommas(String str) {
        try {
            return str.replaceAll(",", "");
        } catch (NumberFormatException e) {
            return "NAN";
        }
    }

    /**
     * Check whether the quantity is a valid quantity for current product
     */
    public final boolean isValidQty(String qty) {
        // Lot-free markets skip the lot check entirely. Otherwise the quantity must be an integer
        // multiple of a non-zero lot; a non-integer string throws.
        if (ExtendedApplication.isLotFreeMarket(market)) {
            return true;
        } else {
            int q = Integer.parseInt(qty);
            int lot = lotSize;
            // Example: lot 100 accepts "300" and rejects "250"; with lot 0 every quantity is
            // rejected.
            return (lot != 0 && q % lot == 0);
        }
    }

    /**
     * Rounds the typed quantity up to whole lots, e.g. 250 with lot 100 gives ceil(2.5) = 3 lots,
     * written as "300"; a blank field gives 0.
     */
    public final void roundQtyUpToLot() {
        EditText qtyView = this.qtyEdit;

        if (qtyView != null) {
            String qtyString = stripCommas(qtyView.getText().toString());
            if (qtyString.isEmpty()) {
                qtyString = "0";
            }
            // Division is done in double so Math.ceil sees the fraction; a zero lotSize makes the
            // quotient infinite or NaN.
            int unit = (int) Math.ceil(Double.parseDouble(qtyString)
                    / ((double) this.lotSize));
            qtyView.setText(CommonUtils.formatWithDigits(String
                    .valueOf(unit * this.lotSize), 3));
        }
    }

    /**
     * Returns "" before the view has been bound.
     */
    public final String getStockCode() {
        if (stockCodeEdit != null) {
            return stockCodeEdit.getText().toString();
        }
        return "";
    }

    /**
     * Builds the order type chooser for a market from the exchange master, filtered by
     * ListFilter's default rules.
     */
    public final void initOrderTypes(String market) {
        ArrayList<exchange_master_response_exchange_order_type> filterList = ListFilter.filterArray(SessionManager.getInstance().getExchangeMaster().getExchangeOrderType(market),
                ListFilter.getDefault());
        new StringBuilder("initOrderType:hahah2 ").append(filterList.size()).append(" ").append(market);

        ArrayList<String> labels = new ArrayList<String>();

        ArrayList<String> codes = new ArrayList<String>();
        // Each code's title comes from TradeUtils, so codes and labels are filled in the same
        // order.
        for (exchange_master_response_exchange_order_type item : filterList) {
            codes.add(item.ordertype);
            labels.add(TradeUtils.getInstance().getOrderTypeTitle(item.ordertype));
        }
        this.validityLabels = labels.toArray(new String[]{});
        this.validityCodes = codes.toArray(new String[]{});
        // With an empty list the previous orderType and button text stay as they are.
        if (this.validityCodes.length > 0) {
            this.orderType = this.validityCodes[0];
            // The button update is posted 200 ms later instead of run in this call.
            MarketInfoUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderTypeButton.setEnabled(true);
                    orderTypeButton.setText(TradeUtils.getInstance().getOrderTypeTitle(
                            orderType));
                }
            }, 200L);
        }
    }

    /**
     * Fills the code field only when it is blank or a product change is pending, then clears the
     * pending flag; the lot text override below always applies.
     */
    public final void setCodeAndLotSize(String productCode, String productName) {
        new StringBuilder("setCodeAndLotSize: ").append(productCode).append(" ").append(productName);

        if (stockCodeEdit.getText().toString().trim().length() == 0
                || pendingPriceFlag) {
            // Two empty strings clear the field; any other pair is shown as "code name".
            if (productCode != null && productName != null
                    && productCode.length() == 0
                    && productName.length() == 0) {
                stockCodeEdit.setText("");
            } else {
                stockCodeEdit.setText(productCode
                        + " " + productName);
            }
            pendingPriceFlag = false;
            this.productName = productName;
            // orderModel must exist here, so setExchangeAndProductCode has to run before the first
            // quote is applied.
            this.orderModel.product_name = this.productName;
        }
        // US forces lot text "1" and SHA "100"; lotSize itself changes only when a watcher next
        // reparses the text.
        if (this.market.equalsIgnoreCase("us")) {
            this.lotSizeText = "1";
        } else if (this.market.equalsIgnoreCase("sha")) {
            this.lotSizeText = "100";
        }
    }

    /**
     * Handles "CNReloadPrice" broadcasts that carry a price picked elsewhere, e.g. from a price
     * table, for a market.
     */
    private final class PriceReloadReceiver extends BroadcastReceiver {
        private PriceReloadReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            final OrderInputFragment4 fragment = OrderInputFragment4.this;
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("CNReloadPrice")) {
                String tablePrice = (String) intent
                        .getSerializableExtra("tablePrice");
                String market = (String) intent
                        .getSerializableExtra("market");
                // The price is accepted only for non-market order types and only when the
                // broadcast's market equals this fragment's; writing it fires the price watcher.
                if (TradeUtils.getInstance().isNotMarketOrder(fragment.orderType)) {
                    if (market.equals(fragment.market)) {
                        fragment.priceEdit.setText(tablePrice);
                    }
                }
            }
        }
    }

    /**
     * Mirrors conditional-order changes made on another screen by toggling the condition button's
     * selected state.
     */
    private final class ConditionChangeReceiver extends BroadcastReceiver {
        private ConditionChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                // A missing market or "conditionNow" extra makes the equals call throw; the catch
                // absorbs it and the button keeps its state.
                if (intent.getAction().equals("CNChangedConditionalOrder")
                        && intent.getStringExtra("market")
                        .equals(market)) {
                    String condition = intent
                            .getStringExtra("conditionNow");
                    conditionButton
                            .setSelected(!condition.equals(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected LinearLayout normalPanel;
    protected LinearLayout conditionPanel;

    protected PressedEffectButton orderTypeButton;

    protected PressedEffectButton validityButton;
    protected PressedEffectButton allButton;
    protected PressedEffectButton halfButton;
    protected PressedEffectButton thirdButton;
    protected PressedEffectButton fourthButton;

    protected PressedEffectButton buyTabButton;

    protected TextView sideLabel;
    protected TextView marketLabel;

    protected TextView amountView;



    protected RelativeLayout priceMinusLayout;
    protected RelativeLayout pricePlusLayout;
    protected RelativeLayout qtyMinusLayout;
    protected RelativeLayout qtyPlusLayout;

    protected PriceQuoteManager streamingQuote;

    protected TextView availableText;

    protected EditText stockCodeEdit;
    protected EditText priceEdit;
    protected EditText qtyEdit;

    /**
     * Buying power in the market currency; the watchers, setDataList and onProductSelected
     * overwrite it.
     */
    protected double cashAvailable = 0;
    protected portfolio_response portfolioResponse;

    /**
     * Shares per lot; starts at 1 so the quantity steps work before any product is loaded.
     */
    protected int lotSize = 1;

    protected EditText triggerEdit;

    protected EditText stopEdit;

    /**
     * True after the product code changes until setCodeAndLotSize runs; while true, setDataList
     * prefills the price and reclicks the side tab.
     */
    protected boolean pendingPriceFlag = false;
    boolean initialized = false;
    boolean unusedFlag = false;

    /**
     * Both receivers are created with the fragment and registered on the application context, so
     * they must be unregistered to stop delivery.
     */
    protected BroadcastReceiver priceReloadReceiver = new PriceReloadReceiver();

    private BroadcastReceiver conditionReceiver = new ConditionChangeReceiver();
    /**
     * Starting text size of the code field in sp, computed in onActivityCreated.
     */
    private float density;
    /**
     * Condition code picked in the condition type dialog; "" means none. It reaches the order
     * model only on a condition-mode submit.
     */
    private String conditionCode = "";
    /**
     * Theme attribute id for the submit button in input mode; updateSideButtons switches it
     * between the buy and sell attributes.
     */
    private int defaultBgColor;

}
