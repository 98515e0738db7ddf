package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;

import java.util.HashMap;

/**
 * Shows the quote details of the market detail screen.
 */
public final class QuoteInfoFragment extends ExtendedFragment implements PriceListener {

    /** Exchange code that incoming quote updates must match. */
    protected String lastCode;

    /** Product code that incoming quote updates must match. */
    protected String lastMarket;

    /** The current exchange code. */
    protected String exchange;

    /** Label showing the ask and bid together, ask first. */
    protected TextView askBidView;

    /** Label showing the lot size (for a US stock, onWillAppear shows the currency there). */
    protected TextView lotSizeView;

    /** Label showing the P/E, implied volatility or call price. */
    protected TextView valueView;

    /** Label showing the dividend yield or effective price. */
    protected TextView changeView;

    /** Label showing the market cap or days to expiry. */
    protected TextView volumeView;

    /**
     * Label showing the 1 month low.
     */
    protected TextView low1MonthView;

    /**
     * Label showing the 1 month high.
     */
    protected TextView high1MonthView;

    /** 52 week low. */
    protected TextView low52WeekView;

    /** 52 week high. */
    protected TextView high52WeekView;

    /** Extra info, such as the gearing ratio. */
    protected TextView extraView;

    /** Exchange label. */
    protected TextView exchangeView;

    /** Label of valueView. */
    protected TextView labelView;

    /** Label of changeView. */
    protected TextView changeLabelView;

    /** Label of volumeView. */
    protected TextView volumeLabelView;

    /** Label of extraView. */
    protected TextView extraLabelView;

    /** The market cap text. */
    protected String marketCap;

    /** The lot size text. */
    protected String lotSize;

    /** The tick size (spread) at the best ask price. */
    protected double askSpread;

    /** The tick size (spread) at the best bid price. */
    protected double bidSpread;

    /** The P/E ratio. */
    protected double peRatio;

    /** The dividend yield in percent. */
    protected double dividendYield;

    /** The quote currently displayed. */
    protected Quote quote;

    /*
     * ===================================================================================
     * =================================== FUNCTIONS =====================================
     * ===================================================================================
     */

    public QuoteInfoFragment() {
        super();
        setFragmentLiveCycle(true);
    }

    /**
     * Creates a new instance of the fragment with empty arguments.
     */
    public static QuoteInfoFragment newInstance() {
        // An empty Bundle is still set, so getArguments() returns a Bundle rather than null.
        final QuoteInfoFragment fragment = new QuoteInfoFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * ===================================================================================
     * ============================== FRAGMENT LIFE CYCLE ================================
     * ===================================================================================
     */

    @Override
    public View onCreateView(final LayoutInflater paramLayoutInflater, final ViewGroup paramViewGroup,
            final Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.fragment_quote_info, paramViewGroup, false);
    }

    /**
     * Called once the activity has been created.
     */
    @Override
    public void onActivityCreated(final Bundle paramBundle) {

        super.onActivityCreated(paramBundle);

        // The labels can only be looked up here, after onCreateView has returned the inflated
        // layout, because getView() is null before that.
        askBidView = (TextView) getView().findViewById(R.id.quote_bid_ask);
        lotSizeView = (TextView) getView().findViewById(R.id.quote_currency);
        valueView = (TextView) getView().findViewById(R.id.quote_value);
        changeView = (TextView) getView().findViewById(R.id.quote_change);
        volumeView = (TextView) getView().findViewById(R.id.quote_volume);
        low1MonthView = (TextView) getView().findViewById(R.id.quote_low_1_month);
        high1MonthView = (TextView) getView().findViewById(R.id.quote_high_1_month);
        low52WeekView = (TextView) getView().findViewById(R.id.quote_low_52_week);
        high52WeekView = (TextView) getView().findViewById(R.id.quote_high_52_week);

        extraView = (TextView) getView().findViewById(R.id.quote_extra);
        exchangeView = (TextView) getView().findViewById(R.id.quote_exchange);

        labelView = (TextView) getView().findViewById(R.id.quote_value_label);
        changeLabelView = (TextView) getView().findViewById(R.id.quote_change_label);
        volumeLabelView = (TextView) getView().findViewById(R.id.quote_volume_label);
        extraLabelView = (TextView) getView().findViewById(R.id.quote_extra_label);
    }

    /**
     * LifeCycle function.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * ===================================================================================
     * ================================= CALLBACK FUNCTIONS ==============================
     * ===================================================================================
     */

    /**
     * Reloads the UI from the current quote and the latest prices.
     */
    @Override
    public void onWillAppear() {

        // With no quote set, none of the quote fields below are written, and the labels keep their
        // previous text.
        if (quote != null) {

            high1MonthView.setText(FormatUtils.formatThreeDecimalsOrEmpty(quote.month1High));
            low1MonthView.setText(FormatUtils.formatThreeDecimalsOrEmpty(quote.month1Low));

            low52WeekView.setText(FormatUtils.formatThreeDecimalsOrEmpty(quote.week52Low));
            high52WeekView.setText(FormatUtils.formatThreeDecimalsOrEmpty(quote.week52High));

            // Type 2 shows P/E, yield and market cap under the layout's own labels, and hides the
            // extra row.
            if (quote.type == 2) {
                valueView.setText(String.valueOf(quote.p_e));
                changeView.setText(quote.yield + "%");
                volumeView.setText(String.valueOf(quote.getMarketCap()));

                extraLabelView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);

            } else if (quote.type == 3) // warrant
            {
                // Type 3 renames the three labels to implied volatility, effective price and days
                // to expiry before filling them.
                labelView.setText(R.string.label_i_v);
                changeLabelView.setText(R.string.label_e_price);
                volumeLabelView.setText(R.string.label_days_to_exp);

                valueView.setText(String.valueOf(quote.i_v));
                changeView.setText(String.valueOf(quote.e_price));

                volumeView.setText(String.valueOf(quote.daysToExp));
                extraView.setText(String.valueOf(quote.egRatio));

            } else if (quote.type == 4)
            {
                // Type 4 uses the same labels as type 3, except that the first shows the call
                // price.
                labelView.setText(R.string.label_call_price);
                changeLabelView.setText(R.string.label_e_price);
                volumeLabelView.setText(R.string.label_days_to_exp);

                valueView.setText(String.valueOf(quote.callPrice));
                changeView.setText(String.valueOf(quote.e_price));

                volumeView.setText(String.valueOf(quote.daysToExp));
                extraView.setText(String.valueOf(quote.egRatio));
            }
            // The US override applies only when the risk warning flag is set and the stock's
            // exchange code is exactly "US". It runs after the type-specific block so that its
            // "--" placeholders overwrite the values written there.
            boolean isUSStock = ExtendedApplication.isRiskWarningShown
                    && "US".equals(quote.getStock().getExchangeCode());

            if (isUSStock)// US stock
            {

                exchangeView.setText(R.string.exchange_us);
                lotSizeView.setText(quote.getCCY());
                extraLabelView.setText("");
                extraView.setText("");
                valueView.setText("--");
                changeView.setText("--");
                volumeView.setText("--");

            }
        }

        // This flag is worked out again outside the quote block so that it also decides how the
        // bid/ask line is drawn.
        boolean isUSStock = quote != null && ExtendedApplication.isRiskWarningShown
                && "US".equals(quote.getStock().getExchangeCode());

        if (isUSStock) {

            askBidView.setText(String.format("%s/%s",
                    FormatUtils.formatThreeDecimalsOrEmpty(askSpread), FormatUtils.formatThreeDecimalsOrEmpty(bidSpread)));

        } else if (lotSize != null) {

            askBidView.setText(String.format("%s/%s",
                    FormatUtils.formatThreeDecimalsOrEmpty(askSpread), FormatUtils.formatThreeDecimalsOrEmpty(bidSpread)));

            // The regex only strips a trailing decimal point followed by zeros. For example,
            // "12.00" becomes "12", "12." becomes "12", and "12.50" is left unchanged.
            lotSizeView.setText(lotSize.replaceAll("\\.0*$", ""));

            // Only type 2 quotes put the stored market cap into the volume label.
            if (quote != null && quote.type == 2) {
                volumeView.setText(String.valueOf(marketCap));
            }
        }

    }

    @Override
    public void onWillHidden() {
    }

    /**
     * Sets the current quote in the fragment.
     * 
     * @param quote
     *            The new quote.
     */
    public void setCurrentQuote(final Quote quote) {
        this.quote = quote;
        lastCode = quote.getStock().getExchangeCode();
        lastMarket = quote.getStock().getCode();
    }

    /**
     * Updates the price values of the market details screen.
     * 
     * @param marketCap
     *            The market cap text.
     * @param lotSize
     *            The lot size text.
     * @param askSpread
     *            The tick size (spread) at the best ask price.
     * @param bidSpread
     *            The tick size (spread) at the best bid price.
     * @param peRatio
     *            The P/E ratio.
     * @param dividendYield
     *            The dividend yield in percent.
     * @param exchange
     *            The exchange code of the stock.
     */
    public void updateQuote(final String marketCap, final String lotSize, final double askSpread, final double bidSpread,
            final double peRatio, final double dividendYield, final String exchange) {

        this.marketCap = marketCap;
        this.lotSize = lotSize;
        this.askSpread = askSpread;
        this.bidSpread = bidSpread;
        this.peRatio = peRatio;
        this.dividendYield = dividendYield;
        this.exchange = exchange;

        // P/E and dividend yield are shown only when the session has no delayed entitlement for
        // this exchange. Otherwise, the labels keep whatever they showed before.
        if (!SessionManager.getInstance().hasDelayedEntitlement(this.exchange)) {
            // Updates can arrive before onActivityCreated has looked up the views, so each label
            // is checked for null before it is written.
            if ((valueView != null) && (changeView != null)) {
                valueView.setText(FormatUtils.formatTwoDecimalsPlain(this.peRatio));
                changeView.setText(FormatUtils.formatTwoDecimalsPlain(this.dividendYield) + "%");
            }
        }

        if (askBidView != null) {
            askBidView.setText(String.format("%s/%s",
                    FormatUtils.formatThreeDecimalsOrEmpty(this.askSpread),
                    FormatUtils.formatThreeDecimalsOrEmpty(this.bidSpread)));
        }
    }

    /**
     * Updates the bid ask values of the market details screen.
     * 
     * @param marketCap
     *            The market cap text.
     * @param lotSize
     *            The lot size text.
     * @param askSpread
     *            The tick size (spread) at the best ask price.
     * @param bidSpread
     *            The tick size (spread) at the best bid price.
     */
    public void updateBidAsk(final String marketCap, final String lotSize, final double askSpread, final double bidSpread) {

        // This only stores the values and draws nothing. They appear on screen at the next
        // onWillAppear call.
        this.marketCap = marketCap;
        this.lotSize = lotSize;
        this.askSpread = askSpread;
        this.bidSpread = bidSpread;
    }

    @Override
    public void applyTheme() {
        getActivity();
    }

    @Override
    public void onQuotes(HashMap<Integer, String> quoteInfo) {
        // Each field is looked up by its key in PriceStreamingManager, and a field missing from
        // the map comes back as null.
        final String price = quoteInfo.get(PriceStreamingManager.TAG_NOMINAL);
        final String exchangeCode = quoteInfo.get(PriceStreamingManager.TAG_EXCHANGE);
        final String productCode = quoteInfo.get(PriceStreamingManager.TAG_PRODUCT);
        String lotSize = quoteInfo.get(PriceStreamingManager.TAG_LOT_SIZE);
        String bid1 = quoteInfo.get(PriceStreamingManager.TAG_KEY_11);
        String ask1 = quoteInfo.get(PriceStreamingManager.TAG_KEY_12);

        // This is isc multiplied by the price, then abbreviated. For example, with isc 1000 and
        // price "2.5" the product is 2500. The result is empty when isc is not positive or no
        // price was sent.
        final String marketCap = (quote.isc > 0L) && (price != null) ? FormatUtils
                .formatAbbreviated(quote.isc * Double.parseDouble(price)) : "";

        if (bid1 == null || ask1 == null) {
            return;
        }
        TradeUtils.getInstance();
        // bid1 and ask1 must be present and numeric, because Double.parseDouble throws on null or
        // on text that is not a number.
        Double bidValue = TradeUtils.getTickSizeInclusive(exchangeCode,
                Double.parseDouble(bid1));
        TradeUtils.getInstance();
        final Double askValue = TradeUtils.getTickSize(exchangeCode, Double.parseDouble(ask1));

        // The update is drawn only when its exchange and product codes match lastCode and
        // lastMarket. exchangeCode and productCode must not be null at this point.
        if (exchangeCode.equals(lastCode) && (productCode.equals(lastMarket))) {
            askBidView.setText(String.format("%s/%s",
                    FormatUtils.formatThreeDecimalsOrEmpty(askValue),
                    FormatUtils.formatThreeDecimalsOrEmpty(bidValue)));

            // This uses the same trailing-zero trim as onWillAppear, so "8.000" is shown as "8".
            lotSizeView
                    .setText(lotSize.replaceAll("\\.0*$", ""));

            if (quote.type == 2) {
                volumeView.setText(String.valueOf(marketCap));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
