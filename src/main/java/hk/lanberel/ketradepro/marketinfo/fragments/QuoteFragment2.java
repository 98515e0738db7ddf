/*
 * Drives a quote screen: it picks a product from typed input, search selections, A/H pair toggles
 * or broadcast intents, requests prices for it, and turns each incoming price map into a Quote
 * that fills the header, the bid/ask book and the order ticket. Streaming updates arrive in
 * onQuotes from PriceStreamingManager and AlternatePriceApi, which onWillAppear registers and
 * onWillHidden clears. Replies to gateway quote and product-info requests arrive in onResponse.
 * updateQuote unregisters all prices before registering the new product. onQuotes ignores updates
 * whose exchange:code pair matches neither source's last code string, unless the update comes from
 * a local source. State shared across these callbacks is the quote from getQuote, the spread table
 * code read by the bid/ask tap handlers, and the broadcast receiver that lives from onViewCreated
 * to onDestroyView.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.AppWrapper;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.QuoteManager;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.WebServiceAuth;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.ui.fragment.CNProductFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.AHMapping;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.mg_quote_enq_response;
import hk.com.lanberel.xml.model.product_info_enq_response;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class QuoteFragment2 extends QuoteFragment implements SearchDialogFragment2.ProductSelectionCallback, PriceListener, ResponseListener {
    /**
     * Set when the quantity field is tapped with auto-complete search on. This fragment registers
     * itself as the dialog's callback, so the chosen product comes back through onProductSelected.
     */
    SearchDialogFragment2 searchDialog;
    /**
     * Assigned from getBidAskBoard in updateTotalAmount just before the expand handler is
     * attached. That handler uses it for root-view lookups and resizing, so it depends on
     * updateTotalAmount having run at least once.
     */
    private View bidAskBoard;
    /**
     * Refreshed from getBidaskexpandlayout and made visible on every full price update and every
     * gateway quote reply, before updateTotalAmount runs. If it is still null there, no
     * expand/collapse handler is attached.
     */
    private LinearLayout bidAskExpandLayout2;
    /**
     * Replaced with a new CNProductFragment each time the delayed task in onChartFrameChanged
     * runs.
     */
    private CNProductFragment chartFragment;
    private LayoutInflater customLayoutInflater = null;
    /**
     * Spread table code taken from the latest full price update, possibly null. It selects ladder
     * tick sizes for the quote's spread fields and for the prices that bid/ask row taps compute.
     */
    private String spreadTableCode;
    /**
     * Non-null only between registration in onViewCreated and unregistration in onDestroyView.
     */
    private QuoteBroadcastReceiver quoteReceiver;

    /**
     * Schedules a chart image load for the current quote. Nothing happens when there is no quote
     * or stock, or when fund dealing is on, or when the user setting does not support charts for
     * the stock's exchange. The URL is built inside the delayed task, so buildChartUrl reads the
     * chart view's size 100 ms later, when the task runs, not when it is posted. onQuotes calls
     * this after each product rebuild when fund dealing is off.
     */
    @Override
    public final void onBrokerLayoutChanged() {
        if (getQuote() != null && getQuote().getStock() != null) {
            final String code = getQuote().getCode();
            if (ExtendedApplication.isFundDealingEnabled) {
                new StringBuilder("------------> ChartImageDownload skipped :").append(ExtendedApplication.isFundDealingEnabled);
            } else if (SessionManager.getInstance().getUserSetting().shouldChartSupported(getQuote().getStock().getExchangeCode())) {
                new StringBuilder("------------> ChartImageDownload ").append(buildChartUrl(code));
                if (code != null) {
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            new StringBuilder("aftergotopage 1 ").append(MarketInfoTypes.NavigationTarget.Quote);
                            QuoteFragment2.this.getChartView().loadChart(QuoteFragment2.this.buildChartUrl(code));
                            new StringBuilder("aftergotopage 2 ").append(MarketInfoTypes.NavigationTarget.Quote);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Used in fund dealing mode instead of the chart image. After 150 ms it swaps a new
     * CNProductFragment into the R.id.kd container for the current code and exchange. The third
     * argument is true only for the exchange code "us", compared ignoring case. Code and exchange
     * are captured before the delay, so a product change during those 150 ms still loads the older
     * product's chart.
     */
    @Override
    public final void onChartFrameChanged() {
        if (getQuote() != null && getQuote().getStock() != null) {
            final String code = getQuote().getCode();
            final String exchangeCode = getQuote().getExchangeCode();
            boolean shouldChartSupported = SessionManager.getInstance().getUserSetting().shouldChartSupported(getQuote().getStock().getExchangeCode());
            new StringBuilder("reloadNewChart:1111 ").append(code).append(" ").append(exchangeCode).append(" ").append(shouldChartSupported);
            AppUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FragmentTransaction transaction = QuoteFragment2.this.getFragmentManager().beginTransaction();
                    QuoteFragment2.this.chartFragment = CNProductFragment.newInstance(code, exchangeCode, exchangeCode.equalsIgnoreCase("us"));
                    transaction.replace(R.id.kd, QuoteFragment2.this.chartFragment);
                    transaction.commit();
                }
            }, 150);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    public final void setCustomLayoutInflater(LayoutInflater layoutInflater) {
        this.customLayoutInflater = layoutInflater;
    }

    /**
     * Sets up row height, zoom and visibility from the user setting. It also wires the chart tap,
     * the search dialog trigger and the quote broadcast receiver. Because onDestroyView
     * unregisters that receiver, each view creation registers exactly one.
     */
    @Override
    public final void onViewCreated(final View view, Bundle bundle) {
        // Row height and zoom are chosen before the superclass call: 56 with zoom support, and 28
        // without it or when no user setting is loaded yet.
        if (SessionManager.getInstance().getUserSetting() != null) {
            if (SessionManager.getInstance().getUserSetting().SecQuoteZoomSupported()) {
                setListItemHeight(56);
                setIsZoom(true);
            } else {
                setListItemHeight(28);
                setIsZoom(false);
            }
        } else {
            setListItemHeight(28);
            setIsZoom(false);
        }
        super.onViewCreated(view, bundle);
        // Any Throwable is swallowed here. This includes a null user setting, which the branch
        // above allows, so a missing setting leaves R.id.v as it is instead of failing view
        // creation.
        try {
            if (view.findViewById(R.id.v) != null && !SessionManager.getInstance().getUserSetting().SecQuoteZoomSupported()) {
                view.findViewById(R.id.v).setVisibility(View.GONE);
            }
        } catch (Throwable th) {
        }
        new StringBuilder("setNameValueWithProperty onViewCreated 1 : ").append(MarketInfoManager.getInstance().getquoteTitlefontSize()).append(" ").append(MarketInfoManager.getInstance().getquoteValuefontSize());
        // A tap opens the chart for the current code, trimmed, but only when charts are supported
        // for the stock's exchange and the code is non-empty. A missing quote or stock throws
        // inside the try and only prints the stack trace.
        getChartView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    if (SessionManager.getInstance().getUserSetting().shouldChartSupported(QuoteFragment2.this.getQuote().getStock().getExchangeCode())) {
                        String code = QuoteFragment2.this.getQuote().getCode();
                        new StringBuilder("Chart on click : ").append(QuoteFragment2.this.getQuote().getCode());
                        if (code != null && code.length() > 0) {
                            hk.com.lanberel.util.AppUtils.getInstance();
                            hk.com.lanberel.util.AppUtils.openChart(code.trim());
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        // With auto-complete search off, the quantity field keeps normal text entry, and
        // onOrderInputChanged turns what is typed into a quote request.
        if (MarketInfoManager.getInstance().getAutoCompleteSearch()) {
            getQuantityInput().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // Checking for ACTION_UP makes the dialog open once per tap. Returning
                    // true consumes every event, which stops the field from taking typed input
                    // directly.
                    if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                        view.requestFocus();
                        view.clearFocus();
                        QuoteFragment2.this.searchDialog = SearchDialogFragment2.newInstance("");
                        QuoteFragment2.this.searchDialog.show(QuoteFragment2.this.getFragmentManager(), "target");
                        QuoteFragment2.this.searchDialog.setCallback(QuoteFragment2.this);
                    }
                    return true;
                }
            });
        }
        // Both actions are handled by QuoteBroadcastReceiver. onShareToggleClicked sends
        // AYQuoteReload itself to switch to the paired A/H product.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AYQuoteReload");
        intentFilter.addAction("AYQuoteOrderAction");
        quoteReceiver = new QuoteBroadcastReceiver((byte) 0);
        // From API 33, dynamically registered receivers must state whether they are exported.
        // These actions are internal, so the receiver is not exported. Each call here registers a
        // new receiver, which onDestroyView unregisters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppUtils.getGlobalContext().registerReceiver(quoteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils.getGlobalContext().registerReceiver(quoteReceiver, intentFilter);
        }
        // The lot input and its label are shown together or hidden together, according to the user
        // setting's lot calculation switch.
        if (SessionManager.getInstance().getUserSetting().LotCalcuationEnabled()) {
            getLotEditText().setVisibility(View.VISIBLE);
            getLotTextView().setVisibility(View.VISIBLE);
        } else {
            getLotEditText().setVisibility(View.GONE);
            getLotTextView().setVisibility(View.GONE);
        }
        // For one specific host package name, four extra views are hidden. The same package name
        // also changes default products, messages and real-time flags elsewhere in this class.
        if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
            view.findViewById(R.id.bj).setVisibility(View.GONE);
            view.findViewById(R.id.nH).setVisibility(View.GONE);
            view.findViewById(R.id.C).setVisibility(View.GONE);
            view.findViewById(R.id.w).setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the field after unregistering means a repeated call skips unregisterReceiver, which
     * throws for a receiver that is no longer registered.
     */
    @Override
    public final void onDestroyView() {
        if (quoteReceiver != null) {
            AppUtils.getGlobalContext().unregisterReceiver(quoteReceiver);
            quoteReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Makes this fragment the session's UI context and the price callback for both price sources.
     * If the current product lacks snapshot entitlement, it re-requests that product's quote.
     */
    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
        // After 800 ms, if no product code is set, a default product is loaded. For the specific
        // host package this is SHA 601988. Separately, if ExtendedApplication.termsUrl and
        // disclaimerText are both set, those two values go to updateQuote as exchange and product
        // code. Each step focuses the quantity field first.
        ExtendedApplication.getInstance().postOnMainHandler(800, new Runnable() {
            @Override
            public final void run() {
                if (ExtendedApplication.getTopActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                    String code = QuoteFragment2.this.getQuote().getCode();
                    if (code == null || code.equals("")) {
                        QuoteFragment2.this.getQuantityInput().requestFocus();
                        QuoteFragment2.this.updateQuote("SHA", "601988");
                    }
                }
                if (ExtendedApplication.termsUrl == null || ExtendedApplication.disclaimerText == null) {
                    return;
                }
                String code = QuoteFragment2.this.getQuote().getCode();
                if (code == null || code.equals("")) {
                    QuoteFragment2.this.getQuantityInput().requestFocus();
                    QuoteFragment2.this.updateQuote(ExtendedApplication.termsUrl, ExtendedApplication.disclaimerText);
                }
            }
        });
        // With no product yet, only the real-time flag is worked out, from the quote's market:
        // either session check below can set it. The property pairs are then redrawn.
        if (getQuote().getCode().equals("")) {
            getQuote().isRealTime = SessionManager.getInstance().handleConnectionError(getQuote().market) || SessionManager.getInstance().hasSnapshotEntitlementByCode(getQuote().market);
            updatePropertyPairs();
        }
        // Both price sources must point at this fragment, because onQuotes is the only place their
        // updates become a displayed quote.
        PriceStreamingManager.getInstance().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
        String code = getQuote().getCode();
        // The exchange comes from the code unless the quote already has a non-empty exchange code.
        // For example, a quote with code 700 and exchange HKEX checks HKEX entitlement whatever
        // exchangeForCode would return. The quote is refreshed only when that exchange lacks
        // snapshot entitlement.
        if (!(code == null || code.equals(""))) {
            TradeUtils.getInstance();
            String exchangeForCode = TradeUtils.exchangeForCode(code);
            if (!(getQuote().getExchangeCode() == null || getQuote().getExchangeCode().equals(""))) {
                exchangeForCode = getQuote().getExchangeCode();
            }
            if (!SessionManager.getInstance().hasSnapshotEntitlement(exchangeForCode)) {
                refreshMarketInfo();
            }
        }
    }

    /**
     * Undoes onWillAppear. It clears the UI context and both price callbacks, then unregisters
     * every price so no updates reach a hidden screen.
     */
    @Override
    public final void onWillHidden() {
        super.onWillHidden();
        SessionManager.getInstance().setUIContext(null);
        PriceStreamingManager.getInstance().setCallback(null);
        AlternatePriceApi.getInstance().setCallback(null);
        OrderSubmitter.getInstance();
        OrderSubmitter.unregisterAllPrices();
    }

    /**
     * Called when the quantity field's text changes. The trimmed text is padded with padCodeTo5,
     * and its exchange is derived from the padded code before updateQuote is called. Any exception
     * only prints a stack trace, leaving the current quote in place.
     */
    @Override
    protected final void onOrderInputChanged() {
        try {
            String input = getQuantityInput().getText().toString().trim();
            TradeUtils.getInstance();
            String productCode = TradeUtils.padCodeTo5(input);
            TradeUtils.getInstance();
            updateQuote(TradeUtils.exchangeForCode(productCode), productCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-requests the current product. Codes are padded only when the quote's exchange is HKEX,
     * SHA or SZA. A quote on exchange US keeps its trimmed code unpadded, and a null exchange also
     * skips padding. The derived exchange is then replaced by the quote's own exchange code
     * whenever that is non-empty.
     */
    @Override
    public final void refreshMarketInfo() {
        try {
            String code = getQuote().getCode().trim();
            if (!(getQuote().getExchangeCode() == null || (!getQuote().getExchangeCode().equals("HKEX") && !getQuote().getExchangeCode().equals("SHA") && !getQuote().getExchangeCode().equals("SZA")))) {
                TradeUtils.getInstance();
                code = TradeUtils.padCodeTo5(code);
            }
            TradeUtils.getInstance();
            String exchangeForCode = TradeUtils.exchangeForCode(code);
            if (!(getQuote().getExchangeCode() == null || getQuote().getExchangeCode().equals(""))) {
                exchangeForCode = getQuote().getExchangeCode();
            }
            updateQuote(exchangeForCode, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the exchange first, then the product code. With the mobile gateway feed, a quote is
     * requested only when both are non-empty, and the reply comes back through onResponse.
     */
    public final void updateQuote(String exchangeCode, String productCode) {
        // The disclaimer broadcast goes out for every call, before either price path is chosen,
        // and even when a code is empty.
        TradeUtils.getInstance().sendDisclaimerBroadcast(exchangeCode, productCode);
        if (SessionManager.getInstance().getUserSetting().MobileGatewayPricefeedEnabled()) {
            if (!(exchangeCode == null || productCode == null || exchangeCode.equals("") || productCode.equals(""))) {
                SessionManager.getInstance().setThirdCallback(this);
                OrderSubmitter.getInstance();
                OrderSubmitter.requestMgQuote(exchangeCode, productCode);
            }
            // The gateway path returns here in every case, so with that feed enabled no streaming
            // registration happens, even when a code is empty and no request was sent.
            return;
        }
        new StringBuilder("----------AYQuote_updateQuote : ").append(exchangeCode).append(" ").append(productCode);
        // Only one exchange/product pair is registered. Because all prices are unregistered first,
        // only this product streams afterwards.
        final ArrayList products = new ArrayList();
        products.add(new OrderSubmitter.ExchangeProduct(exchangeCode, productCode));
        // When the price feed already allows product code changes, registration happens at once.
        // Otherwise the delayed task below first turns that permission on, so the onQuotes check
        // that accepts a new product will pass.
        if (PriceStreamingManager.getInstance().isProductCodeChangeAllowed()) {
            OrderSubmitter.getInstance();
            OrderSubmitter.unregisterAllPrices();
            PriceStreamingManager.getInstance().setCallback(this);
            AlternatePriceApi.getInstance().setCallback(this);
            OrderSubmitter.getInstance().registerExchangeProducts(products, false);
            return;
        }
        // The list is final so the task can register it 500 ms later. The callbacks are set again
        // inside the task in case they were cleared in the meantime, for example by onWillHidden.
        ExtendedApplication.getInstance().postOnMainHandler(500, new Runnable() {
            @Override
            public final void run() {
                OrderSubmitter.getInstance();
                OrderSubmitter.unregisterAllPrices();
                PriceStreamingManager.getInstance().setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(true);
                PriceStreamingManager.getInstance().setCallback(QuoteFragment2.this);
                AlternatePriceApi.getInstance().setCallback(QuoteFragment2.this);
                OrderSubmitter.getInstance().registerExchangeProducts(products, false);
            }
        });
    }

    /**
     * Turns one price update, a map from tag numbers to strings, into the displayed quote. A new
     * Quote is built only when the product changes, or when the current quote was last built from
     * a QUOTE_LOCAL_NON_BLOCK update. Prices, the book, broker queues, spreads and the order
     * ticket are then refreshed on that quote. Any exception ends the update and only prints a
     * stack trace, so a partly filled quote can remain.
     */
    @Override
    public final void onQuotes(HashMap<Integer, String> priceDict) {
        try {
            PriceStreamingManager.getInstance();
            String nominal = priceDict.get(PriceStreamingManager.TAG_NOMINAL);
            String exchangeCode = priceDict.get(PriceStreamingManager.TAG_EXCHANGE);
            String productCode = priceDict.get(PriceStreamingManager.TAG_PRODUCT);
            // The lot size is stored in OrderInfo before any filtering, so even an update that is
            // rejected below changes it.
            OrderInfo.getInstance().setLot_size(priceDict.get(PriceStreamingManager.TAG_LOT_SIZE));
            new StringBuilder("----AYQuoteFragment3 : ").append(getClass().toString()).append(" ").append(exchangeCode).append(" ").append(productCode).append(" ").append(nominal);
            // Exchanges without the price tag filter need a nominal price. A null nominal drops
            // the update and, for the specific host package, shows a message. Filtered exchanges
            // instead need the TAG_KEY_3 value, which is later read as the close price.
            if (!SessionManager.getInstance().getUserSetting().PriceQuoteTagFilteredForExchange(exchangeCode)) {
                if (nominal == null) {
                    if (ExtendedApplication.getTopActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                        hk.com.lanberel.util.AppUtils.getInstance().showMessageRes(getActivity(), R.string.cK);
                    }
                    return;
                }
            } else if (priceDict.get(PriceStreamingManager.TAG_KEY_3) == null) {
                return;
            }
            new StringBuilder("QuoteFragment before FDURLFormat 0 ").append(exchangeCode).append(" ").append(productCode);
            String source = priceDict.get(PriceStreamingManager.TAG_SOURCE);
            // For a product other than the current one, three display modes are set. Exchanges
            // with the market data switch on hide the chart, broker layout and action image. Fund
            // dealing shows the broker layout and chart frame instead of the chart image. Every
            // other case shows all three. Failures here are ignored so the price update continues.
            if (exchangeCode != null && productCode != null) {
                try {
                    if (!exchangeCode.equals(getQuote().getExchangeCode()) || !productCode.equals(getQuote().getCode())) {
                        if (SessionManager.getInstance().getUserSetting() != null && SessionManager.getInstance().getUserSetting().LanberelReutersMarketDataEnabledForExchange(exchangeCode)) {
                            getChartView().setVisibility(View.GONE);
                            getBrokerLayout().setVisibility(View.GONE);
                            getActionImageview().setVisibility(View.GONE);
                            updateTextSizes();
                        } else if (ExtendedApplication.isFundDealingEnabled) {
                            getChartView().setVisibility(View.GONE);
                            getBrokerLayout().setVisibility(View.VISIBLE);
                            getChartFrameLayout().setVisibility(View.VISIBLE);
                        } else {
                            getChartView().setVisibility(View.VISIBLE);
                            getBrokerLayout().setVisibility(View.VISIBLE);
                            getActionImageview().setVisibility(View.VISIBLE);
                            updateTextSizes();
                        }
                    }
                } catch (Throwable th) {
                }
                // The key has the form exchange:code, so exchange HKEX with product 700 gives
                // HKEX:700. Non-local updates are dropped unless either price source reports that
                // key as its last code string.
                String codeString = String.format("%s:%s", new Object[]{exchangeCode, productCode});
                new StringBuilder("QuoteFragment before FDURLFormat 0 ").append(exchangeCode).append(" ").append(productCode);
                if (!source.equals("QUOTE_LOCAL_NON_BLOCK") && !source.equals("QUOTE_LOCAL") && !PriceStreamingManager.getInstance().matchesLastCodeString(codeString) && !AlternatePriceApi.getInstance().matchesLastCodeString(codeString)) {
                    return;
                }
                // The update goes on only for the current product, or when the feed allows
                // switching products. In every other case the method falls through and does
                // nothing more.
                if ((exchangeCode.equals(getQuote().getExchangeCode()) && productCode.equals(getQuote().getCode())) || PriceStreamingManager.getInstance().isProductCodeChangeAllowed()) {
                    new StringBuilder("QuoteFragment before FDURLFormat 1 ").append(exchangeCode).append(" ").append(productCode).append(" ").append(getQuote().getCode());
                    if (!productCode.equals(getQuote().getCode()) || (getQuote() != null && getQuote().command.equals("QUOTE_LOCAL_NON_BLOCK"))) {
                        new StringBuilder("QuoteFragment before FDURLFormat ").append(exchangeCode).append(" ").append(productCode);
                        try {
                            // The rebuilt quote starts from the current one and records the
                            // update's source as its command. That command is what makes the next
                            // QUOTE_LOCAL_NON_BLOCK update rebuild again.
                            final Quote quote = new Quote(getQuote());
                            quote.command = source;
                            if (!source.equals("QUOTE_LOCAL_NON_BLOCK")) {
                                // The default rule is real-time unless the source is the delayed
                                // source or QUOTE_LOCAL. QUOTE_LOCAL_NON_BLOCK updates keep
                                // whatever flag came over from the current quote.
                                quote.isRealTime = !source.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE) && !source.equals("QUOTE_LOCAL");
                                new StringBuilder("AYQuoteFragment3-1 ").append(SessionManager.getInstance().getUserSetting().LanberelReutersExchangeEntitlement);
                                String marketDepth = SessionManager.getInstance().getUserSetting().LanberelReutersMarketDepthForExchange(exchangeCode);
                                String entitlement = SessionManager.getInstance().getUserSetting().LanberelReutersEntitlementForExchange(exchangeCode);
                                // When the exchange has both a market depth and an entitlement
                                // configured, these override the rule above. Depth "1" means not
                                // real-time. Entitlement "R" or "S" sets isRealTimeEntitlement.
                                // The optional yield, P/E, market cap and 52-week fields are
                                // parsed only in this case.
                                if (!(marketDepth == null || entitlement == null)) {
                                    quote.isRealTime = !marketDepth.equals("1");
                                    quote.isRealTimeEntitlement = entitlement.equals("R") || entitlement.equals("S");
                                    new StringBuilder("AYQuoteFragment3-isRealTime").append(quote.getCode());
                                    new StringBuilder("AYQuoteFragment3-isRealTime").append(quote.getExchangeCode());
                                    new StringBuilder("AYQuoteFragment3-isRealTime").append(quote.isRealTime);
                                    new StringBuilder("AYQuoteFragment3-isRealTimeEntitlement").append(quote.isRealTimeEntitlement);
                                    String yieldValue = priceDict.get(PriceStreamingManager.TAG_KEY_72);
                                    if (yieldValue != null) {
                                        quote.yield = CommonUtils.parseDoubleSafe(yieldValue);
                                    }
                                    String peValue = priceDict.get(PriceStreamingManager.TAG_KEY_90);
                                    if (peValue != null) {
                                        quote.p_e = CommonUtils.parseDoubleSafe(peValue);
                                    }
                                    String marketCapValue = priceDict.get(PriceStreamingManager.TAG_KEY_91);
                                    if (marketCapValue != null) {
                                        quote.setMarketCapDoubleString(marketCapValue);
                                    }
                                    String week52HighValue = priceDict.get(PriceStreamingManager.TAG_KEY_92);
                                    if (week52HighValue != null) {
                                        quote.week52High = CommonUtils.parseDoubleSafe(week52HighValue);
                                    }
                                    String week52LowValue = priceDict.get(PriceStreamingManager.TAG_KEY_93);
                                    if (week52LowValue != null) {
                                        quote.week52Low = CommonUtils.parseDoubleSafe(week52LowValue);
                                    }
                                    String week52HighDate = priceDict.get(PriceStreamingManager.TAG_KEY_92);
                                    if (week52HighDate != null) {
                                        quote.week52HighDate = week52HighDate;
                                    }
                                    String week52LowDate = priceDict.get(PriceStreamingManager.TAG_KEY_93);
                                    if (week52LowDate != null) {
                                        quote.week52LowDate = week52LowDate;
                                    }
                                }
                            }
                            // For the specific host package, SHA and SZA quotes are always marked
                            // not real-time, whatever the source or entitlement said.
                            quote.isQuoteLocal = source.equals("QUOTE_LOCAL");
                            if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade") && (exchangeCode.equals("SHA") || exchangeCode.equals("SZA"))) {
                                quote.isRealTime = false;
                            }
                            quote.setName(priceDict.get(PriceStreamingManager.TAG_NAME));
                            quote.setCode(productCode);
                            quote.setExchangeCode(exchangeCode);
                            // Type 2 is the starting value. The fundamentals reply for HKEX
                            // products may change it to 3 or 4 later.
                            quote.type = 2;
                            TradeUtils.getInstance();
                            quote.market = TradeUtils.getHkFlag(quote.getStock().getCode());
                            quote.isSHHK = false;
                            quote.isSZHK = false;
                            // A product that maps to an HKEX code is flagged as an A share, and
                            // one that maps to an SHA code as an H share. Shanghai and Shenzhen
                            // connect flags start false, and only the HKEX fundamentals reply can
                            // set them.
                            String shaProductCode = AHMapping.getInstance().shaProductCode(quote.getStock().getCode());
                            String hkexProductCode = AHMapping.getInstance().hkexProductCode(quote.getStock().getCode());
                            boolean hasShaCode = shaProductCode != null;
                            boolean hasHkexCode = hkexProductCode != null;
                            quote.setAShare(hasHkexCode);
                            quote.setHShare(hasShaCode);
                            // The suspension check is asynchronous. Its reply arrives in
                            // onResponse, which marks the quote suspended only if it still
                            // matches the exchange and code.
                            if (SessionManager.getInstance().getUserSetting().QuoteCheckProductSuspend()) {
                                SessionManager.getInstance().setThirdCallback(this);
                                OrderSubmitter.getInstance();
                                OrderSubmitter.requestProductInfo(exchangeCode, productCode);
                            }
                            new StringBuilder("currnetQuoteAH : ").append(hasHkexCode).append(" ").append(hasShaCode).append(" ").append(quote.getStock().getExchangeCode()).append(" ").append(quote.getStock().getCode());
                            // The rebuilt quote is stored both in QuoteManager and on this
                            // fragment before the fundamentals request, so the reply's guard
                            // compares against this product.
                            QuoteManager.getInstance().setQuote(quote);
                            setQuote2(quote);
                            // The URL template from the user setting takes the code, the web
                            // service auth code and the language, in that order. It is built for
                            // every rebuild, but only HKEX products fetch it. Failed requests are
                            // ignored.
                            String fundamentalsUrl = String.format(SessionManager.getInstance().getUserSetting().FDURLFormatCfg(), new Object[]{quote.getCode(), QuoteManager.getInstance().getLanberelWebServiceAuthCode(), WebServiceAuth.getInstance().getLanberelWebServiceLanguage()});
                            if (exchangeCode.equals("HKEX")) {
                                HttpClient2.getInstance().get(fundamentalsUrl, new okhttp3.Callback() {
                                    @Override
                                    public final void onFailure(okhttp3.Call call, IOException e) {
                                    }

                                    @Override
                                    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                        // A non-success HTTP status throws out of the callback
                                        // before any parsing, so that reply changes nothing.
                                        if (!response.isSuccessful()) {
                                            throw new IOException("Unexpected code ".concat(String.valueOf(response)));
                                        }
                                        try {
                                            final JSONObject json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                            new StringBuilder().append(getClass().toString()).append(" onStockDidChange ");
                                            // HTTP callbacks run off the main thread, so the reply
                                            // is applied on the main handler, and only while the
                                            // requested product is still the current quote.
                                            ExtendedApplication.getInstance().postOnMainHandler(0, new Runnable() {
                                                @Override
                                                public final void run() {
                                                    try {
                                                        Quote cq = QuoteFragment2.this.getQuote();
                                                        if (cq == null || !quote.getCode().equals(cq.getCode()) || !quote.getExchangeCode().equals(cq.getExchangeCode())) {
                                                            return;
                                                        }
                                                        // Product type mapping: "S" and "E" give type 2, "W"
                                                        // gives 3 and "C" gives 4. Any other value keeps the
                                                        // current type. A missing "pt", "sh" or "sz" key
                                                        // makes getString throw, and the whole reply is
                                                        // dropped.
                                                        String productType = json.getString("pt");
                                                        cq.isSHHK = "Y".equals(json.getString("sh"));
                                                        cq.isSZHK = "Y".equals(json.getString("sz"));
                                                        if (productType.equals("S")) {
                                                            cq.type = 2;
                                                        } else if (productType.equals("E")) {
                                                            cq.type = 2;
                                                        } else if (productType.equals("W")) {
                                                            cq.type = 3;
                                                        } else if (productType.equals("C")) {
                                                            cq.type = 4;
                                                        }
                                                        cq.p_e = CommonUtils.getJsonDouble(json, "pe");
                                                        cq.yield = CommonUtils.getJsonDouble(json, "y");
                                                        cq.setMarketCap(CommonUtils.getJsonAbbreviated(json, "mc"));
                                                        cq.month1Low = CommonUtils.getJsonDouble(json, "ml");
                                                        cq.month1High = CommonUtils.getJsonDouble(json, "mh");
                                                        cq.week52Low = CommonUtils.getJsonDouble(json, "yl");
                                                        cq.week52High = CommonUtils.getJsonDouble(json, "yh");
                                                        cq.callPrice = CommonUtils.getJsonDouble(json, "cp");
                                                        cq.e_price = CommonUtils.getJsonDouble(json, "sp");
                                                        cq.i_v = CommonUtils.getJsonDouble(json, "iv");
                                                        cq.daysToExp = CommonUtils.getJsonInt(json, "dte");
                                                        cq.isc = CommonUtils.getJsonLong(json, "isc");
                                                        cq.egRatio = CommonUtils.getJsonDouble(json, "eg");
                                                        cq.calculate();
                                                        QuoteFragment2.this.updatePropertyPairs();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            new StringBuilder().append(getClass().toString()).append(" onStockDidChange ");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After a rebuild, fund dealing mode shows the chart frame and reloads the
                        // chart fragment. Other modes schedule the chart image for the new code.
                        if (ExtendedApplication.isFundDealingEnabled) {
                            getChartView().setVisibility(View.GONE);
                            getBrokerLayout().setVisibility(View.VISIBLE);
                            getChartFrameLayout().setVisibility(View.VISIBLE);
                            onChartFrameChanged();
                        } else {
                            onBrokerLayoutChanged();
                        }
                        updatePropertyPairs();
                    }
                    // From here on, values are written into whatever getQuote returns now. This
                    // path runs for both a rebuilt quote and an unchanged current product.
                    Quote liveQuote = getQuote();
                    // With the risk warning flag on, the name comes from msgCode24. For any app
                    // language other than 1 it comes from msgCode25 instead, falling back to the
                    // plain name tag when that is absent. Without the flag, the plain name tag is
                    // used.
                    if (ExtendedApplication.isRiskWarningShown) {
                        PriceStreamingManager.getInstance();
                        String name = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode24);
                        if (LanguageManager.getInstance().getCurrentAppLangauge() != 1) {
                            PriceStreamingManager.getInstance();
                            name = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode25);
                            if (name == null) {
                                name = priceDict.get(PriceStreamingManager.TAG_NAME);
                            }
                        }
                        liveQuote.setName(name);
                    } else {
                        liveQuote.setName(priceDict.get(PriceStreamingManager.TAG_NAME));
                    }
                    liveQuote.setCode(productCode);
                    TradeUtils.getInstance();
                    liveQuote.market = TradeUtils.getHkFlag(liveQuote.getStock().getCode());
                    // A missing or empty status leaves the earlier status in place, so a
                    // suspension set by onResponse is not cleared by a price update without a
                    // status.
                    String status = priceDict.get(PriceStreamingManager.TAG_KEY_30);
                    if (!(status == null || status.equals(""))) {
                        liveQuote.setStatus(status);
                    }
                    liveQuote.nominal = CommonUtils.parseDoubleSafe(nominal);
                    liveQuote.open = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_4));
                    liveQuote.high = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_5));
                    liveQuote.low = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_6));
                    liveQuote.setVolume(priceDict.get(PriceStreamingManager.TAG_KEY_7));
                    PriceStreamingManager.getInstance();
                    String month1LowValue = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode158);
                    if (month1LowValue != null) {
                        liveQuote.month1Low = CommonUtils.parseDoubleSafe(month1LowValue);
                    }
                    PriceStreamingManager.getInstance();
                    String month1HighValue = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode157);
                    if (month1HighValue != null) {
                        liveQuote.month1High = CommonUtils.parseDoubleSafe(month1HighValue);
                    }
                    PriceStreamingManager.getInstance();
                    String week52LowValue = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode160);
                    if (week52LowValue != null) {
                        liveQuote.week52Low = CommonUtils.parseDoubleSafe(week52LowValue);
                    }
                    PriceStreamingManager.getInstance();
                    String week52HighValue = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode159);
                    if (week52HighValue != null) {
                        liveQuote.week52High = CommonUtils.parseDoubleSafe(week52HighValue);
                    }
                    // Values longer than 9 characters are stored as a full timestamp. Shorter ones
                    // are taken as a time of day and prefixed with today's yyyy-MM-dd date and a
                    // space, so 10:15 becomes that date followed by " 10:15". Without the tag, the
                    // update time tag is used.
                    String dateValue = priceDict.get(PriceStreamingManager.TAG_KEY_39);
                    if (dateValue != null) {
                        if (dateValue.length() > 9) {
                            liveQuote.date = dateValue;
                        } else {
                            liveQuote.date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Long.valueOf(new Date().getTime())) + " " + dateValue;
                        }
                    } else {
                        liveQuote.date = priceDict.get(PriceStreamingManager.TAG_UPDATE_TIME);
                    }
                    liveQuote.setTurnover(priceDict.get(PriceStreamingManager.TAG_KEY_8));
                    // Levels 0 to 10 of all six book arrays are reset before refilling. A level
                    // the new update does not supply then shows zero or empty, not a value from
                    // the previous product.
                    int i = 0;
                    while (i < 11) {
                        liveQuote.askBrokers[i] = 0;
                        liveQuote.bidBrokers[i] = 0;
                        liveQuote.askPrices[i] = 0.0d;
                        liveQuote.bidPrices[i] = 0.0d;
                        liveQuote.askVolumes[i] = "";
                        liveQuote.bidVolumes[i] = "";
                        i++;
                    }
                    // The expand layout is fetched and shown here, so updateTotalAmount below
                    // finds it non-null and can attach its handler.
                    this.bidAskExpandLayout2 = getBidaskexpandlayout();
                    this.bidAskExpandLayout2.setVisibility(View.VISIBLE);
                    // Level 0 holds the best ask and best bid from TAG_KEY_12 and TAG_KEY_11, with
                    // volumes from TAG_KEY_25 and TAG_KEY_24. The queue parsing below fills levels
                    // 1 and up.
                    liveQuote.askPrices[0] = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_12));
                    liveQuote.askVolumes[0] = priceDict.get(PriceStreamingManager.TAG_KEY_25);
                    liveQuote.bidPrices[0] = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_11));
                    liveQuote.bidVolumes[0] = priceDict.get(PriceStreamingManager.TAG_KEY_24);
                    // The filter check near the start of this method requires this same tag for
                    // filtered exchanges.
                    liveQuote.close = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_3));
                    liveQuote.setCCY(priceDict.get(PriceStreamingManager.TAG_KEY_28));
                    liveQuote.lot = CommonUtils.parseIntSafe(priceDict.get(PriceStreamingManager.TAG_LOT_SIZE));
                    // This repeats the source rule on the live quote. For a rebuilt quote it
                    // replaces any entitlement-based flag set above. The host package override
                    // then applies again.
                    if (!source.equals("QUOTE_LOCAL_NON_BLOCK")) {
                        liveQuote.isRealTime = !source.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE) && !source.equals("QUOTE_LOCAL");
                    }
                    liveQuote.isQuoteLocal = source.equals("QUOTE_LOCAL");
                    if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade") && (exchangeCode.equals("SHA") || exchangeCode.equals("SZA"))) {
                        liveQuote.isRealTime = false;
                    }
                    PriceStreamingManager.getInstance();
                    // Stored on every full update, even when absent, so the tap handlers always
                    // use the latest product's table.
                    this.spreadTableCode = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode210);
                    // With the risk warning flag on, spreads come from the ladder table: one step
                    // below the best bid and one above the best ask. Without delayed entitlement,
                    // P/E is nominal divided by earnings per share, and yield is dividend per
                    // share divided by nominal, times 100. Nominal 50, EPS 5 and DPS 2 give P/E 10
                    // and yield 4. A missing or unparsable value throws, and the catch keeps the
                    // spreads already set.
                    if (ExtendedApplication.isRiskWarningShown) {
                        try {
                            TradeUtils.getInstance();
                            liveQuote.spreadDown = TradeUtils.getLadderTickSizeAlt(this.spreadTableCode, liveQuote.bidPrices[0]);
                            TradeUtils.getInstance();
                            liveQuote.spreadUp = TradeUtils.getLadderTickSizeAlt(this.spreadTableCode, liveQuote.askPrices[0]);
                            if (!SessionManager.getInstance().hasDelayedEntitlement(exchangeCode)) {
                                PriceStreamingManager.getInstance();
                                String earningsPerShare = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode28);
                                PriceStreamingManager.getInstance();
                                String dividendPerShare = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode29);
                                liveQuote.p_e = Double.parseDouble(nominal) / Double.parseDouble(earningsPerShare);
                                liveQuote.yield = (Double.parseDouble(dividendPerShare) / Double.parseDouble(nominal)) * 100.0d;
                                new StringBuilder("here 3").append(liveQuote.p_e).append(", ").append(liveQuote.yield);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    } else {
                        TradeUtils.getInstance();
                        liveQuote.spreadDown = TradeUtils.getTickSizeInclusive(exchangeCode, liveQuote.bidPrices[0]);
                        TradeUtils.getInstance();
                        liveQuote.spreadUp = TradeUtils.getTickSizeInclusive(exchangeCode, liveQuote.askPrices[0]);
                    }
                    String transTimesValue = priceDict.get(PriceStreamingManager.TAG_KEY_26);
                    String bidBrokerIdsValue = priceDict.get(PriceStreamingManager.TAG_KEY_16);
                    String askBrokerIdsValue = priceDict.get(PriceStreamingManager.TAG_KEY_17);
                    // Trade times are '@'-separated. The list is replaced only when the tag is
                    // present, so an update without it keeps the earlier times.
                    if (transTimesValue != null) {
                        String[] times = transTimesValue.split("@");
                        if (times != null) {
                            liveQuote.transTimes.clear();
                            for (String time : times) {
                                liveQuote.transTimes.add(time);
                            }
                        }
                    }
                    // Broker IDs are separated by ",,,,,@", and any leftover ",,,,," or '@' is
                    // stripped. For example "1234,,,,,@5678,,,,," gives 1234 and 5678. Each list
                    // is replaced only when its tag is present.
                    if (bidBrokerIdsValue != null) {
                        String[] bidBrokerIds = bidBrokerIdsValue.split(",,,,,@");
                        if (bidBrokerIds != null) {
                            liveQuote.bidBrokerIDs.clear();
                            for (String brokerId : bidBrokerIds) {
                                liveQuote.bidBrokerIDs.add(brokerId.replace(",,,,,", "").replace("@", ""));
                            }
                        }
                    }
                    if (askBrokerIdsValue != null) {
                        String[] askBrokerIds = askBrokerIdsValue.split(",,,,,@");
                        if (askBrokerIds != null) {
                            liveQuote.askBrokerIDs.clear();
                            for (String brokerId : askBrokerIds) {
                                liveQuote.askBrokerIDs.add(brokerId.replace(",,,,,", "").replace("@", ""));
                            }
                        }
                    }
                    // Queue levels are "broker,price,volume" entries separated by '@'
                    String bidQueue = priceDict.get(PriceStreamingManager.TAG_BID);
                    // For example "1234,50.10,2000@5678,50.05,1000" puts broker 1234, price 50.10
                    // and volume 2000 at level 1, and broker 5678, 50.05 and 1000 at level 2. An
                    // entry with fewer than 3 fields leaves its level cleared.
                    if (bidQueue != null) {
                        String[] bidEntries = bidQueue.split("@");
                        if (bidEntries != null) {
                            for (int level = 1; level < 11; level++) {
                                liveQuote.bidBrokers[level] = 0;
                                liveQuote.bidPrices[level] = 0.0d;
                                liveQuote.bidVolumes[level] = "";
                            }
                            // Caps at 11 entries so that entry + 1 never goes past index 11. The
                            // arrays are indexed 0..10 in the clearing loops, so an 11th entry
                            // writes index 11 and relies on the arrays being at least 12 long.
                            int entryCount = bidEntries.length < 11 ? bidEntries.length : 11;
                            for (int entry = 0; entry < entryCount; entry++) {
                                String[] fields = bidEntries[entry].split(",");
                                if (fields.length >= 3) {
                                    liveQuote.bidBrokers[entry + 1] = CommonUtils.parseIntSafe(fields[0]);
                                    // An empty price in the first entry falls back to the best bid
                                    // tag, so level 1 still shows a price when the queue gives
                                    // only broker and volume.
                                    if (entry == 0 && fields[1].equals("")) {
                                        liveQuote.bidPrices[entry + 1] = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_11));
                                    } else {
                                        liveQuote.bidPrices[entry + 1] = CommonUtils.parseDoubleSafe(fields[1]);
                                    }
                                    liveQuote.bidVolumes[entry + 1] = fields[2];
                                }
                            }
                        }
                    }
                    // Mirrors the bid queue parsing for the ask side. An empty first price falls
                    // back to the best ask tag.
                    String askQueue = priceDict.get(PriceStreamingManager.TAG_ASK);
                    if (askQueue != null) {
                        String[] askEntries = askQueue.split("@");
                        if (askEntries != null) {
                            for (int level = 1; level < 11; level++) {
                                liveQuote.askBrokers[level] = 0;
                                liveQuote.askPrices[level] = 0.0d;
                                liveQuote.askVolumes[level] = "";
                            }
                            int entryCount = askEntries.length < 11 ? askEntries.length : 11;
                            for (int entry = 0; entry < entryCount; entry++) {
                                String[] fields = askEntries[entry].split(",");
                                if (fields.length >= 3) {
                                    liveQuote.askBrokers[entry + 1] = CommonUtils.parseIntSafe(fields[0]);
                                    if (entry == 0 && fields[1].equals("")) {
                                        liveQuote.askPrices[entry + 1] = CommonUtils.parseDoubleSafe(priceDict.get(PriceStreamingManager.TAG_KEY_12));
                                    } else {
                                        liveQuote.askPrices[entry + 1] = CommonUtils.parseDoubleSafe(fields[1]);
                                    }
                                    liveQuote.askVolumes[entry + 1] = fields[2];
                                }
                            }
                        }
                    }
                    // When the queues gave nothing for level 1, it copies level 0. This way the
                    // first visible row always shows the best price and volume.
                    if (liveQuote.askPrices[1] == 0.0d) {
                        liveQuote.askPrices[1] = liveQuote.askPrices[0];
                    }
                    if (liveQuote.askVolumes[1].equals("")) {
                        liveQuote.askVolumes[1] = liveQuote.askVolumes[0];
                    }
                    if (liveQuote.bidPrices[1] == 0.0d) {
                        liveQuote.bidPrices[1] = liveQuote.bidPrices[0];
                    }
                    if (liveQuote.bidVolumes[1].equals("")) {
                        liveQuote.bidVolumes[1] = liveQuote.bidVolumes[0];
                    }
                    // After the quote's derived values are calculated, updateTotalAmount
                    // re-attaches row handlers and reloadData redraws. The order ticket then gets
                    // the nominal as its default price and the updated quote.
                    liveQuote.calculate();
                    updateTotalAmount();
                    new StringBuilder().append(getClass().toString()).append(" Before reload data ");
                    reloadData();
                    new StringBuilder().append(getClass().toString()).append(" After reload data ");
                    new StringBuilder("updateqty updatePriceIfEmptyStatic : ").append(OrderInputFragment.getSharedInstance().getOrderInputModel().qty).append("<<>>").append(OrderInputFragment.getSharedInstance().getOrderInputModel().price);
                    OrderInputFragment.setDefaultPrice(priceDict.get(PriceStreamingManager.TAG_NOMINAL));
                    OrderInputFragment.onQuoteUpdate(exchangeCode, liveQuote, (Quote) null, false);
                    new StringBuilder("updateqty : ").append(OrderInputFragment.getSharedInstance().getOrderInputModel().qty).append("<<>>").append(OrderInputFragment.getSharedInstance().getOrderInputModel().price);
                    return;
                }
            }
        } catch (Exception e) {
            new StringBuilder().append(getClass().toString()).append(" Exception_here , full update cannot be done ").append(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a chart image URL sized from the chart view. Widths over 600 are divided by 4, over
     * 400 by 3, and over 200 by 2, with height scaled by the same factor. So 720x480 gives
     * 180x120, 500x300 gives 166x100, and 200x150 stays as it is. A view not yet laid out reports
     * 0 for both.
     */
    private String buildChartUrl(String code) {
        TradeUtils.getInstance();
        String exchangeForCode = TradeUtils.exchangeForCode(code);
        TradeUtils.getInstance();
        String chartProductCode = TradeUtils.marketForCode(code);
        int width = getChartView().getWidth();
        int height = getChartView().getHeight();
        if (width > 600) {
            width /= 4;
            height /= 4;
        } else if (width > 400) {
            width /= 3;
            height /= 3;
        } else if (width > 200) {
            width /= 2;
            height /= 2;
        }
        // The template from ExtendedApplication receives, in order: code, market code, 0, width,
        // height, and 1 or 0 for real-time entitlement on the code's exchange.
        int realtimeFlag = SessionManager.getInstance().hasRealtimeEntitlement(exchangeForCode) ? 1 : 0;
        return String.format(ExtendedApplication.chartUrlTemplate, new Object[]{code, chartProductCode, Integer.valueOf(0), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(realtimeFlag)});
    }

    /**
     * Handles replies to requests this fragment made after registering itself as the session's
     * third callback. A null reply, or a reply of any other type, is ignored.
     */
    @Override
    public final void onResponse(XmlRequest xmlRequest, XMLApiResponseMessage response, int index) {
        if (response != null) {
            // A gateway quote reply builds a new quote from the reply and the current quote, and
            // installs it in both places. It then refreshes the book handlers, the display and the
            // order ticket, the same way the tail of onQuotes does.
            if (response instanceof mg_quote_enq_response) {
                mg_quote_enq_response quoteResponse = (mg_quote_enq_response) response;
                String exchangeCode = quoteResponse.exchange_code;
                Quote newQuote = quoteResponse.newQuote(getQuote());
                setQuote2(newQuote);
                QuoteManager.getInstance().setQuote(newQuote);
                this.bidAskExpandLayout2 = getBidaskexpandlayout();
                this.bidAskExpandLayout2.setVisibility(View.VISIBLE);
                updateTotalAmount();
                reloadData();
                OrderInputFragment.onQuoteUpdate(exchangeCode, newQuote, (Quote) null, false);
            } else if (response instanceof product_info_enq_response) {
                product_info_enq_response productInfo = (product_info_enq_response) response;
                Quote quote = getQuote();
                String exchangeCode = productInfo.exchange_code;
                String productCode = productInfo.product_code;
                try {
                    if (quote.getExchangeCode().equals(exchangeCode) && quote.getCode().equals(productCode) && productInfo.status.equals("S")) {
                        quote.setStatus(productInfo.status);
                        updateSuspendedState();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Switches to the paired A/H product. The HKEX pair is used when present, otherwise the SHA
     * pair. After 100 ms an AYQuoteReload broadcast carries only the stock code, so
     * QuoteBroadcastReceiver derives the exchange from the padded code. Failures, including a
     * missing quote, are ignored.
     */
    @Override
    public final void onShareToggleClicked(View view) {
        super.onShareToggleClicked(view);
        try {
            new StringBuilder("ahShareToggleImageView : base ").append(getQuote().getStock().getCode());
            String pairedCode = null;
            String hkexProductCode = AHMapping.getInstance().hkexProductCode(getQuote().getStock().getCode());
            String shaProductCode = AHMapping.getInstance().shaProductCode(getQuote().getStock().getCode());
            if (hkexProductCode != null) {
                pairedCode = hkexProductCode;
            } else if (shaProductCode != null) {
                pairedCode = shaProductCode;
            }
            if (pairedCode != null) {
                final String code = pairedCode;
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("AYQuoteReload", "AYStockCode", code));
                    }
                }, 100);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onSearchQuery(String query) {
    }

    /**
     * Handles a search result. A null or blank product code is ignored. When the product has no
     * exchange code, the exchange is derived from the trimmed code.
     */
    @Override
    public final void onProductSelected(product_lite_response_product product) {
        try {
            String productCode = product.product_code;
            String productExchange = product.exchange_code;
            String counterId = product.counter_id;
            if (productCode == null) {
                return;
            }
            String trimmed = productCode.trim();
            if (trimmed.length() > 0) {
                String exchangeCode = productExchange;
                if (CommonUtils.isNullOrEmpty(productExchange)) {
                    TradeUtils.getInstance();
                    exchangeCode = TradeUtils.exchangeForCode(trimmed);
                }
                new StringBuilder("goToSearchResult : ").append(trimmed).append(" ").append(productExchange).append(" ").append(SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(exchangeCode));
                // For exchanges that need the price filter after search, only a local quote with
                // refresh is posted and the disclaimer is sent. No registration or gateway request
                // follows.
                if (SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(exchangeCode)) {
                    PriceStreamingManager.getInstance().setCallback(this);
                    AlternatePriceApi.getInstance().setCallback(this);
                    HashMap<Integer, String> localQuote = PriceStreamingManager.buildLocalQuote(exchangeCode, trimmed, product.name);
                    PriceStreamingManager.getInstance().postQuoteWithRefresh(localQuote);
                    TradeUtils.getInstance().sendDisclaimerBroadcast(exchangeCode, trimmed);
                    return;
                }
                // A non-blocking local quote is posted first so the screen switches to the product
                // at once. The real price request follows it.
                PriceStreamingManager.getInstance().setCallback(this);
                AlternatePriceApi.getInstance().setCallback(this);
                HashMap<Integer, String> nonBlockQuote = PriceStreamingManager.buildNonBlockLocalQuote(exchangeCode, trimmed, product.name);
                PriceStreamingManager.getInstance().postQuoteFast(nonBlockQuote);
                // When this application-wide flag is on, the quote is requested by the product's
                // counter id with the session's login and session ids, instead of through
                // updateQuote. Empty codes skip the request but still send the disclaimer.
                if (ExtendedApplication.phillipLogicEnabled) {
                    TradeUtils.getInstance().sendDisclaimerBroadcast(exchangeCode, trimmed);
                    if (!(exchangeCode == null || trimmed == null || exchangeCode.equals("") || trimmed.equals(""))) {
                        SessionManager.getInstance().setThirdCallback(this);
                        OrderSubmitter.getInstance();
                        OrderSubmitter.requestQuote(counterId, SessionManager.getInstance().get__phillip_login_id(), SessionManager.getInstance().get__phillip_session_id());
                    }
                    return;
                }
                updateQuote(exchangeCode, trimmed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError() {
    }

    /**
     * Despite its name, this only wires up the bid/ask book. Each row gets a tap handler that puts
     * a price into the order ticket, and the expand layout gets an expand/collapse handler.
     * Handlers are replaced on each call while the quote is real-time. When it is not, the
     * handlers set earlier stay attached.
     */
    private void updateTotalAmount() {
        Quote quote = getQuote();
        this.bidAskBoard = getBidAskBoard();
        LinearLayout bidRows = (LinearLayout) this.bidAskBoard.getRootView().findViewById(R.id.aO);
        LinearLayout askRows = (LinearLayout) this.bidAskBoard.getRootView().findViewById(R.id.ae);
        // Row i reads bidPrices[i] or askPrices[i], so the row count must not exceed the price
        // arrays.
        if (quote.isRealTime) {
            if (bidRows != null) {
                // Each tap reads the current quote when it happens, not when the handler was
                // attached, so it uses the latest prices.
                for (int i = 0; i < bidRows.getChildCount(); i++) {
                    final int counter = i;
                    ((TextView) bidRows.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Quote cq = QuoteFragment2.this.getQuote();
                            new StringBuilder("cq.bidPrices[counter] = ").append(cq.bidPrices[counter]);
                            String priceText = "" + cq.bidPrices[counter];
                            if (ExtendedApplication.isRiskWarningShown) {
                                // Step down from the best bid by one tick per queue level
                                double price = cq.bidPrices[0];
                                // Ladder stepping needs real-time entitlement and a spread table
                                // code. The != compares references, so only the literal empty
                                // string instance is excluded. Otherwise price stays the best bid.
                                if ((SessionManager.getInstance().hasRealtimeEntitlement(QuoteFragment2.this.getQuote().getExchangeCode()) || SessionManager.getInstance().handleConnectionError(cq.market)) && QuoteFragment2.this.spreadTableCode != "") {
                                    // The loop runs counter minus 1 times. Row 3, starting from a
                                    // best bid of 10.00 with a 0.01 ladder tick, steps twice to
                                    // 9.98, while rows 0 and 1 both give the best bid. Stepping
                                    // stops once the price reaches zero or below.
                                    for (int level = 1; level < counter; level++) {
                                        if (price > 0.0d) {
                                            TradeUtils.getInstance();
                                            price -= TradeUtils.getLadderTickSize(QuoteFragment2.this.spreadTableCode, price);
                                        }
                                    }
                                }
                                priceText = FormatUtils.formatPriceAdaptive(price);
                            }
                            // A bid row tap opens a buy ticket when none exists, then sets its
                            // price. An ask row tap does the same with a sell ticket.
                            if (OrderInputFragment.getSharedInstance() == null) {
                                WrapperHolder.getWrapperInstance().showBuyOrder(QuoteFragment2.this, QuoteFragment2.this.getQuote().getExchangeCode(), QuoteFragment2.this.getQuote().getCode(), QuoteFragment2.this.getOrderLayoutId());
                            }
                            AppWrapper wrapper = WrapperHolder.getWrapperInstance();
                            QuoteFragment2.this.getQuote().getExchangeCode();
                            QuoteFragment2.this.getQuote().getCode();
                            wrapper.updateOrderPrice(priceText);
                        }
                    });
                }
            }
            if (askRows != null) {
                for (int i = 0; i < askRows.getChildCount(); i++) {
                    final int counter = i;
                    ((TextView) askRows.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Quote cq = QuoteFragment2.this.getQuote();
                            new StringBuilder("cq.askPrices[counter] = ").append(cq.askPrices[counter]);
                            String priceText = "" + cq.askPrices[counter];
                            if (ExtendedApplication.isRiskWarningShown) {
                                // Step up from the best ask by one tick per queue level
                                double price = cq.askPrices[0];
                                if ((SessionManager.getInstance().hasRealtimeEntitlement(QuoteFragment2.this.getQuote().getExchangeCode()) || SessionManager.getInstance().handleConnectionError(cq.market)) && QuoteFragment2.this.spreadTableCode != "") {
                                    // Same count as the bid side, stepping upward. Row 3 from a
                                    // best ask of 10.00 with a 0.01 tick gives 10.02.
                                    for (int level = 1; level < counter; level++) {
                                        if (price > 0.0d) {
                                            TradeUtils.getInstance();
                                            price += TradeUtils.getLadderTickSize(QuoteFragment2.this.spreadTableCode, price);
                                        }
                                    }
                                }
                                priceText = FormatUtils.formatPriceAdaptive(price);
                            }
                            if (OrderInputFragment.getSharedInstance() == null) {
                                WrapperHolder.getWrapperInstance().showSellOrder(QuoteFragment2.this, QuoteFragment2.this.getQuote().getExchangeCode(), QuoteFragment2.this.getQuote().getCode(), QuoteFragment2.this.getOrderLayoutId());
                            }
                            AppWrapper wrapper = WrapperHolder.getWrapperInstance();
                            QuoteFragment2.this.getQuote().getExchangeCode();
                            QuoteFragment2.this.getQuote().getCode();
                            wrapper.updateOrderPrice(priceText);
                        }
                    });
                }
            }
            // The tap toggles ten extra book rows. The first extra row's visibility decides the
            // direction, so all ten are expected to share one state.
            if (this.bidAskExpandLayout2 != null) {
                this.bidAskExpandLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int listItemHeight = QuoteFragment2.this.getListItemHeight();
                        TextView extraRow1 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.aQ);
                        TextView extraRow2 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.aR);
                        TextView extraRow3 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.aS);
                        TextView extraRow4 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.aT);
                        TextView extraRow5 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.aP);
                        TextView extraRow6 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.ag);
                        TextView extraRow7 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.ah);
                        TextView extraRow8 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.ai);
                        TextView extraRow9 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.aj);
                        TextView extraRow10 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(R.id.af);
                        TextView expandLabel = (TextView) QuoteFragment2.this.bidAskExpandLayout2.getRootView().findViewById(R.id.aN);
                        if (extraRow1.getVisibility() == View.VISIBLE) {
                            extraRow1.setVisibility(View.GONE);
                            extraRow2.setVisibility(View.GONE);
                            extraRow3.setVisibility(View.GONE);
                            extraRow4.setVisibility(View.GONE);
                            extraRow5.setVisibility(View.GONE);
                            extraRow6.setVisibility(View.GONE);
                            extraRow7.setVisibility(View.GONE);
                            extraRow8.setVisibility(View.GONE);
                            extraRow9.setVisibility(View.GONE);
                            extraRow10.setVisibility(View.GONE);
                            ViewGroup.LayoutParams layoutParams = QuoteFragment2.this.bidAskBoard.getLayoutParams();
                            // Collapsed, the board is 6 rows high and the layout weight is 10.
                            // Expanded, it is 11 rows high and the weight is 20. With a row height
                            // of 28 that is 168 versus 308.
                            layoutParams.height = listItemHeight * 6;
                            QuoteFragment2.this.bidAskBoard.setLayoutParams(layoutParams);
                            QuoteFragment2.this.bidAskExpandLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 10.0f));
                            expandLabel.setText(QuoteFragment2.this.getActivity().getString(R.string.db));
                            return;
                        }
                        extraRow1.setVisibility(View.VISIBLE);
                        extraRow2.setVisibility(View.VISIBLE);
                        extraRow3.setVisibility(View.VISIBLE);
                        extraRow4.setVisibility(View.VISIBLE);
                        extraRow5.setVisibility(View.VISIBLE);
                        extraRow6.setVisibility(View.VISIBLE);
                        extraRow7.setVisibility(View.VISIBLE);
                        extraRow8.setVisibility(View.VISIBLE);
                        extraRow9.setVisibility(View.VISIBLE);
                        extraRow10.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = QuoteFragment2.this.bidAskBoard.getLayoutParams();
                        layoutParams.height = listItemHeight * 11;
                        QuoteFragment2.this.bidAskBoard.setLayoutParams(layoutParams);
                        QuoteFragment2.this.bidAskExpandLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 20.0f));
                        expandLabel.setText(QuoteFragment2.this.getActivity().getString(R.string.dc));
                    }
                });
            }
        }
    }

    /**
     * Handles the two internal actions registered in onViewCreated. AYQuoteReload loads a product
     * by code. AYQuoteOrderAction opens or closes the order ticket. Every Throwable is caught and
     * printed, so a bad intent never reaches the caller.
     */
    private final class QuoteBroadcastReceiver extends BroadcastReceiver {
        private QuoteBroadcastReceiver() {
        }

        /**
         * onViewCreated uses this constructor. It only delegates to the private no-argument one.
         */
        QuoteBroadcastReceiver(byte b) {
            this();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // A reload makes this fragment both sources' price callback again before
                    // anything else. A missing AYStockCode extra stops there.
                    if (intent.getAction().equals("AYQuoteReload")) {
                        String stockCode = (String) intent.getSerializableExtra("AYStockCode");
                        PriceStreamingManager.getInstance().setCallback(QuoteFragment2.this);
                        AlternatePriceApi.getInstance().setCallback(QuoteFragment2.this);
                        if (stockCode != null) {
                            String exchangeCode = (String) intent.getSerializableExtra("AYExchangeCode");
                            String productCode;
                            // With an exchange extra, the code is padded for that exchange.
                            // Without one, it is padded with padCodeTo5 and the exchange is
                            // derived from the padded code.
                            if (exchangeCode == null) {
                                TradeUtils.getInstance();
                                productCode = TradeUtils.padCodeTo5(stockCode);
                                TradeUtils.getInstance();
                                exchangeCode = TradeUtils.exchangeForCode(productCode);
                            } else {
                                TradeUtils.getInstance();
                                productCode = TradeUtils.padCodeForExchange(stockCode, exchangeCode);
                            }
                            String productName = (String) intent.getSerializableExtra("AYProductName");
                            // Clearing the quantity field before loading keeps the typed text from
                            // sending a second product through onOrderInputChanged.
                            QuoteFragment2.this.getQuantityInput().setText("");
                            // Without the price filter, updateQuote is used when the CCOG price
                            // switch is on or the product is not an unmapped China stock. Filtered
                            // exchanges and unmapped China stocks instead get a local quote with
                            // refresh and the disclaimer.
                            if (!SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(exchangeCode)) {
                                if (SessionManager.getInstance().getUserSetting().CCOGPriceEnabled()) {
                                    QuoteFragment2.this.updateQuote(exchangeCode, productCode);
                                    return;
                                }
                                TradeUtils.getInstance();
                                if (!TradeUtils.isUnmappedChinaStock(exchangeCode, productCode)) {
                                    QuoteFragment2.this.updateQuote(exchangeCode, productCode);
                                    return;
                                }
                            }
                            HashMap<Integer, String> localQuote = PriceStreamingManager.buildLocalQuote(exchangeCode, productCode, productName);
                            PriceStreamingManager.getInstance().postQuoteWithRefresh(localQuote);
                            TradeUtils.getInstance().sendDisclaimerBroadcast(exchangeCode, productCode);
                            return;
                        }
                        return;
                    } else if (intent.getAction().equals("AYQuoteOrderAction")) {
                        String orderAction = (String) intent.getSerializableExtra("AYOrderActionEnabled");
                        // The disabled extra only needs to be present to close the ticket. The value
                        // itself is not read.
                        if (((String) intent.getSerializableExtra("AYOrderActionDisabled")) != null) {
                            OrderInputFragment.closeSharedTicket();
                        }
                        if (orderAction == null) {
                            return;
                        }
                        String stockCode = (String) intent.getSerializableExtra("AYStockCode");
                        // Without a stock code, a ticket opens for the current quote, but only
                        // when an exchange is available and the host package is not the excluded
                        // one.
                        if (stockCode == null) {
                            if (SessionManager.getInstance().getAvailExchange() != 0 && !QuoteFragment2.this.getActivity().getPackageName().equals("hk.com.lanberel.run.trade")) {
                                OrderInputFragment.showWithQuote(QuoteFragment2.this, QuoteFragment2.this.getOrderLayoutId(), QuoteFragment2.this.getQuote().getExchangeCode(), QuoteFragment2.this.getQuote(), "12");
                            }
                            return;
                        }
                        String exchangeCode = (String) intent.getSerializableExtra("AYExchangeCode");
                        String productCode;
                        if (exchangeCode == null) {
                            TradeUtils.getInstance();
                            productCode = TradeUtils.padCodeTo5(stockCode);
                            TradeUtils.getInstance();
                            exchangeCode = TradeUtils.exchangeForCode(productCode);
                        } else {
                            TradeUtils.getInstance();
                            productCode = TradeUtils.padCodeForExchange(stockCode, exchangeCode);
                        }
                        String productName = (String) intent.getSerializableExtra("AYProductName");
                        if (productName == null) {
                            productName = "";
                        }
                        if (QuoteFragment2.this.getQuote().getCode() != null) {
                            QuoteFragment2.this.getQuote().getCode().length();
                        }
                        // The same availability and package checks gate the product ticket. The
                        // optional AYQty extra is applied only after the ticket is shown.
                        if (SessionManager.getInstance().getAvailExchange() != 0 && !QuoteFragment2.this.getActivity().getPackageName().equals("hk.com.lanberel.run.trade")) {
                            OrderInputFragment.showWithProduct(QuoteFragment2.this, QuoteFragment2.this.getOrderLayoutId(), exchangeCode, productCode, productName, orderAction);
                            String qty = (String) intent.getSerializableExtra("AYQty");
                            if (qty != null) {
                                OrderInputFragment.setQtyFromQuote(qty);
                            }
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }
}
