/*
 * Lists the account's positions, optionally narrowed to one market, and keeps their prices and
 * market values current from streamed quotes. onWillAppear registers the fragment as the session,
 * streaming and alternate-price callback, then requests the portfolio. onResponse either shows
 * every position (when the market argument is empty) or passes the response to reloadUIFromModel,
 * which filters the positions, subscribes to quotes and starts a countdown whose end requests the
 * portfolio again. Each quote then arrives in onQuotes, which finds the matching positions by
 * exchange and product code and writes price and price-times-quantity into the adapter's rows.
 * products, quoteKeys and refreshTimer are shared across these paths, and onWillHidden drops the
 * price callbacks, unregisters all prices and cancels the timer.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.PortfolioAdapter2;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class PortfolioFragment3 extends ExtendedFragment implements
        PriceListener, ResponseListener {

    protected String marketCode;
    protected TextView lastUpdatedText;
    public TextView marketStatusText;
    protected ArrayList<portfolio_response_product> products = null;
    protected ListView listView;
    protected PortfolioAdapter2 adapter = null;
    /**
     * At most one countdown runs at a time. reloadUIFromModel cancels the previous one before
     * creating another, and onWillHidden cancels it.
     */
    private CountDownTimer refreshTimer;

    /**
     * An empty or missing market argument makes onResponse show every position unfiltered and
     * without the countdown.
     */
    public static PortfolioFragment3 newInstance(String market) {
        PortfolioFragment3 f = new PortfolioFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("currentMarket", market);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_portfolio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // getArguments is read below without a null check, so the fragment must be created through
        // newInstance.
        this.listView = ((ListView) getView().findViewById(R.id.myListViewFragmentAll));
        this.lastUpdatedText = ((TextView) getView().findViewById(
                R.id.labelFooterLabel));
        // Defaults to an empty string so the isEmpty check in onResponse never sees null.
        marketCode = getArguments().getString("currentMarket", "");
        this.marketStatusText = ((TextView) getView()
                .findViewById(R.id.marketStatusLabel));
        if (adapter == null)
            adapter = new PortfolioAdapter2();
        listView.setDivider(null);
        listView.setAdapter(adapter);
        // When the disclaimer is required, the second header column is made visible. Any exception
        // raised while doing so is printed and otherwise ignored, so the screen still opens.
        if(ExtendedApplication.isDisclaimerRequired) { 
              try { 
                  getView().findViewById(R.id.fixedListColumn_2).setVisibility(View.VISIBLE); 
              }
              catch(Exception ex) { ex.printStackTrace(); }
          }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWillAppear() {
        // Registering before the request lets the portfolio reply reach onResponse. The two price
        // callbacks route quotes to onQuotes.
        SessionManager.getInstance().setCallback(this);
        OrderSubmitter.getInstance();
        OrderSubmitter.requestPortfolio();
        PriceStreamingManager.getInstance().setSecondCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
    }

    @Override
    public void onWillHidden() {
       SessionManager.getInstance().setLogoutCallback(null);
       PriceStreamingManager.getInstance().setSecondCallback(null);
       AlternatePriceApi.getInstance().setCallback(null);
       OrderSubmitter.getInstance();
       // Unregistering all prices stops quote streaming for the positions once the screen is
       // hidden.
       OrderSubmitter.unregisterAllPrices();
       
       // Cancelling the countdown keeps its onFinish from requesting the portfolio again while the
       // fragment is not shown.
       if(refreshTimer != null) refreshTimer.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the exchange and product pairs subscribed for the last portfolio response. onQuotes
     * does nothing while this is still null, that is, before the first response.
     */
    ArrayList<OrderSubmitter.ExchangeProduct> quoteKeys = null;

    public void hideLastUpdated() {
        lastUpdatedText.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(XmlRequest request, XMLApiResponseMessage message,
            int actionId) {
        if (message != null && message instanceof portfolio_response) {
            // An empty market shows all positions and skips the market status text and the
            // countdown. Any other value goes through reloadUIFromModel.
            if (marketCode.isEmpty()) {
                portfolio_response portfolioResponse = (portfolio_response) message;
                if (portfolioResponse != null
                        && portfolioResponse.product_pos != null) {
                    this.products = new ArrayList<portfolio_response_product>();
                    this.products = portfolioResponse.product_pos;
                    // One key is built per position, in list order.
                    quoteKeys = new ArrayList<OrderSubmitter.ExchangeProduct>();
                    for (int i = 0; i < this.products.size(); i++) {
                        portfolio_response_product product = this.products
                                .get(i);
                        quoteKeys
                                .add(new OrderSubmitter.ExchangeProduct(
                                        product.exchange_code,
                                        product.product_code));
                    }
                    // clear prices until quotes arrive
                    for (portfolio_response_product product : this.products) {
                        product.price = null;
                    }

                    adapter.setDataObject(this.products);
                    // onActivityCreated already attached the adapter, so this only attaches it
                    // when the list has none.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    PriceStreamingManager.getInstance().setSecondCallback(
                            this);
                    AlternatePriceApi.getInstance().setCallback(this);
                    OrderSubmitter.getInstance();
                    // Old subscriptions are dropped before the new keys are registered, so only
                    // the current positions keep streaming. The callbacks were set just above, so
                    // quotes for the new keys go to onQuotes.
                    OrderSubmitter.unregisterAllPrices();
                    // The risk-warning flag selects the registration call that takes extra flags.
                    // This unfiltered path passes true as the second argument, while
                    // reloadUIFromModel passes false.
                    if (ExtendedApplication.isRiskWarningShown) {
                        OrderSubmitter
                                .getInstance()
                                .registerExchangeProductsWithFlags(quoteKeys, true, false, true);
                    } else {
                        OrderSubmitter.getInstance().registerExchangeProducts(
                                quoteKeys, true);
                    }
                }
            } else {
                reloadUIFromModel((portfolio_response) message, marketCode);
            }
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void applyTheme() {
    }

    /**
     * Filters the positions to one market, subscribes to quotes, updates the footer and status
     * texts and restarts the auto-refresh countdown. response must be non-null, because the
     * last-updated text reads it after the guarded block.
     */
    public void reloadUIFromModel(portfolio_response response, String market) {

        if (response != null && response.product_pos != null) {
            this.products = new ArrayList<portfolio_response_product>();

            this.products = response.product_pos;

            new StringBuilder("reloadUIFromModel: check ")
                    .append(GsonHelper.toJson(products));

            quoteKeys = new ArrayList<OrderSubmitter.ExchangeProduct>();

            // products refers to the response's own list, so a copy is taken before that list is
            // cleared. The loop reads the copy and refills products with only the kept positions,
            // which changes response.product_pos in place.
            ArrayList<portfolio_response_product> todisplay = new ArrayList<portfolio_response_product>(
                    this.products);

            this.products.clear();
            for (int i = 0; i < todisplay.size(); i++) {
                portfolio_response_product product = todisplay.get(i);

                // Keys are added for every position, including those the filter drops, so quotes
                // are subscribed for the whole portfolio.
                quoteKeys.add(new OrderSubmitter.ExchangeProduct(
                        product.exchange_code, product.product_code));

                // "SHA" keeps both SHA and SZA positions. "OTHER" keeps the positions
                // SessionManager.isOutsideOtherCodes accepts. Any other market keeps only exact
                // exchange-code matches; for example, "US" keeps only positions whose exchange is
                // "US".
                if (market.equals("SHA")) {
                    if (product.exchange_code
                            .equals("SHA")
                            || product.exchange_code
                                    .equals("SZA")) {
                        this.products.add(product);
                    }
                } else if (market.equals("OTHER")) {
                    SessionManager.getInstance();
                    if (SessionManager
                            .isOutsideOtherCodes(market, product.exchange_code)) {
                        this.products.add(product);
                    }
                } else {
                    // filter by exchange code
                    if (product.exchange_code.equals(market)) {
                        this.products.add(product);
                    }
                }
            }

            // clear prices until quotes arrive
            for (portfolio_response_product product : this.products) {
                product.price = null;
            }

            adapter.setDataObject(this.products);
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            PriceStreamingManager.getInstance().setSecondCallback(this);
            AlternatePriceApi.getInstance().setCallback(this);
            if (ExtendedApplication.isRiskWarningShown) {
                OrderSubmitter
                        .getInstance()
                        .registerExchangeProductsWithFlags(quoteKeys, false, false, true);
            } else {
                OrderSubmitter.getInstance().registerExchangeProducts(quoteKeys,
                        false);
            }

        }
        LanguageManager.getInstance();
        String updated = String.format("%s %s",
                LanguageManager.getStringById(R.string.last_updated),
                response.__lastUpdated);

        if (lastUpdatedText != null) {

            lastUpdatedText.setText(updated);
            // SHA gets the China status text and US gets the US text. Every other market gets the
            // HK text, real-time or delayed depending on the user's entitlement for that market.
            if (market.equals("SHA")) {
                marketStatusText.setText(R.string.china_market_status);
            } else if (market.equals("US")) {
                marketStatusText.setText(R.string.us_market_status);
            } else {
                if ((SessionManager.getInstance()).hasRealtimeEntitlement(market)) {
                    marketStatusText.setText(R.string.hk_market_status_realtime);
                } else {
                    marketStatusText.setText(R.string.hk_market_status);
                }
            }

            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            // The footer text just set is captured as the base that each tick appends the
            // countdown to, so ticks never stack their suffixes.
            final String baseText = this.lastUpdatedText.getText().toString();

            // An interval of zero or less disables auto refresh. No timer is created, and the one
            // cancelled above stays cancelled.
            if((SessionManager.getInstance()).getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {
                
            
            // The timer runs for the interval plus 100 ms and ticks every second. The extra 100 ms
            // keeps the first displayed count at the whole interval: 30000 ms gives 30100, and
            // 30100 / 1000 = 30.
            refreshTimer = new CountDownTimer((SessionManager.getInstance())
                    .getUserSetting()
                    .getPortfolioAutoRefreshTimeInterval()+100, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    MarketInfoManager.getInstance();
                    // Without real-time market info the countdown is never shown, only the base
                    // text.
                    if(!MarketInfoManager.realTimeEnabled){
                        lastUpdatedText.setText(baseText);
                    }else{
                    	if(ExtendedApplication.getInstance().isScreenOn){
	                        // getActivity is checked because a tick can arrive after the fragment
	                        // is detached.
	                        if (getActivity() != null)
	                            lastUpdatedText.setText(baseText
	                                    + getActivity().getResources()
	                                            .getString(R.string.refresh_in)
	                                    + " "
	                                    + (millisUntilFinished / 1000));
                        } else {
                            // screen off: show the text without the countdown
                            lastUpdatedText.setText(baseText);
                        }
                    }
                }

                @Override
                public void onFinish() {
                	// The refreshing text is shown only while the screen is on, but the request
                	// below is sent either way. Its response returns through onResponse and
                	// reloadUIFromModel, which starts the next countdown.
                	if(ExtendedApplication.getInstance().isScreenOn) {
	                	if(getActivity() != null)
	                        lastUpdatedText.setText(baseText
	                                + getActivity().getResources().getString(
	                                        R.string.refreshing));
                    }
                	
                	// refresh the portfolio when the timer fires
                	OrderSubmitter.getInstance();
                	OrderSubmitter.requestPortfolio();
                }
            };
            refreshTimer.start();
            
            }
        }

    }

    @Override
    public void onQuotes(HashMap<Integer, String> quotes) {
        // Quote fields are read from the map by their tags. A quote updates every position with
        // the same exchange and product code.
        String sExchange = quotes.get(PriceStreamingManager.TAG_EXCHANGE);
        String sProduct = quotes.get(PriceStreamingManager.TAG_PRODUCT);
        String sSource = quotes.get(PriceStreamingManager.TAG_SOURCE);
        // Nothing happens until a portfolio response has built quoteKeys.
        if (quoteKeys != null) {
            for (int i = 0; i < this.products.size(); i++) {
                portfolio_response_product product = this.products.get(i);
                if (product.exchange_code.equals(sExchange) &&
                    product.product_code.equals(sProduct)) {

                    // HKEX quotes are applied only when real-time or delayed
                    if (ExtendedApplication.isRiskWarningShown
                            && (!sExchange.equals("HKEX")
                                    || (SessionManager.getInstance())
                                            .hasRealtimeEntitlement(sExchange) || sSource
                                        .equals("QUOTE_DLY"))) {

                        String strPrice = quotes
                                .get(PriceStreamingManager.TAG_NOMINAL);

                        try {
                    		// When the TAG_KEY_30 field equals the quote manager's channel code,
                    		// the price is forced to "0.00", which gives a market value of 0.
                    		if(Objects.equals(quotes.get(PriceStreamingManager.TAG_KEY_30), PriceQuoteManager.channelCode))
    	                    	strPrice = "0.00";
                        }
                    catch(Exception e) {
                    	e.printStackTrace();
                    }

                        // Market value is price times quantity, both parsed from strings. For
                        // example, "12.5" and "200" give 2500.0, stored as "2500.0". A price that
                        // is not a number throws NumberFormatException here.
                        Double mv = Double.parseDouble(strPrice)
                                * Double.parseDouble(product.qty);

                        // Row i of the adapter's data is updated, which relies on the adapter
                        // holding products in the same order, as passed to setDataObject.
                        portfolio_response_product updateProduct = adapter
                                .getDataObject().get(i);
                        updateProduct.price = strPrice;
                        updateProduct.mv = String.valueOf(mv);

                    }
                }
            }
            // The list redraws once per quote message, after all matching rows are updated.
            adapter.notifyDataSetChanged();
        }
    }
}
