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
import hk.com.lanberel.resources.AppResources.StringIds;
import hk.com.lanberel.resources.AppResources.ViewIds;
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
    SearchDialogFragment2 searchDialog;
    private View bidAskBoard;
    private LinearLayout bidAskExpandLayout2;
    private CNProductFragment chartFragment;
    private LayoutInflater customLayoutInflater = null;
    private String spreadTableCode;
    private QuoteBroadcastReceiver quoteReceiver;

    @Override
    public final void onBrokerLayoutChanged() {
        if (getQuote() != null && getQuote().getStock() != null) {
            final String code = getQuote().getCode();
            if (ExtendedApplication.isFundDealingEnabled) {
                new StringBuilder("------------> ChartImageDownload skipped :").append(ExtendedApplication.isFundDealingEnabled);
            } else if (SessionManager.restoreSoTimeout().getUserSetting().shouldChartSupported(getQuote().getStock().getExchangeCode())) {
                new StringBuilder("------------> ChartImageDownload ").append(buildChartUrl(code));
                if (code != null) {
                    // A short 100 ms delay lets the chart view get its size, since the URL is
                    // built from its width and height.
                    AppUtils.postDelayed2(new Runnable() {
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

    @Override
    public final void onChartFrameChanged() {
        if (getQuote() != null && getQuote().getStock() != null) {
            final String code = getQuote().getCode();
            final String exchangeCode = getQuote().getExchangeCode();
            boolean shouldChartSupported = SessionManager.restoreSoTimeout().getUserSetting().shouldChartSupported(getQuote().getStock().getExchangeCode());
            new StringBuilder("reloadNewChart:1111 ").append(code).append(" ").append(exchangeCode).append(" ").append(shouldChartSupported);
            // The chart fragment is replaced after 150 ms. US exchange codes are flagged for the
            // chart. The exchange code must be non-null or the task throws.
            AppUtils.postDelayed2(new Runnable() {
                @Override
                public final void run() {
                    FragmentTransaction beginTransaction = QuoteFragment2.this.getFragmentManager().beginTransaction();
                    QuoteFragment2.this.chartFragment = CNProductFragment.newInstance(code, exchangeCode, exchangeCode.equalsIgnoreCase("us"));
                    beginTransaction.replace(ViewIds.kd, QuoteFragment2.this.chartFragment);
                    beginTransaction.commit();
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

    @Override
    public final void onViewCreated(final View view, Bundle bundle) {
        if (SessionManager.restoreSoTimeout().getUserSetting() != null) {
            if (SessionManager.restoreSoTimeout().getUserSetting().SecQuoteZoomSupported()) {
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
        try {
            if (view.findViewById(ViewIds.v) != null && !SessionManager.restoreSoTimeout().getUserSetting().SecQuoteZoomSupported()) {
                view.findViewById(ViewIds.v).setVisibility(8);
            }
        } catch (Throwable th) {
        }
        new StringBuilder("setNameValueWithProperty onViewCreated 1 : ").append(MarketInfoManager.getInstance().getquoteTitlefontSize()).append(" ").append(MarketInfoManager.getInstance().getquoteValuefontSize());
        getChartView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    if (SessionManager.restoreSoTimeout().getUserSetting().shouldChartSupported(QuoteFragment2.this.getQuote().getStock().getExchangeCode())) {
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
        if (MarketInfoManager.getInstance().getAutoCompleteSearch()) {
            getQuantityInput().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // The action 1 check is ACTION_UP, so the dialog opens once per tap. Returning
                    // true consumes every event, which stops the field from taking typed input
                    // directly.
                    if (1 == motionEvent.getAction()) {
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
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AYQuoteReload");
        intentFilter.addAction("AYQuoteOrderAction");
        quoteReceiver = new QuoteBroadcastReceiver((byte) 0);
        // From API 33, dynamically registered receivers must state whether they are exported.
        // These actions are internal, so the receiver is not exported. Each call here registers a
        // new receiver, which onDestroyView unregisters.
        if (Build.VERSION.SDK_INT >= 33) {
            AppUtils.getGlobalContext().registerReceiver(quoteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils.getGlobalContext().registerReceiver(quoteReceiver, intentFilter);
        }
        if (SessionManager.restoreSoTimeout().getUserSetting().LotCalcuationEnabled()) {
            getLotEditText().setVisibility(0);
            getLotTextView().setVisibility(0);
        } else {
            getLotEditText().setVisibility(8);
            getLotTextView().setVisibility(8);
        }
        if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
            view.findViewById(ViewIds.bj).setVisibility(8);
            view.findViewById(ViewIds.nH).setVisibility(8);
            view.findViewById(ViewIds.C).setVisibility(8);
            view.findViewById(ViewIds.w).setVisibility(8);
        }
    }

    @Override
    public final void onDestroyView() {
        if (quoteReceiver != null) {
            AppUtils.getGlobalContext().unregisterReceiver(quoteReceiver);
            quoteReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        SessionManager.restoreSoTimeout().setUIContext((ExtendedActivity) getActivity());
        // The 800 ms delay lets the view settle before a default product is loaded. Default
        // loading happens only while no code is set, and the second default needs both values to
        // be non-null.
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
                String code2 = QuoteFragment2.this.getQuote().getCode();
                if (code2 == null || code2.equals("")) {
                    QuoteFragment2.this.getQuantityInput().requestFocus();
                    QuoteFragment2.this.updateQuote(ExtendedApplication.termsUrl, ExtendedApplication.disclaimerText);
                }
            }
        });
        // An empty code means no product is shown yet. The realtime flag is set from market
        // entitlements so the placeholder labels are right.
        if (getQuote().getCode().equals("")) {
            getQuote().isRealTime = SessionManager.restoreSoTimeout().handleConnectionError(getQuote().market) || SessionManager.restoreSoTimeout().hasSnapshotEntitlementByCode(getQuote().market);
            updatePropertyPairs();
        }
        PriceStreamingManager.restoreSoTimeout().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
        String code = getQuote().getCode();
        if (!(code == null || code.equals(""))) {
            TradeUtils.getInstance();
            String exchangeForCode = TradeUtils.exchangeForCode(code);
            if (!(getQuote().getExchangeCode() == null || getQuote().getExchangeCode().equals(""))) {
                exchangeForCode = getQuote().getExchangeCode();
            }
            // An explicit refresh is requested only when there is no snapshot entitlement for the
            // exchange.
            if (!SessionManager.restoreSoTimeout().hasSnapshotEntitlement(exchangeForCode)) {
                refreshMarketInfo();
            }
        }
    }

    /**
     * Callbacks are cleared on hide so the price managers stop pushing into a hidden fragment, and
     * the UI context is released.
     */
    @Override
    public final void onWillHidden() {
        super.onWillHidden();
        SessionManager.restoreSoTimeout().setUIContext(null);
        PriceStreamingManager.restoreSoTimeout().setCallback(null);
        AlternatePriceApi.getInstance().setCallback(null);
        OrderSubmitter.getInstance2();
        OrderSubmitter.unregisterAllPrices();
    }

    @Override
    protected final void onOrderInputChanged() {
        try {
            String trim = getQuantityInput().getText().toString().trim();
            TradeUtils.getInstance();
            String padCodeTo5 = TradeUtils.padCodeTo5(trim);
            TradeUtils.getInstance();
            updateQuote(TradeUtils.exchangeForCode(padCodeTo5), padCodeTo5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void refreshMarketInfo() {
        try {
            String trim = getQuote().getCode().trim();
            // Only HKEX, SHA and SZA codes are padded to 5 characters. An exchange already set on
            // the quote wins over the one inferred from the code.
            if (!(getQuote().getExchangeCode() == null || (!getQuote().getExchangeCode().equals("HKEX") && !getQuote().getExchangeCode().equals("SHA") && !getQuote().getExchangeCode().equals("SZA")))) {
                TradeUtils.getInstance();
                trim = TradeUtils.padCodeTo5(trim);
            }
            TradeUtils.getInstance();
            String exchangeForCode = TradeUtils.exchangeForCode(trim);
            if (!(getQuote().getExchangeCode() == null || getQuote().getExchangeCode().equals(""))) {
                exchangeForCode = getQuote().getExchangeCode();
            }
            updateQuote(exchangeForCode, trim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the exchange first, then the product code. With the mobile gateway feed, a quote is
     * requested only when both are non-empty, and the reply comes back through onResponse2.
     */
    public final void updateQuote(String str, String str2) {
        TradeUtils.getInstance().sendDisclaimerBroadcast(str, str2);
        if (SessionManager.restoreSoTimeout().getUserSetting().MobileGatewayPricefeedEnabled()) {
            if (!(str == null || str2 == null || str.equals("") || str2.equals(""))) {
                SessionManager.restoreSoTimeout().setThirdCallback(this);
                OrderSubmitter.getInstance2();
                OrderSubmitter.requestMgQuote(str, str2);
            }
            return;
        }
        new StringBuilder("----------AYQuote_updateQuote : ").append(str).append(" ").append(str2);
        final ArrayList arrayList = new ArrayList();
        arrayList.add(new OrderSubmitter.ExchangeProduct(str, str2));
        // If the feed already allows a product change, subscriptions are cleared and prices are
        // requested at once. Otherwise this waits 500 ms, enables the change, then requests. The
        // list is final so the delayed task can use it.
        if (PriceStreamingManager.restoreSoTimeout().isProductCodeChangeAllowed()) {
            OrderSubmitter.getInstance2();
            OrderSubmitter.unregisterAllPrices();
            PriceStreamingManager.restoreSoTimeout().setCallback(this);
            AlternatePriceApi.getInstance().setCallback(this);
            OrderSubmitter.getInstance2().registerExchangeProducts(arrayList, false);
            return;
        }
        ExtendedApplication.getInstance().postOnMainHandler(500, new Runnable() {
            @Override
            public final void run() {
                OrderSubmitter.getInstance2();
                OrderSubmitter.unregisterAllPrices();
                PriceStreamingManager.restoreSoTimeout().setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(true);
                PriceStreamingManager.restoreSoTimeout().setCallback(QuoteFragment2.this);
                AlternatePriceApi.getInstance().setCallback(QuoteFragment2.this);
                OrderSubmitter.getInstance2().registerExchangeProducts(arrayList, false);
            }
        });
    }

    @Override
    public final void onQuotes(HashMap<Integer, String> hashMap) {
        HashMap<Integer, String> hashMap2 = hashMap;
        try {
            PriceStreamingManager.restoreSoTimeout();
            String str = hashMap2.get(PriceStreamingManager.TAG_PLACEHOLDER);
            String str2 = hashMap2.get(PriceStreamingManager.TAG_EXCHANGE);
            String str3 = hashMap2.get(PriceStreamingManager.TAG_PRODUCT);
            // Lot size is pushed to the order info before any filtering. A message that is later
            // rejected still updates it.
            OrderInfo.getInstance().setLot_size(hashMap2.get(PriceStreamingManager.TAG_STATUS));
            new StringBuilder("----AYQuoteFragment3 : ").append(getClass().toString()).append(" ").append(str2).append(" ").append(str3).append(" ").append(str);
            // For exchanges without the filter, a missing nominal price ends processing. On this
            // package, the user is also shown a message. For filtered exchanges, a missing close
            // price ends processing instead.
            if (!SessionManager.restoreSoTimeout().getUserSetting().PriceQuoteTagFilteredForExchange(str2)) {
                if (str == null) {
                    if (ExtendedApplication.getTopActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                        hk.com.lanberel.util.AppUtils.getInstance().showMessageRes(getActivity(), StringIds.cK);
                    }
                    return;
                }
            } else if (hashMap2.get(PriceStreamingManager.TAG_KEY_3) == null) {
                return;
            }
            new StringBuilder("QuoteFragment before FDURLFormat 0 ").append(str2).append(" ").append(str3);
            String str4 = hashMap2.get(PriceStreamingManager.TAG_SOURCE);
            if (str2 != null && str3 != null) {
                try {
                    // Visibility of the chart and broker panels is only reset when the product
                    // changes. Any failure is ignored, so the quote update still goes ahead.
                    if (!str2.equals(getQuote().getExchangeCode()) || !str3.equals(getQuote().getCode())) {
                        if (SessionManager.restoreSoTimeout().getUserSetting() != null && SessionManager.restoreSoTimeout().getUserSetting().LanberelReutersMarketDataEnabledForExchange(str2)) {
                            getChartView().setVisibility(8);
                            getBrokerLayout().setVisibility(8);
                            getActionImageview().setVisibility(8);
                            updateTextSizes();
                        } else if (ExtendedApplication.isFundDealingEnabled) {
                            getChartView().setVisibility(8);
                            getBrokerLayout().setVisibility(0);
                            getChartFrameLayout().setVisibility(0);
                        } else {
                            getChartView().setVisibility(0);
                            getBrokerLayout().setVisibility(0);
                            getActionImageview().setVisibility(0);
                            updateTextSizes();
                        }
                    }
                } catch (Throwable th) {
                }
                String format = String.format("%s:%s", new Object[]{str2, str3});
                new StringBuilder("QuoteFragment before FDURLFormat 0 ").append(str2).append(" ").append(str3);
                // Only local quotes, or a reply whose "exchange:code" matches the last code asked
                // of either price source, may change the screen. A late reply for a product the
                // user has already left is dropped here.
                if (!str4.equals("QUOTE_LOCAL_NON_BLOCK") && !str4.equals("QUOTE_LOCAL") && !PriceStreamingManager.restoreSoTimeout().matchesLastCodeString(format) && !AlternatePriceApi.getInstance().matchesLastCodeString(format)) {
                    return;
                }
                // A reply for a different product is only taken when the price feed currently
                // allows the product code to change. Otherwise an unrelated tick could swap the
                // displayed stock.
                if ((str2.equals(getQuote().getExchangeCode()) && str3.equals(getQuote().getCode())) || PriceStreamingManager.restoreSoTimeout().isProductCodeChangeAllowed()) {
                    new StringBuilder("QuoteFragment before FDURLFormat 1 ").append(str2).append(" ").append(str3).append(" ").append(getQuote().getCode());
                    // The quote is rebuilt from scratch only when the product changed or the
                    // current quote is still a non-blocking placeholder. Plain ticks for the same
                    // product skip down to the field update below.
                    if (!str3.equals(getQuote().getCode()) || (getQuote() != null && getQuote().command.equals("QUOTE_LOCAL_NON_BLOCK"))) {
                        new StringBuilder("QuoteFragment before FDURLFormat ").append(str2).append(" ").append(str3);
                        try {
                            // A new Quote is built from the current one and swapped in with
                            // setQuote2. Views never see a half-updated object while its flags are
                            // being recomputed.
                            final Quote quote = new Quote(getQuote());
                            quote.command = str4;
                            if (!str4.equals("QUOTE_LOCAL_NON_BLOCK")) {
                                // Delayed-source and local quotes are never real-time. A
                                // non-blocking local quote keeps the isRealTime value it copied,
                                // so an entitlement set earlier is not cleared by a placeholder.
                                quote.isRealTime = !str4.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE) && !str4.equals("QUOTE_LOCAL");
                                new StringBuilder("AYQuoteFragment3-1 ").append(SessionManager.restoreSoTimeout().getUserSetting().LanberelReutersExchangeEntitlement);
                                String LanberelReutersMarketDepthForExchange = SessionManager.restoreSoTimeout().getUserSetting().LanberelReutersMarketDepthForExchange(str2);
                                String LanberelReutersEntitlementForExchange = SessionManager.restoreSoTimeout().getUserSetting().LanberelReutersEntitlementForExchange(str2);
                                // When both per-exchange entitlement values exist, they override
                                // the source-based flag. A market depth value of "1" means not
                                // real-time, and entitlement "R" or "S" counts as real-time
                                // entitlement.
                                if (!(LanberelReutersMarketDepthForExchange == null || LanberelReutersEntitlementForExchange == null)) {
                                    quote.isRealTime = !LanberelReutersMarketDepthForExchange.equals("1");
                                    quote.isRealTimeEntitlement = LanberelReutersEntitlementForExchange.equals("R") || LanberelReutersEntitlementForExchange.equals("S");
                                    new StringBuilder("AYQuoteFragment3-isRealTime").append(quote.getCode());
                                    new StringBuilder("AYQuoteFragment3-isRealTime").append(quote.getExchangeCode());
                                    new StringBuilder("AYQuoteFragment3-isRealTime").append(quote.isRealTime);
                                    new StringBuilder("AYQuoteFragment3-isRealTimeEntitlement").append(quote.isRealTimeEntitlement);
                                    String str5 = hashMap2.get(PriceStreamingManager.TAG_KEY_72);
                                    if (str5 != null) {
                                        quote.yield = CommonUtils.parseDoubleSafe(str5);
                                    }
                                    String str6 = hashMap2.get(PriceStreamingManager.TAG_KEY_90);
                                    if (str6 != null) {
                                        quote.p_e = CommonUtils.parseDoubleSafe(str6);
                                    }
                                    String str7 = hashMap2.get(PriceStreamingManager.TAG_KEY_91);
                                    if (str7 != null) {
                                        quote.setMarketCapDoubleString(str7);
                                    }
                                    String str8 = hashMap2.get(PriceStreamingManager.TAG_KEY_92);
                                    if (str8 != null) {
                                        quote.week52High = CommonUtils.parseDoubleSafe(str8);
                                    }
                                    String str9 = hashMap2.get(PriceStreamingManager.TAG_KEY_93);
                                    if (str9 != null) {
                                        quote.week52Low = CommonUtils.parseDoubleSafe(str9);
                                    }
                                    // These reuse the same tags as week52High and week52Low, so
                                    // the date fields get the same raw strings as the prices.
                                    String str10 = hashMap2.get(PriceStreamingManager.TAG_KEY_92);
                                    if (str10 != null) {
                                        quote.week52HighDate = str10;
                                    }
                                    String str11 = hashMap2.get(PriceStreamingManager.TAG_KEY_93);
                                    if (str11 != null) {
                                        quote.week52LowDate = str11;
                                    }
                                }
                            }
                            quote.isQuoteLocal = str4.equals("QUOTE_LOCAL");
                            // For this package, SHA and SZA quotes are always flagged not
                            // real-time, whatever the feed or entitlement says. The same override
                            // is repeated for the ongoing update further down.
                            if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade") && (str2.equals("SHA") || str2.equals("SZA"))) {
                                quote.isRealTime = false;
                            }
                            quote.setName(hashMap2.get(PriceStreamingManager.TAG_NAME));
                            quote.setCode(str3);
                            quote.setExchangeCode(str2);
                            quote.type = 2;
                            TradeUtils.getInstance();
                            quote.market = TradeUtils.getHkFlag(quote.getStock().getCode());
                            quote.isSHHK = false;
                            quote.isSZHK = false;
                            String shaProductCode = AHMapping.getInstance().shaProductCode(quote.getStock().getCode());
                            String hkexProductCode = AHMapping.getInstance().hkexProductCode(quote.getStock().getCode());
                            // Each flag records whether the code has a counterpart on the other
                            // side of the A/H mapping. setAShare takes the HKEX-side lookup and
                            // setHShare the SHA-side lookup.
                            boolean z = shaProductCode != null;
                            boolean z2 = hkexProductCode != null;
                            quote.setAShare(z2);
                            quote.setHShare(z);
                            // The suspension check is asynchronous. Its reply arrives in
                            // onResponse2, which marks the quote suspended only if it still
                            // matches the exchange and code.
                            if (SessionManager.restoreSoTimeout().getUserSetting().QuoteCheckProductSuspend()) {
                                SessionManager.restoreSoTimeout().setThirdCallback(this);
                                OrderSubmitter.getInstance2();
                                OrderSubmitter.requestProductInfo(str2, str3);
                            }
                            new StringBuilder("currnetQuoteAH : ").append(z2).append(" ").append(z).append(" ").append(quote.getStock().getExchangeCode()).append(" ").append(quote.getStock().getCode());
                            QuoteManager.getInstance().setQuote(quote);
                            setQuote2(quote);
                            String format2 = String.format(SessionManager.restoreSoTimeout().getUserSetting().FDURLFormatCfg(), new Object[]{quote.getCode(), QuoteManager.getInstance().getLanberelWebServiceAuthCode(), WebServiceAuth.getInstance().getLanberelWebServiceLanguage()});
                            // Extra fundamentals come from an HTTP lookup only for HKEX. Other
                            // exchanges keep whatever the stream supplied.
                            if (str2.equals("HKEX")) {
                                HttpClient2.getInstance().get(format2, new okhttp3.Callback() {
                                    @Override
                                    public final void onFailure(okhttp3.Call call, IOException iOException) {
                                    }

                                    @Override
                                    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                        // Throwing here goes to the HTTP client, not the UI. The
                                        // quote keeps its streamed values when the lookup fails.
                                        if (!response.isSuccessful()) {
                                            throw new IOException("Unexpected code ".concat(String.valueOf(response)));
                                        }
                                        try {
                                            final JSONObject jSONObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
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
                                                        String string = jSONObject.getString("pt");
                                                        cq.isSHHK = "Y".equals(jSONObject.getString("sh"));
                                                        cq.isSZHK = "Y".equals(jSONObject.getString("sz"));
                                                        // The product-type letter maps to quote.type: S and E
                                                        // both become 2, W becomes 3, and C becomes 4. Any
                                                        // other letter leaves the type that was already set.
                                                        if (string.equals("S")) {
                                                            cq.type = 2;
                                                        } else if (string.equals("E")) {
                                                            cq.type = 2;
                                                        } else if (string.equals("W")) {
                                                            cq.type = 3;
                                                        } else if (string.equals("C")) {
                                                            cq.type = 4;
                                                        }
                                                        cq.p_e = CommonUtils.getJsonDouble(jSONObject, "pe");
                                                        cq.yield = CommonUtils.getJsonDouble(jSONObject, "y");
                                                        cq.setMarketCap(CommonUtils.getJsonAbbreviated(jSONObject, "mc"));
                                                        cq.month1Low = CommonUtils.getJsonDouble(jSONObject, "ml");
                                                        cq.month1High = CommonUtils.getJsonDouble(jSONObject, "mh");
                                                        cq.week52Low = CommonUtils.getJsonDouble(jSONObject, "yl");
                                                        cq.week52High = CommonUtils.getJsonDouble(jSONObject, "yh");
                                                        cq.callPrice = CommonUtils.getJsonDouble(jSONObject, "cp");
                                                        cq.e_price = CommonUtils.getJsonDouble(jSONObject, "sp");
                                                        cq.i_v = CommonUtils.getJsonDouble(jSONObject, "iv");
                                                        cq.daysToExp = CommonUtils.getJsonInt(jSONObject, "dte");
                                                        cq.isc = CommonUtils.getJsonLong(jSONObject, "isc");
                                                        cq.egRatio = CommonUtils.getJsonDouble(jSONObject, "eg");
                                                        cq.calculate();
                                                        QuoteFragment2.this.updatePropertyPairs();
                                                    } catch (Exception e5) {
                                                        e5.printStackTrace();
                                                    }
                                                }
                                            });
                                            new StringBuilder().append(getClass().toString()).append(" onStockDidChange ");
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // With fund dealing enabled, the chart frame replaces the image chart.
                        // Otherwise the chart image is reloaded for the new product.
                        if (ExtendedApplication.isFundDealingEnabled) {
                            getChartView().setVisibility(8);
                            getBrokerLayout().setVisibility(0);
                            getChartFrameLayout().setVisibility(0);
                            onChartFrameChanged();
                        } else {
                            onBrokerLayoutChanged();
                        }
                        updatePropertyPairs();
                    }
                    // From here on, every accepted tick updates the live quote object in place,
                    // including the first tick of a new product after it was swapped in above.
                    Quote quote2 = getQuote();
                    // With this flag set, the name comes from message code 24, or from message
                    // code 25 when the app language is not 1. The plain name tag is used when code
                    // 25 is absent.
                    if (ExtendedApplication.isRiskWarningShown) {
                        PriceStreamingManager.restoreSoTimeout();
                        String quoteValue = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode24);
                        if (LanguageManager.getInstance().getCurrentAppLangauge() != 1) {
                            PriceStreamingManager.restoreSoTimeout();
                            quoteValue = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode25);
                            if (quoteValue == null) {
                                quoteValue = hashMap2.get(PriceStreamingManager.TAG_NAME);
                            }
                        }
                        quote2.setName(quoteValue);
                    } else {
                        quote2.setName(hashMap2.get(PriceStreamingManager.TAG_NAME));
                    }
                    quote2.setCode(str3);
                    TradeUtils.getInstance();
                    quote2.market = TradeUtils.getHkFlag(quote2.getStock().getCode());
                    String str12 = hashMap2.get(PriceStreamingManager.TAG_KEY_30);
                    if (!(str12 == null || str12.equals(""))) {
                        quote2.setStatus(str12);
                    }
                    quote2.nominal = CommonUtils.parseDoubleSafe(str);
                    quote2.open = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_4));
                    quote2.high = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_5));
                    quote2.low = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_6));
                    quote2.setVolume(hashMap2.get(PriceStreamingManager.TAG_KEY_7));
                    PriceStreamingManager.restoreSoTimeout();
                    String quoteValue2 = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode158);
                    if (quoteValue2 != null) {
                        quote2.month1Low = CommonUtils.parseDoubleSafe(quoteValue2);
                    }
                    PriceStreamingManager.restoreSoTimeout();
                    String quoteValue3 = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode157);
                    if (quoteValue3 != null) {
                        quote2.month1High = CommonUtils.parseDoubleSafe(quoteValue3);
                    }
                    PriceStreamingManager.restoreSoTimeout();
                    String quoteValue4 = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode160);
                    if (quoteValue4 != null) {
                        quote2.week52Low = CommonUtils.parseDoubleSafe(quoteValue4);
                    }
                    PriceStreamingManager.restoreSoTimeout();
                    String quoteValue5 = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode159);
                    if (quoteValue5 != null) {
                        quote2.week52High = CommonUtils.parseDoubleSafe(quoteValue5);
                    }
                    String quoteValue6 = hashMap2.get(PriceStreamingManager.TAG_KEY_39);
                    if (quoteValue6 != null) {
                        // A value longer than 9 characters is taken as a full timestamp. A shorter
                        // one is treated as time-only and gets today's local date added. For
                        // example "10:15:30" becomes "2024-01-02 10:15:30" if today is that date.
                        if (quoteValue6.length() > 9) {
                            quote2.date = quoteValue6;
                        } else {
                            long time = new Date().getTime();
                            quote2.date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Long.valueOf(time)) + " " + quoteValue6;
                        }
                    } else {
                        quote2.date = hashMap2.get(PriceStreamingManager.TAG_UPDATE_TIME);
                    }
                    quote2.setTurnover(hashMap2.get(PriceStreamingManager.TAG_KEY_8));
                    // All 11 queue slots are reset first, so levels from the previous product or
                    // tick never linger when the new message carries fewer levels.
                    int i = 0;
                    while (i < 11) {
                        quote2.askBrokers[i] = 0;
                        quote2.bidBrokers[i] = 0;
                        quote2.askPrices[i] = 0.0d;
                        quote2.bidPrices[i] = 0.0d;
                        quote2.askVolumes[i] = "";
                        quote2.bidVolumes[i] = "";
                        i++;
                    }
                    this.bidAskExpandLayout2 = getBidaskexpandlayout();
                    this.bidAskExpandLayout2.setVisibility(0);
                    quote2.askPrices[0] = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_12));
                    quote2.askVolumes[0] = hashMap2.get(PriceStreamingManager.TAG_KEY_25);
                    quote2.bidPrices[0] = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_11));
                    quote2.bidVolumes[0] = hashMap2.get(PriceStreamingManager.TAG_KEY_24);
                    quote2.close = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_3));
                    quote2.setCCY(hashMap2.get(PriceStreamingManager.TAG_KEY_28));
                    quote2.lot = CommonUtils.parseIntSafe(hashMap2.get(PriceStreamingManager.TAG_STATUS));
                    if (!str4.equals("QUOTE_LOCAL_NON_BLOCK")) {
                        quote2.isRealTime = !str4.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE) && !str4.equals("QUOTE_LOCAL");
                    }
                    quote2.isQuoteLocal = str4.equals("QUOTE_LOCAL");
                    if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade") && (str2.equals("SHA") || str2.equals("SZA"))) {
                        quote2.isRealTime = false;
                    }
                    PriceStreamingManager.restoreSoTimeout();
                    this.spreadTableCode = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode210);
                    // With this flag set, tick sizes come from the spread table code sent by the
                    // feed rather than the exchange default. P/E and yield are derived locally
                    // from the nominal price.
                    if (ExtendedApplication.isRiskWarningShown) {
                        try {
                            TradeUtils.getInstance();
                            quote2.spreadDown = TradeUtils.getLadderTickSizeAlt(this.spreadTableCode, quote2.bidPrices[0]);
                            TradeUtils.getInstance();
                            quote2.spreadUp = TradeUtils.getLadderTickSizeAlt(this.spreadTableCode, quote2.askPrices[0]);
                            if (!SessionManager.restoreSoTimeout().hasDelayedEntitlement(str2)) {
                                PriceStreamingManager.restoreSoTimeout();
                                String quoteValue7 = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode28);
                                PriceStreamingManager.restoreSoTimeout();
                                String quoteValue8 = PriceStreamingManager.getQuoteValue(hashMap2, PriceQuoteManager.msgCode29);
                                // For example, a price of 10 with message 28 equal to 2 gives P/E
                                // 5. A message 29 value of 0.5 gives a yield of 0.5 / 10 * 100 =
                                // 5. A missing or zero value throws or yields Infinity; the catch
                                // only skips the rest of this block.
                                quote2.p_e = Double.parseDouble(str) / Double.parseDouble(quoteValue7);
                                quote2.yield = (Double.parseDouble(quoteValue8) / Double.parseDouble(str)) * 100.0d;
                                new StringBuilder("here 3").append(quote2.p_e).append(", ").append(quote2.yield);
                            }
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                    } else {
                        TradeUtils.getInstance();
                        quote2.spreadDown = TradeUtils.getTickSizeInclusive(str2, quote2.bidPrices[0]);
                        TradeUtils.getInstance();
                        quote2.spreadUp = TradeUtils.getTickSizeInclusive(str2, quote2.askPrices[0]);
                    }
                    String quoteValue9 = hashMap2.get(PriceStreamingManager.TAG_KEY_26);
                    String quoteValue10 = hashMap2.get(PriceStreamingManager.TAG_KEY_16);
                    String quoteValue11 = hashMap2.get(PriceStreamingManager.TAG_KEY_17);
                    if (quoteValue9 != null) {
                        String[] split = quoteValue9.split("@");
                        if (split != null) {
                            quote2.transTimes.clear();
                            for (String str13 : split) {
                                quote2.transTimes.add(str13);
                            }
                        }
                    }
                    if (quoteValue10 != null) {
                        // Broker ID lists are separated by ",,,,,@". Any leftover ",,,,," or "@"
                        // on the last piece is stripped, so each list entry holds a bare ID.
                        String[] split2 = quoteValue10.split(",,,,,@");
                        if (split2 != null) {
                            quote2.bidBrokerIDs.clear();
                            for (String replace : split2) {
                                quote2.bidBrokerIDs.add(replace.replace(",,,,,", "").replace("@", ""));
                            }
                        }
                    }
                    if (quoteValue11 != null) {
                        String[] split3 = quoteValue11.split(",,,,,@");
                        if (split3 != null) {
                            quote2.askBrokerIDs.clear();
                            for (String replace2 : split3) {
                                quote2.askBrokerIDs.add(replace2.replace(",,,,,", "").replace("@", ""));
                            }
                        }
                    }
                    // Queue levels are "broker,price,volume" entries separated by '@'
                    String quoteValue12 = hashMap2.get(PriceStreamingManager.TAG_BID);
                    if (quoteValue12 != null) {
                        // Each '@'-separated entry fills queue levels 1..10; level 0 stays the
                        // best bid from its own tags. Entries with fewer than three comma fields
                        // leave their level zeroed. For example "1234,10.5,2000@5678,10.4,1000"
                        // sets bidBrokers[1]=1234, bidPrices[1]=10.5, bidVolumes[1]="2000" and the
                        // same for level 2.
                        String[] split4 = quoteValue12.split("@");
                        if (split4 != null) {
                            for (int i2 = 1; i2 < 11; i2++) {
                                quote2.bidBrokers[i2] = 0;
                                quote2.bidPrices[i2] = 0.0d;
                                quote2.bidVolumes[i2] = "";
                            }
                            // Caps at 11 entries so that i3 + 1 never goes past index 11. The
                            // arrays are indexed 0..10 in the clearing loops, so an 11th entry
                            // writes index 11 and relies on the arrays being at least 12 long.
                            int length = split4.length < 11 ? split4.length : 11;
                            for (int i3 = 0; i3 < length; i3++) {
                                String[] split5 = split4[i3].split(",");
                                if (split5.length >= 3) {
                                    quote2.bidBrokers[i3 + 1] = CommonUtils.parseIntSafe(split5[0]);
                                    // An empty price on the first entry means the feed left it
                                    // blank. It falls back to the best bid tag so that level 1
                                    // never reads as 0 while a best bid exists.
                                    if (i3 == 0 && split5[1].equals("")) {
                                        quote2.bidPrices[i3 + 1] = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_11));
                                    } else {
                                        quote2.bidPrices[i3 + 1] = CommonUtils.parseDoubleSafe(split5[1]);
                                    }
                                    quote2.bidVolumes[i3 + 1] = split5[2];
                                }
                            }
                        }
                    }
                    String quoteValue13 = hashMap2.get(PriceStreamingManager.TAG_ASK);
                    if (quoteValue13 != null) {
                        // This mirrors the bid parsing: levels 1..10 are cleared, then refilled
                        // from '@'-separated "broker,price,volume" entries. An empty first price
                        // falls back to the best ask tag.
                        String[] split6 = quoteValue13.split("@");
                        if (split6 != null) {
                            for (int i4 = 1; i4 < 11; i4++) {
                                quote2.askBrokers[i4] = 0;
                                quote2.askPrices[i4] = 0.0d;
                                quote2.askVolumes[i4] = "";
                            }
                            int length2 = split6.length < 11 ? split6.length : 11;
                            for (int i5 = 0; i5 < length2; i5++) {
                                String[] split7 = split6[i5].split(",");
                                if (split7.length >= 3) {
                                    quote2.askBrokers[i5 + 1] = CommonUtils.parseIntSafe(split7[0]);
                                    if (i5 == 0 && split7[1].equals("")) {
                                        quote2.askPrices[i5 + 1] = CommonUtils.parseDoubleSafe(hashMap2.get(PriceStreamingManager.TAG_KEY_12));
                                    } else {
                                        quote2.askPrices[i5 + 1] = CommonUtils.parseDoubleSafe(split7[1]);
                                    }
                                    quote2.askVolumes[i5 + 1] = split7[2];
                                }
                            }
                        }
                    }
                    // When the queue gave no level 1, level 1 is copied from level 0. This way the
                    // board's top row still shows the best ask and bid, and their volumes, when
                    // only the summary tags arrived.
                    if (quote2.askPrices[1] == 0.0d) {
                        quote2.askPrices[1] = quote2.askPrices[0];
                    }
                    if (quote2.askVolumes[1].equals("")) {
                        quote2.askVolumes[1] = quote2.askVolumes[0];
                    }
                    if (quote2.bidPrices[1] == 0.0d) {
                        quote2.bidPrices[1] = quote2.bidPrices[0];
                    }
                    if (quote2.bidVolumes[1].equals("")) {
                        quote2.bidVolumes[1] = quote2.bidVolumes[0];
                    }
                    quote2.calculate();
                    updateTotalAmount();
                    new StringBuilder().append(getClass().toString()).append(" Before reload data ");
                    reloadData();
                    new StringBuilder().append(getClass().toString()).append(" After reload data ");
                    new StringBuilder("updateqty updatePriceIfEmptyStatic : ").append(OrderInputFragment.getSharedInstance().getOrderInputModel().qty).append("<<>>").append(OrderInputFragment.getSharedInstance().getOrderInputModel().price);
                    // The order ticket is updated last, after the quote is fully populated and
                    // calculated, so that it reads consistent prices.
                    OrderInputFragment.setDefaultPrice(hashMap2.get(PriceStreamingManager.TAG_PLACEHOLDER));
                    OrderInputFragment.onQuoteUpdate(str2, quote2, (Quote) null, false);
                    new StringBuilder("updateqty : ").append(OrderInputFragment.getSharedInstance().getOrderInputModel().qty).append("<<>>").append(OrderInputFragment.getSharedInstance().getOrderInputModel().price);
                    return;
                }
            }
        } catch (Exception e4) {
            new StringBuilder().append(getClass().toString()).append(" Exception_here , full update cannot be done ").append(e4.getMessage());
            e4.printStackTrace();
        }
    }

    private String buildChartUrl(String str) {
        TradeUtils.getInstance();
        String exchangeForCode = TradeUtils.exchangeForCode(str);
        TradeUtils.getInstance();
        String chartProductCode = TradeUtils.marketForCode(str);
        int width = getChartView().getWidth();
        int height = getChartView().getHeight();
        // The chart is requested at a fraction of the view size, which grows with width. For
        // example, a width of 800 asks for 200, 500 asks for 166, and 300 asks for 150. Views of
        // 200 or less are requested at full size.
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
        int realtimeFlag = SessionManager.restoreSoTimeout().hasRealtimeEntitlement(exchangeForCode) ? 1 : 0;
        // The chart URL pattern is filled with code, chart code, 0, width, height, and a realtime
        // flag of 1 or 0.
        return String.format(ExtendedApplication.selectedLanguageTag, new Object[]{str, chartProductCode, Integer.valueOf(0), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(realtimeFlag)});
    }

    @Override
    public final void onResponse2(XmlRequest xmlRequest, XMLApiResponseMessage xMLApiResponseMessage, int i) {
        if (xMLApiResponseMessage != null) {
            if (xMLApiResponseMessage instanceof mg_quote_enq_response) {
                mg_quote_enq_response mg_quote_enq_response = (mg_quote_enq_response) xMLApiResponseMessage;
                String exchange_code = mg_quote_enq_response.exchange_code;
                // The gateway reply is merged into a new quote from the current one, and shown
                // with the same sequence as a streamed tick.
                Quote newQuote = mg_quote_enq_response.newQuote(getQuote());
                setQuote2(newQuote);
                QuoteManager.getInstance().setQuote(newQuote);
                this.bidAskExpandLayout2 = getBidaskexpandlayout();
                this.bidAskExpandLayout2.setVisibility(0);
                updateTotalAmount();
                reloadData();
                OrderInputFragment.onQuoteUpdate(exchange_code, newQuote, (Quote) null, false);
            } else if (xMLApiResponseMessage instanceof product_info_enq_response) {
                product_info_enq_response product_info_enq_response = (product_info_enq_response) xMLApiResponseMessage;
                Quote quote = getQuote();
                String str = product_info_enq_response.exchange_code;
                String str2 = product_info_enq_response.product_code;
                try {
                    // Only a suspension status "S" for the product still on screen is applied.
                    // Other statuses leave the quote unchanged.
                    if (quote.getExchangeCode().equals(str) && quote.getCode().equals(str2) && product_info_enq_response.status.equals("S")) {
                        quote.setStatus(product_info_enq_response.status);
                        updateSuspendedState();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onShareToggleClicked(View view) {
        super.onShareToggleClicked(view);
        try {
            new StringBuilder("ahShareToggleImageView : base ").append(getQuote().getStock().getCode());
            String str = null;
            String hkexProductCode = AHMapping.getInstance().hkexProductCode(getQuote().getStock().getCode());
            String shaProductCode = AHMapping.getInstance().shaProductCode(getQuote().getStock().getCode());
            if (hkexProductCode != null) {
                str = hkexProductCode;
            } else if (shaProductCode != null) {
                str = shaProductCode;
            }
            if (str != null) {
                final String str2 = str;
                // Posting the reload broadcast is delayed 100 ms. The receiver then loads the
                // paired A/H counterpart, and the HKEX mapping is preferred.
                AppUtils.postDelayed2(new Runnable() {
                    @Override
                    public final void run() {
                        AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("AYQuoteReload", "AYStockCode", str2));
                    }
                }, 100);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onSearchQuery(String str) {
    }

    @Override
    public final void onProductSelected(product_lite_response_product product_lite_response_product) {
        try {
            String str = product_lite_response_product.product_code;
            String str2 = product_lite_response_product.exchange_code;
            String str3 = product_lite_response_product.counter_id;
            if (str == null) {
                return;
            }
            String trimmed = str.trim();
            if (trimmed.length() > 0) {
                String str4 = str2;
                if (CommonUtils.isNullOrEmpty(str2)) {
                    TradeUtils.getInstance();
                    str4 = TradeUtils.exchangeForCode(trimmed);
                }
                new StringBuilder("goToSearchResult : ").append(trimmed).append(" ").append(str2).append(" ").append(SessionManager.restoreSoTimeout().getUserSetting().shouldApplyPriceFilterAfterSearch(str4));
                if (SessionManager.restoreSoTimeout().getUserSetting().shouldApplyPriceFilterAfterSearch(str4)) {
                    PriceStreamingManager.restoreSoTimeout().setCallback(this);
                    AlternatePriceApi.getInstance().setCallback(this);
                    // For filtered exchanges, only a local quote is posted. For others, a
                    // non-blocking local quote shows at once, then a live quote or a counter quote
                    // follows.
                    HashMap<Integer, String> buildLocalQuote = PriceStreamingManager.buildLocalQuote(str4, trimmed, product_lite_response_product.name);
                    PriceStreamingManager.restoreSoTimeout().postQuoteWithRefresh(buildLocalQuote);
                    TradeUtils.getInstance().sendDisclaimerBroadcast(str4, trimmed);
                    return;
                }
                PriceStreamingManager.restoreSoTimeout().setCallback(this);
                AlternatePriceApi.getInstance().setCallback(this);
                HashMap<Integer, String> buildNonBlockLocalQuote = PriceStreamingManager.buildNonBlockLocalQuote(str4, trimmed, product_lite_response_product.name);
                PriceStreamingManager.restoreSoTimeout().postQuoteFast(buildNonBlockLocalQuote);
                if (ExtendedApplication.phillipLogicEnabled) {
                    TradeUtils.getInstance().sendDisclaimerBroadcast(str4, trimmed);
                    if (!(str4 == null || trimmed == null || str4.equals("") || trimmed.equals(""))) {
                        SessionManager.restoreSoTimeout().setThirdCallback(this);
                        OrderSubmitter.getInstance2();
                        OrderSubmitter.requestQuote(str3, SessionManager.restoreSoTimeout().get__phillip_login_id(), SessionManager.restoreSoTimeout().get__phillip_session_id());
                    }
                    return;
                }
                updateQuote(str4, trimmed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError() {
    }

    private void updateTotalAmount() {
        Quote quote = getQuote();
        this.bidAskBoard = getBidAskBoard();
        LinearLayout linearLayout = (LinearLayout) this.bidAskBoard.getRootView().findViewById(ViewIds.aO);
        LinearLayout linearLayout2 = (LinearLayout) this.bidAskBoard.getRootView().findViewById(ViewIds.ae);
        // Price rows only become clickable, and the expand toggle only gets a listener, for
        // real-time quotes. Delayed quotes leave whatever listeners were set earlier.
        if (quote.isRealTime) {
            if (linearLayout != null) {
                for (int i2 = 0; i2 < linearLayout.getChildCount(); i2++) {
                    final int counter = i2;
                    ((TextView) linearLayout.getChildAt(i2)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Quote cq = QuoteFragment2.this.getQuote();
                            new StringBuilder("cq.bidPrices[counter] = ").append(cq.bidPrices[counter]);
                            String str = "" + cq.bidPrices[counter];
                            if (ExtendedApplication.isRiskWarningShown) {
                                // Step down from the best bid by one tick per queue level
                                double d = cq.bidPrices[0];
                                // Ladder stepping needs real-time entitlement and a spread table
                                // code. The != compares references, so only the literal empty
                                // string instance is excluded. Otherwise d stays the best bid.
                                if ((SessionManager.restoreSoTimeout().hasRealtimeEntitlement(QuoteFragment2.this.getQuote().getExchangeCode()) || SessionManager.restoreSoTimeout().handleConnectionError(cq.market)) && QuoteFragment2.this.spreadTableCode != "") {
                                    // Row counter gets counter - 1 tick steps. Rows 0 and 1 both
                                    // give the best bid, and row 3 gives two ticks below it.
                                    // Stepping stops once the price is no longer positive.
                                    for (int level = 1; level < counter; level++) {
                                        if (d > 0.0d) {
                                            TradeUtils.getInstance();
                                            d -= TradeUtils.getLadderTickSize(QuoteFragment2.this.spreadTableCode, d);
                                        }
                                    }
                                }
                                str = FormatUtils.formatPriceAdaptive(d);
                            }
                            // When no order ticket exists yet, one is opened for the current
                            // product before the chosen price is passed on.
                            if (OrderInputFragment.getSharedInstance() == null) {
                                AppWrapper wrapperInstance = WrapperHolder.getWrapperInstance();
                                QuoteFragment2 quoteFragment2 = QuoteFragment2.this;
                                wrapperInstance.showMessage(quoteFragment2, quoteFragment2.getQuote().getExchangeCode(), QuoteFragment2.this.getQuote().getCode(), QuoteFragment2.this.getOrderLayoutId());
                            }
                            AppWrapper wrapperInstance2 = WrapperHolder.getWrapperInstance();
                            QuoteFragment2.this.getQuote().getExchangeCode();
                            QuoteFragment2.this.getQuote().getCode();
                            wrapperInstance2.setLanguage(str);
                        }
                    });
                }
            }
            if (linearLayout2 != null) {
                for (int i3 = 0; i3 < linearLayout2.getChildCount(); i3++) {
                    final int counter = i3;
                    ((TextView) linearLayout2.getChildAt(i3)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Quote cq = QuoteFragment2.this.getQuote();
                            new StringBuilder("cq.askPrices[counter] = ").append(cq.askPrices[counter]);
                            String str = "" + cq.askPrices[counter];
                            if (ExtendedApplication.isRiskWarningShown) {
                                // Step up from the best ask by one tick per queue level
                                double d = cq.askPrices[0];
                                if ((SessionManager.restoreSoTimeout().hasRealtimeEntitlement(QuoteFragment2.this.getQuote().getExchangeCode()) || SessionManager.restoreSoTimeout().handleConnectionError(cq.market)) && QuoteFragment2.this.spreadTableCode != "") {
                                    // This is the mirror of the bid side: row counter is counter -
                                    // 1 ticks above the best ask.
                                    for (int level = 1; level < counter; level++) {
                                        if (d > 0.0d) {
                                            TradeUtils.getInstance();
                                            d += TradeUtils.getLadderTickSize(QuoteFragment2.this.spreadTableCode, d);
                                        }
                                    }
                                }
                                str = FormatUtils.formatPriceAdaptive(d);
                            }
                            if (OrderInputFragment.getSharedInstance() == null) {
                                AppWrapper wrapperInstance = WrapperHolder.getWrapperInstance();
                                QuoteFragment2 quoteFragment2 = QuoteFragment2.this;
                                wrapperInstance.showAlert(quoteFragment2, quoteFragment2.getQuote().getExchangeCode(), QuoteFragment2.this.getQuote().getCode(), QuoteFragment2.this.getOrderLayoutId());
                            }
                            AppWrapper wrapperInstance2 = WrapperHolder.getWrapperInstance();
                            QuoteFragment2.this.getQuote().getExchangeCode();
                            QuoteFragment2.this.getQuote().getCode();
                            wrapperInstance2.setLanguage(str);
                        }
                    });
                }
            }
            LinearLayout linearLayout3 = this.bidAskExpandLayout2;
            if (linearLayout3 != null) {
                linearLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int listItemHeight = QuoteFragment2.this.getListItemHeight();
                        TextView textView = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.aQ);
                        TextView textView2 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.aR);
                        TextView textView3 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.aS);
                        TextView textView4 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.aT);
                        TextView textView5 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.aP);
                        TextView textView6 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.ag);
                        TextView textView7 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.ah);
                        TextView textView8 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.ai);
                        TextView textView9 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.aj);
                        TextView textView10 = (TextView) QuoteFragment2.this.bidAskBoard.getRootView().findViewById(ViewIds.af);
                        TextView textView11 = (TextView) QuoteFragment2.this.bidAskExpandLayout2.getRootView().findViewById(ViewIds.aN);
                        // This toggles between a collapsed board of 6 rows and a full board of 11
                        // rows. For example, at the zoomed row height of 56 the board is 336 or
                        // 616 tall.
                        if (textView.getVisibility() == 0) {
                            textView.setVisibility(8);
                            textView2.setVisibility(8);
                            textView3.setVisibility(8);
                            textView4.setVisibility(8);
                            textView5.setVisibility(8);
                            textView6.setVisibility(8);
                            textView7.setVisibility(8);
                            textView8.setVisibility(8);
                            textView9.setVisibility(8);
                            textView10.setVisibility(8);
                            ViewGroup.LayoutParams layoutParams = QuoteFragment2.this.bidAskBoard.getLayoutParams();
                            layoutParams.height = listItemHeight * 6;
                            QuoteFragment2.this.bidAskBoard.setLayoutParams(layoutParams);
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1, 10.0f);
                            QuoteFragment2.this.bidAskExpandLayout2.setLayoutParams(layoutParams2);
                            textView11.setText(QuoteFragment2.this.getActivity().getString(StringIds.db));
                            return;
                        }
                        textView.setVisibility(0);
                        textView2.setVisibility(0);
                        textView3.setVisibility(0);
                        textView4.setVisibility(0);
                        textView5.setVisibility(0);
                        textView6.setVisibility(0);
                        textView7.setVisibility(0);
                        textView8.setVisibility(0);
                        textView9.setVisibility(0);
                        textView10.setVisibility(0);
                        ViewGroup.LayoutParams layoutParams3 = QuoteFragment2.this.bidAskBoard.getLayoutParams();
                        layoutParams3.height = listItemHeight * 11;
                        QuoteFragment2.this.bidAskBoard.setLayoutParams(layoutParams3);
                        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -1, 20.0f);
                        QuoteFragment2.this.bidAskExpandLayout2.setLayoutParams(layoutParams4);
                        textView11.setText(QuoteFragment2.this.getActivity().getString(StringIds.dc));
                    }
                });
            }
        }
    }

    private final class QuoteBroadcastReceiver extends BroadcastReceiver {
        private QuoteBroadcastReceiver() {
        }

        QuoteBroadcastReceiver(byte b) {
            this();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // A reload names a stock code and optionally an exchange. Without an exchange,
                    // the code is padded to 5 characters and the exchange is inferred from it.
                    // With an exchange, padding follows that exchange's rules.
                    if (intent.getAction().equals("AYQuoteReload")) {
                        String str = (String) intent.getSerializableExtra("AYStockCode");
                        PriceStreamingManager.restoreSoTimeout().setCallback(QuoteFragment2.this);
                        AlternatePriceApi.getInstance().setCallback(QuoteFragment2.this);
                        if (str != null) {
                            String str2 = (String) intent.getSerializableExtra("AYExchangeCode");
                            String str4;
                            if (str2 == null) {
                                TradeUtils.getInstance();
                                str4 = TradeUtils.padCodeTo5(str);
                                TradeUtils.getInstance();
                                str2 = TradeUtils.exchangeForCode(str4);
                            } else {
                                TradeUtils.getInstance();
                                str4 = TradeUtils.padCodeForExchange(str, str2);
                            }
                            String str5 = (String) intent.getSerializableExtra("AYProductName");
                            QuoteFragment2.this.getQuantityInput().setText("");
                            // Filtered exchanges, and unmapped China stocks when the CCOG price is
                            // off, get a local placeholder quote instead of a live subscription.
                            if (!SessionManager.restoreSoTimeout().getUserSetting().shouldApplyPriceFilterAfterSearch(str2)) {
                                if (SessionManager.restoreSoTimeout().getUserSetting().CCOGPriceEnabled()) {
                                    QuoteFragment2.this.updateQuote(str2, str4);
                                    return;
                                }
                                TradeUtils.getInstance();
                                if (!TradeUtils.isUnmappedChinaStock(str2, str4)) {
                                    QuoteFragment2.this.updateQuote(str2, str4);
                                    return;
                                }
                            }
                            HashMap<Integer, String> buildLocalQuote = PriceStreamingManager.buildLocalQuote(str2, str4, str5);
                            PriceStreamingManager.restoreSoTimeout().postQuoteWithRefresh(buildLocalQuote);
                            TradeUtils.getInstance().sendDisclaimerBroadcast(str2, str4);
                            return;
                        }
                        return;
                    } else if (intent.getAction().equals("AYQuoteOrderAction")) {
                        String str6 = (String) intent.getSerializableExtra("AYOrderActionEnabled");
                        // The disabled extra only needs to be present to trigger accept. The value
                        // itself is not read.
                        if (((String) intent.getSerializableExtra("AYOrderActionDisabled")) != null) {
                            OrderInputFragment.onAccept();
                        }
                        if (str6 == null) {
                            return;
                        }
                        String str7 = (String) intent.getSerializableExtra("AYStockCode");
                        if (str7 == null) {
                            // With no stock code, the order ticket opens for the current quote
                            // with action "12". This is skipped when no exchange is available and
                            // for one package.
                            if (SessionManager.restoreSoTimeout().getAvailExchange() != 0 && !QuoteFragment2.this.getActivity().getPackageName().equals("hk.com.lanberel.run.trade")) {
                                OrderInputFragment.showWithQuote(QuoteFragment2.this, QuoteFragment2.this.getOrderLayoutId(), QuoteFragment2.this.getQuote().getExchangeCode(), QuoteFragment2.this.getQuote(), "12");
                            }
                            return;
                        }
                        String str8 = (String) intent.getSerializableExtra("AYExchangeCode");
                        String str10;
                        if (str8 == null) {
                            TradeUtils.getInstance();
                            str10 = TradeUtils.padCodeTo5(str7);
                            TradeUtils.getInstance();
                            str8 = TradeUtils.exchangeForCode(str10);
                        } else {
                            TradeUtils.getInstance();
                            str10 = TradeUtils.padCodeForExchange(str7, str8);
                        }
                        String str11 = (String) intent.getSerializableExtra("AYProductName");
                        if (str11 == null) {
                            str11 = "";
                        }
                        if (QuoteFragment2.this.getQuote().getCode() != null) {
                            QuoteFragment2.this.getQuote().getCode().length();
                        }
                        if (SessionManager.restoreSoTimeout().getAvailExchange() != 0 && !QuoteFragment2.this.getActivity().getPackageName().equals("hk.com.lanberel.run.trade")) {
                            OrderInputFragment.showWithProduct(QuoteFragment2.this, QuoteFragment2.this.getOrderLayoutId(), str8, str10, str11, str6);
                            String str12 = (String) intent.getSerializableExtra("AYQty");
                            if (str12 != null) {
                                OrderInputFragment.setQtyFromQuote(str12);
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
