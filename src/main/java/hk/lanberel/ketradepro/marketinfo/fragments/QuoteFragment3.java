/*
 * Runs a quote screen that finds a product, subscribes to its streaming prices and shows them in
 * the views it inherits. A product comes from the search dialog, a counter selection, a broadcast
 * or the typed code. updateQuote, subscribeQuote or requestQuote then asks the server, with this
 * fragment set as the response and price callback. onResponse keeps the quote enquiry reply in
 * quoteResponse, builds a new Quote from it and subscribes the depth and counter-info topics that
 * reply names. onQuotes then matches each price update against those two topics to fill either the
 * depth arrays or the summary fields. pendingAction and pendingTradeInfoUpdate carry buy and sell
 * intents across these asynchronous steps into the order input fragment.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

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

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.QuoteManager;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.AHMapping;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.mg_quote_enq_response;
import hk.com.lanberel.xml.model.product_info_enq_response;
import hk.com.lanberel.xml.model.product_lite_response_product;
import hk.com.lanberel.xml.model.quote_enq_response;
import hk.com.lanberel.xml.model.quote_enq_response_trade_info_settle_ccy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Final subclass of QuoteFragment that is also the counter selection listener, the search dialog
 * callback, the price listener and the XML response listener, so the shared managers can all call
 * back into it.
 */
final public class QuoteFragment3 extends QuoteFragment implements CounterSelectListener, SearchDialogFragment2.ProductSelectionCallback, PriceListener, ResponseListener
{
	/**
	 * A new dialog is created on each touch-up of the quantity input when auto-complete search is
	 * on, and this fragment is set as its callback.
	 */
	SearchDialogFragment2 searchDialog;

    /**
     * Latest quote enquiry reply. onQuotes reads its depth and counter-info topics to route
     * updates, and the buy and sell handlers read its first trade_info entry. It stays null until
     * the first quote_enq_response arrives; until then those reads throw and are caught.
     */
    private quote_enq_response quoteResponse = null;
    /**
     * Settlement currencies from the first trade_info entry of the latest quote enquiry reply; the
     * list is cleared and refilled on each reply.
     */
    private List<quote_enq_response_trade_info_settle_ccy> settleCurrencies = new ArrayList<quote_enq_response_trade_info_settle_ccy>();
    /**
     * Action text from the order-action broadcast. After the next quote enquiry reply, "10" calls
     * onBuyClick and "11" calls onSellClick, and the value is then cleared whatever it was.
     */
    private String pendingAction = null;
    /**
     * Set by the buy and sell handlers. The next counter-info price update pushes its nominal
     * price into the order input and clears this flag.
     */
    private boolean pendingTradeInfoUpdate = false;
    // Set while a quote enquiry response subscribes its second topic, so the first stays registered.
    private boolean keepSubscriptions = false;
    /**
     * Delay indicator from the latest quote enquiry reply; only "*" marks the quote as lacking
     * real-time entitlement.
     */
    private String delayIndicator = "";

    /**
     * Expand and collapse container of the bid/ask board. It is fetched again from the base class
     * each time before it is made visible.
     */
    private LinearLayout bidAskExpandLayout3;
    private View bidAskBoard;

    /**
     * Reloads the chart for the current product after 100 ms, reading the chart view size when the
     * runnable runs. Does nothing when there is no quote or no code.
     */
    @Override
    public void onBrokerLayoutChanged()
    {
        if(this.getQuote()!=null) {
            if(this.getQuote().getCode()!=null)
            {
                // Copied into a final local for the runnable, so the chart uses the code as it was
                // at the time of the call even if the quote changes during the delay.
                final String finalProductCode = this.getQuote().getCode();
                hk.lanberel.ketradepro.marketinfo.util.AppUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        new StringBuilder("aftergotopage 1 ").append(MarketInfoTypes.NavigationTarget.Quote);
                        String exchangeCode = TradeUtils.getInstance().exchangeForCode(finalProductCode);
                        String market = TradeUtils.getInstance().marketForCode(finalProductCode);

                        // When the width is above 200, both width and height are halved. Example:
                        // 600x400 becomes 300x200 in the chart URL, while 180x120 is passed
                        // unchanged.
                        int chartWidth = QuoteFragment3.this.getChartView().getWidth();
                        int chartHeight = QuoteFragment3.this.getChartView().getHeight();
                        if(chartWidth > 200)
                        {
                            chartWidth /= 2;
                            chartHeight /= 2;
                        }
                        // 1 when the session has real-time entitlement for the exchange derived
                        // from the code, otherwise 0; it goes in as the last chart URL argument.
                        int hasRealtime = (SessionManager.getInstance().hasRealtimeEntitlement(exchangeCode)?1:0);

                        // The template receives, in order, the code, the market, a fixed 0, the
                        // width, the height and the real-time flag.
                        String exval = String.format(ExtendedApplication.chartUrlTemplate, finalProductCode, market, 0, chartWidth, chartHeight, hasRealtime);
                        QuoteFragment3.this.getChartView().loadChart(exval);
                        new StringBuilder("aftergotopage 2 ").append(MarketInfoTypes.NavigationTarget.Quote);
                    }
                }, 100);
            }

        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	private LayoutInflater customLayoutInflater = null;
	public void setCustomLayoutInflater(LayoutInflater inf)
	{
		this.customLayoutInflater = inf;
	}

    private TextView titleView;
    /**
     * Non-null only between onViewCreated and onDestroyView; onDestroyView uses the null check so
     * it never unregisters twice.
     */
    private QuoteBroadcastReceiver quoteBroadcastReceiver;

    /**
     * Sets the row height and zoom mode before the base setup runs: 56 with zoom support, 28
     * without. After that it wires the chart click, the optional search touch handler, the
     * broadcast receiver and the lot field visibility, and applies a layout for one package.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    	// Set Quote Zoom Support
        if (SessionManager.getInstance().getUserSetting().SecQuoteZoomSupported())
        {
            this.setListItemHeight(56);
            this.setIsZoom(true);
            
        }
        else
        {
            this.setListItemHeight(28);
            this.setIsZoom(false);
        }
        // The zoom settings above are applied before this call, so any use of them in the base
        // view setup sees the chosen row height.
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView)view.findViewById(R.id.titleText);

        // Hide the zoom control when zoom is not supported
        try {
		// A failure while looking up the control or the user setting is swallowed, so the rest of
		// the view setup still runs.
		if ((view.findViewById(R.id.zoomControl) != null) && !SessionManager.getInstance().getUserSetting().SecQuoteZoomSupported())
		{
			view.findViewById(R.id.zoomControl).setVisibility(View.GONE);
		}} catch (Throwable th0){}

        new StringBuilder("setNameValueWithProperty onViewCreated 1 : ").append(MarketInfoManager.getInstance().getquoteTitlefontSize()).append(" ").append(MarketInfoManager.getInstance().getquoteValuefontSize());

        // Opening the chart needs chart support for the quote's exchange and a non-empty code,
        // which is trimmed first. Any exception, such as a null stock, is printed and ignored.
        this.getChartView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	try {
                if( SessionManager.getInstance().getUserSetting().shouldChartSupported(QuoteFragment3.this.getQuote().getStock().getExchangeCode()) )
                {
                    String tmpstr = QuoteFragment3.this.getQuote().getCode();

                    new StringBuilder("Chart on click : ").append(QuoteFragment3.this.getQuote().getCode());

                    if((null != tmpstr) && (tmpstr.length() > 0))
                    {
                    	AppUtils.getInstance().openChart(tmpstr.trim());
                    }
                }
            	} catch (Throwable th0) {th0.printStackTrace();}
            }
        });

        // With auto-complete search on, the quantity input no longer works as a text field. Every
        // touch is consumed by returning true, and each touch-up opens a new search dialog whose
        // choice comes back through onProductSelected.
        if(MarketInfoManager.getInstance().getAutoCompleteSearch()) {

            getQuantityInput().setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        // Focus is requested and then cleared, so the input is left unfocused when
                        // the dialog opens.
                        v.requestFocus();
                        v.clearFocus();

                        searchDialog = SearchDialogFragment2.newInstance("");
                        searchDialog.show(getFragmentManager(), "target");
                        searchDialog.setCallback(QuoteFragment3.this);
                    }
                    return true;
                }
            });

        }

        // The receiver is registered on the global context and is not exported on Android 13 and
        // later, so only this app's broadcasts reach it. A new receiver is registered on each
        // onViewCreated and unregistered in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        // AYQuoteReload carries a stock code to enquire again; AYQuoteOrderAction carries the buy
        // or sell action for pendingAction.
        intentFilter.addAction("AYQuoteReload");
        intentFilter.addAction("AYQuoteOrderAction");

        quoteBroadcastReceiver = new QuoteBroadcastReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().registerReceiver(quoteBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().registerReceiver(quoteBroadcastReceiver, intentFilter);
        }

        // The lot field and its label are shown only when lot calculation is enabled in the user
        // setting.
        if (SessionManager.getInstance().getUserSetting().LotCalcuationEnabled()) {
            this.getLotEditText().setVisibility(View.VISIBLE);
            this.getLotTextView().setVisibility(View.VISIBLE);
        } else {
            this.getLotEditText().setVisibility(View.GONE);
            this.getLotTextView().setVisibility(View.GONE);
        }



        // For one specific package name, the disclaimer, top, menu and chart areas are hidden.
        if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {

            view.findViewById(R.id.ayQuoteDisclaimerLayout).setVisibility(View.GONE);
            view.findViewById(R.id.ayQuoteTopLayout).setVisibility(View.GONE);
            view.findViewById(R.id.ayQuoteMenuLayout).setVisibility(View.GONE);
            view.findViewById(R.id.ayChartHolder).setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from the same global context used for registration. Clearing the field turns a
     * second call into a no-op.
     */
    @Override
    public void onDestroyView()
    {
        if (quoteBroadcastReceiver != null)
        {
            hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().unregisterReceiver(quoteBroadcastReceiver);
            quoteBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Counter id of the current quote, or null when there is no quote. onCounterSelected compares
     * against it to skip choosing the same counter again.
     */
    @Override
    public String getCounterID()
    {
        if (this.getQuote() != null) {
            return this.getQuote().getCounterId();

        }
        return null;
    }


    /**
     * Selecting the counter already shown does nothing, and so does a null target. Otherwise the
     * drawer closes and subscribeQuote runs with single-space exchange and product codes. Those
     * pass its non-empty check, so a quote enquiry is sent for the counter id.
     */
    @Override
    public void onCounterSelected(String toCounterId)
    {
        String fromCounterId = this.getCounterID();

        if ((fromCounterId != null) && fromCounterId.equals(toCounterId)) {
            //do nothing
        } else if (null != toCounterId) {

            ((ExtendedActivity) getActivity()).closeDrawer();

            subscribeQuote(" ", " ", toCounterId);
        }

    }
	
 
    
    /**
     * Runs each time the screen is shown. It makes the activity the session UI context, schedules
     * the delayed default-product check, recomputes real-time flags when no code is loaded, takes
     * the price callbacks, and refreshes when the product's exchange lacks snapshot entitlement.
     */
    @Override
    public void onWillAppear()
    {
        super.onWillAppear();
        
        if (this.getQuote() != null)
        {
        	new StringBuilder("broker_quote : ").append(this.getQuote().getCounterId());
        }

	 	// onWillHidden sets this back to null, so the session UI context follows the visible quote
	 	// screen.
	 	SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
	 	
	 	// After 800 ms, the fragment checks this package name, and if no product is loaded, it
	 	// focuses the input and loads a fixed default product. Nothing happens if the fragment
	 	// has detached by then.
	 	ExtendedApplication.getInstance().postOnMainHandler(800L, new Runnable()
	 	{
            @Override
            public void run()
            {
                if (QuoteFragment3.this.getActivity() == null) {
                    return;
                }
                if (QuoteFragment3.this.getActivity().getPackageName().equals("hk.com.lanberel.posang.trade"))
                {
                    String productCode = QuoteFragment3.this.getQuote().getCode();
                    if (productCode == null || productCode.equals("")) {
                        QuoteFragment3.this.getQuantityInput().requestFocus();
                        QuoteFragment3.this.updateQuote("SHA", "601988");
                    }
                }
            }
	 	});
	 	
	 	// With no product loaded, isRealTime is recomputed from the quote's market field and the
	 	// property pairs are redrawn.
	 	if (this.getQuote().getCode().equals(""))
		{
			this.getQuote().isRealTime = SessionManager.getInstance().handleConnectionError(this.getQuote().market) || SessionManager.getInstance().hasSnapshotEntitlementByCode(this.getQuote().market);
			this.updatePropertyPairs();
		}
	 	
	 	// Takes over the shared price callbacks from whichever screen held them before;
	 	// onWillHidden clears them again.
	 	PriceStreamingManager.getInstance().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);
    	String productCode = this.getQuote().getCode();
        
    	if (productCode != null && !productCode.equals(""))
    	{
    		String exchangeCode = TradeUtils.getInstance().exchangeForCode(productCode);
    		// The quote's own exchange code wins when it is non-empty; otherwise the exchange
    		// derived from the code is used.
    		String filtername = (((this.getQuote().getExchangeCode() != null) && !this.getQuote().getExchangeCode().equals("")) ? this.getQuote().getExchangeCode() : exchangeCode);
    		// A refresh is requested only when the session lacks snapshot entitlement for that
    		// exchange.
    		if (!SessionManager.getInstance().hasSnapshotEntitlement(filtername))
    		{
    			refreshMarketInfo();
    		}
    	}
    }
    
    /**
     * Undoes what onWillAppear and updateQuote set up: clears the UI context and both price
     * callbacks and drops every price registration.
     */
    @Override
    public void onWillHidden()
    {
        super.onWillHidden();
        
	 		    SessionManager.getInstance().setUIContext(null);
	            PriceStreamingManager.getInstance().setCallback(null);
                AlternatePriceApi.getInstance().setCallback(null);
	            OrderSubmitter.unregisterAllPrices();
    }
     
    /**
     * Runs when the typed code changes. The trimmed text is padded by padCodeTo5, its exchange is
     * derived from the padded code, and updateQuote is called. Any exception is printed and the
     * quote shown stays as it was.
     */
    @Override
    protected void onOrderInputChanged()
    {

        String exchangeCode = null;

        try
        {
            String text = getQuantityInput().getText().toString().trim();

            text = TradeUtils.getInstance().padCodeTo5(text);

            exchangeCode = TradeUtils.getInstance().exchangeForCode(text);

            updateQuote(exchangeCode, text);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Requests the current product again. For HKEX, SHA and SZA quotes the code is padded first.
     * The stored exchange code is reused when non-empty and otherwise derived from the code.
     * Exceptions, such as a null code, are printed.
     */
    @Override
    public void refreshMarketInfo()
    {
        try
        {
        	String productCode = this.getQuote().getCode().trim();

            if(this.getQuote().getExchangeCode() != null){
                if (this.getQuote().getExchangeCode().equals("HKEX") || this.getQuote().getExchangeCode().equals("SHA") || this.getQuote().getExchangeCode().equals("SZA"))
                {
                    productCode = TradeUtils.getInstance().padCodeTo5(productCode);
                }
            }

            String exchangeCode = TradeUtils.getInstance().exchangeForCode(productCode);
            updateQuote((((this.getQuote().getExchangeCode() != null) && !this.getQuote().getExchangeCode().equals("")) ? this.getQuote().getExchangeCode() : exchangeCode), productCode);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Always sends the disclaimer broadcast first. With the mobile gateway price feed enabled, it
     * sends a gateway quote request only for non-empty exchange and product codes, then returns
     * without hiding the progress indicator. Otherwise it registers the product with the price
     * stream and hides the activity's progress indicator.
     */
    public void updateQuote(String exchangeCode, String productCode)
    {
        TradeUtils.getInstance().sendDisclaimerBroadcast(exchangeCode, productCode);

    	if (SessionManager.getInstance().getUserSetting().MobileGatewayPricefeedEnabled())
        {
    		if (exchangeCode != null && productCode != null && !exchangeCode.equals("") && !productCode.equals(""))
            {
                // The callback is set before the request is sent, so it is in place by the time a
                // reply can arrive.
                SessionManager.getInstance().setThirdCallback(this);
                OrderSubmitter.requestMgQuote(exchangeCode, productCode);
            }
            return;
    	}
    	else
    	{
            new StringBuilder("----------AYQuote_updateQuote : ").append(exchangeCode).append(" ").append(productCode);

            // A one-element list, because registerExchangeProducts takes a list; being final lets
            // the delayed runnable use it.
            final ArrayList<OrderSubmitter.ExchangeProduct> products = new ArrayList<OrderSubmitter.ExchangeProduct>();

            products.add(new OrderSubmitter.ExchangeProduct(exchangeCode, productCode));
            // Read now rather than inside the runnable. onResponse sets keepSubscriptions back to
            // false right after its second updateQuote call, so a read 500 ms later would always
            // see false.
            final boolean unregister = !keepSubscriptions;

            // When the manager does not yet allow the product code to change, the resubscription
            // is delayed by 500 ms and the permission is turned on first. Otherwise the new
            // product is subscribed at once. In both paths, unregisterAllPrices is called
            // before registerExchangeProducts, unless keepSubscriptions is set.
            if(!PriceStreamingManager.getInstance().isProductCodeChangeAllowed())
            {


                ExtendedApplication.getInstance().postOnMainHandler(500L, new Runnable() {
                    @Override
                    public void run() {
                        if (unregister) OrderSubmitter.unregisterAllPrices();

                        PriceStreamingManager.getInstance().setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(true);

                        // The callbacks are set again just before registering, so this fragment
                        // receives the prices even if another screen took the callbacks during the
                        // delay.
                        PriceStreamingManager.getInstance().setCallback(QuoteFragment3.this);
                        AlternatePriceApi.getInstance().setCallback(QuoteFragment3.this);

                        OrderSubmitter.getInstance().registerExchangeProducts(products, false);
                    }
                });
            }
            else
            {
                if (unregister) OrderSubmitter.unregisterAllPrices();

                PriceStreamingManager.getInstance().setCallback(QuoteFragment3.this);
                AlternatePriceApi.getInstance().setCallback(QuoteFragment3.this);

                OrderSubmitter.getInstance().registerExchangeProducts(products, false);
            }
    	}

        ((ExtendedActivity) getActivity()).hideProgress();
    }

    /**
     * Counter-based lookup. It sends the disclaimer broadcast and, when both codes are non-empty,
     * sets this fragment as third callback and requests a quote by counter id with the session's
     * login and session ids. onResponse handles the quote_enq_response replies.
     */
    private void subscribeQuote(String exchangeCode, String productCode, String counterID)
    {
        TradeUtils.getInstance().sendDisclaimerBroadcast(exchangeCode, productCode);

        if (exchangeCode != null && productCode != null && !exchangeCode.equals("") && !productCode.equals(""))
        {
            SessionManager.getInstance().setThirdCallback(this);
            OrderSubmitter.requestQuote(counterID, SessionManager.getInstance().get__phillip_login_id(), SessionManager.getInstance().get__phillip_session_id());
        }
        new StringBuilder("----------AYQuote_updateQuote : ").append(exchangeCode).append(" ").append(productCode).append(" ").append(counterID);
    }

    /**
     * Handles the two actions registered in onViewCreated. Each broadcast first makes this
     * fragment the session callback. A reload takes the price callbacks and enquires the
     * AYStockCode extra, or stops when it is missing. An order action stores the
     * AYOrderActionEnabled extra. Exceptions, including a null action, are printed.
     */
    private class QuoteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            try {

                    SessionManager.getInstance().setCallback(QuoteFragment3.this);

                    if (intent.getAction().equals("AYQuoteReload")) {
                        String stockCode = (String) intent
                                .getSerializableExtra("AYStockCode");

                        PriceStreamingManager.getInstance().setCallback(QuoteFragment3.this);
                        AlternatePriceApi.getInstance().setCallback(QuoteFragment3.this);

                        if (null == stockCode) {
                            return;
                        }
                        // The stock code from the extra is passed as the counter id argument of
                        // requestQuote.
                        OrderSubmitter.requestQuote(stockCode, SessionManager.getInstance().get__phillip_login_id(), SessionManager.getInstance().get__phillip_session_id());

                    } else if (intent.getAction().equals("AYQuoteOrderAction")) {

                        String actionStr = (String) intent
                                .getSerializableExtra("AYOrderActionEnabled");

                        pendingAction = actionStr;
                    }


            }
            catch (Throwable th0) {
                th0.printStackTrace();
            }
        }
    }


    /**
     * Empty: a price error leaves the screen as it is.
     */
    @Override
    public void onError() {
    }



    /**
     * Routes each price update by its topic key. A match with the depth topic from quoteResponse
     * refills the ten-level bid/ask arrays. A match with the counter-info topic refreshes nominal,
     * OHLC, volume, date, turnover and best bid/ask. Other topics, a missing topic key, and every
     * update before quoteResponse is set are ignored, because both topic strings then stay null.
     */
    @Override
    public void onQuotes(HashMap<Integer, String> data)
    {
        String mainthreadpmpTopicdata = data.get(PriceStreamingManager.TAG_KEY_20001);
        String marketDepthSubpmpTopicData = null;
        String counterinfosubTopicData = null;
        // Each topic lookup is guarded on its own; a null reply or an empty list leaves that topic
        // null, and null matches no update.
        try
        {
            counterinfosubTopicData = quoteResponse.counter_info.get(0).pmp_topic;
        }
        catch (Throwable th0){}
        try
        {
            marketDepthSubpmpTopicData = quoteResponse.market_depth.get(0).pmp_topic;
        }
        catch (Throwable th0){}

        if (mainthreadpmpTopicdata != null)
        {
            if(mainthreadpmpTopicdata.equals(marketDepthSubpmpTopicData))
            {
                Quote quote = getQuote();

                String source = data.get(PriceStreamingManager.TAG_SOURCE);
                String exchangeCode = data.get(PriceStreamingManager.TAG_EXCHANGE);

                // Index 0 holds the best prices from counter-info updates, and depth levels use
                // indexes 1 to 10. All ten levels are cleared on both sides, so a side missing
                // from this update shows empty.
                for (int i = 1; i <= 10; i++) {
                    quote.askBrokers[i] = 0;
                    quote.bidBrokers[i] = 0;
                    quote.askPrices[i] = 0.0;
                    quote.bidPrices[i] = 0.0;
                    quote.askVolumes[i] = "";
                    quote.bidVolumes[i] = "";
                }


                bidAskExpandLayout3 = this.getBidaskexpandlayout();
                bidAskExpandLayout3.setVisibility(View.VISIBLE);


                // For one specific package name, SHA and SZA depth updates mark the quote as not
                // real time.
                if (this.getActivity().getPackageName().equals("hk.com.lanberel.posang.trade"))
                {
                    if (exchangeCode.equals("SHA") || exchangeCode.equals("SZA")) {
                        quote.isRealTime = false;
                    }

                }

                String bids = data.get(PriceStreamingManager.TAG_BID);

                if (bids != null)
                {
                    // Levels are separated by @ and fields within a level by commas. Example:
                    // "12,10.5,2000@34,10.4,500" sets bidBrokers[1]=12, bidPrices[1]=10.5,
                    // bidVolumes[1]="2000", and fills level 2 from the second entry.
                    String[] bidArray = bids.split("@");

                    if (bidArray != null)
                    {
                        for (int i = 1; i < 11; i++) {
                            quote.bidBrokers[i] = 0;
                            quote.bidPrices[i] = 0.0;
                            quote.bidVolumes[i] = "";

                        }

                        // At most 11 entries are read. An entry with fewer than three fields is
                        // skipped and leaves its level at the cleared values.
                        int len = (bidArray.length < 11) ? bidArray.length : 11;

                        for (int i = 0; i < len; i++)
                        {
                            String bs = bidArray[i];
                            String[] queue = bs.split(",");

                            // Each entry is broker,price,volume
                            if(queue.length >= 3)
                            {
                                quote.bidBrokers[i + 1] = CommonUtils.parseIntSafe(queue[0]);

                                // An empty price on the first level falls back to the best bid
                                // under key 11 in the same update.
                                if ((i == 0) && queue[1].equals(""))
                                {
                                    quote.bidPrices[i + 1] = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_11));
                                }
                                else
                                {
                                    quote.bidPrices[i + 1] = CommonUtils.parseDoubleSafe(queue[1]);
                                }

                                // The volume is kept as text, as received.
                                quote.bidVolumes[i + 1] = queue[2];
                            }
                        }
                    }

                }

                String asks = data.get(PriceStreamingManager.TAG_ASK);

                if (asks != null)
                {
                    String[]  askArray = asks.split("@");

                    if (askArray != null)
                    {
                        for (int i = 1; i < 11; i++)
                        {
                            quote.askBrokers[i] = 0;
                            quote.askPrices[i] = 0.0;
                            quote.askVolumes[i] = "";
                        }

                        int len = (askArray.length < 11) ? askArray.length : 11;

                        for (int i = 0; i < len; i++)
                        {
                            String bs = askArray[i];
                            String[] queue = bs.split(",");

                            // Each entry is broker,price,volume
                            if(queue.length >= 3)
                            {
                                quote.askBrokers[i + 1] = CommonUtils.parseIntSafe(queue[0]);

                                // An empty first-level ask price falls back to the best ask under
                                // key 12, mirroring the bid side.
                                if ((i == 0) && queue[1].equals(""))
                                {
                                    quote.askPrices[i + 1] = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_12));
                                }
                                else
                                {
                                    quote.askPrices[i + 1] = CommonUtils.parseDoubleSafe(queue[1]);
                                }

                                quote.askVolumes[i + 1] = queue[2];
                            }
                        }

                    }
                }
                // reloadData runs once, after both sides have been written.
                reloadData();
            }
            else
            if(mainthreadpmpTopicdata.equals(counterinfosubTopicData))
            {
                // Counter-info update: overwrites the summary fields and the best bid/ask at index
                // 0 of each array.
                Quote quote = getQuote();

                String source = data.get(PriceStreamingManager.TAG_SOURCE);

                String exchangeCode = data.get(PriceStreamingManager.TAG_EXCHANGE);
                quote.nominal = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_NOMINAL));
                quote.open = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_4));
                quote.high = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_5));
                quote.low = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_6));
                quote.setVolume(data.get(PriceStreamingManager.TAG_KEY_7));

                // A value longer than nine characters is taken as a full date-time. A shorter one
                // is taken as a time and prefixed with the device's current date, so "10:15:30"
                // becomes the yyyy-MM-dd date, a space, then 10:15:30. When key 39 is absent, the
                // update-time tag is used instead.
                String dateOrTime = data.get(PriceStreamingManager.TAG_KEY_39);
                if (dateOrTime != null) {
                    if (dateOrTime.length() > 9)
                        quote.date = dateOrTime;
                    else {

                        Date date = new Date();
                        long ts = date.getTime();
                        // The English locale keeps the formatted date in ASCII digits whatever the
                        // device locale is.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        String strDate = dateFormat.format(ts);
                        quote.date = strDate + " " + dateOrTime;

                    }
                } else {
                    quote.date = data.get(PriceStreamingManager.TAG_UPDATE_TIME);
                }

                quote.setTurnover(data.get(PriceStreamingManager.TAG_KEY_8));

                quote.askPrices[0] = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_12));
                quote.askVolumes[0] = data.get(PriceStreamingManager.TAG_KEY_25);

                quote.bidPrices[0] = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_11));
                quote.bidVolumes[0] = data.get(PriceStreamingManager.TAG_KEY_24);

                // The downward step is the tick size at the best bid and the upward step the tick
                // size at the best ask, both on the update's exchange.
                quote.spreadDown = TradeUtils.getInstance().getTickSizeInclusive(exchangeCode, quote.bidPrices[0]);
                quote.spreadUp = TradeUtils.getInstance().getTickSizeInclusive(exchangeCode, quote.askPrices[0]);

                quote.close = CommonUtils.parseDoubleSafe(data.get(PriceStreamingManager.TAG_KEY_3));

                // A QUOTE_LOCAL_NON_BLOCK source leaves isRealTime unchanged. The delayed source
                // and QUOTE_LOCAL set it to false, and any other source sets it to true.
                if(!source.equals("QUOTE_LOCAL_NON_BLOCK")) {

                    quote.isRealTime = source.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE) || source.equals("QUOTE_LOCAL") ? false : true;

                }
                quote.isQuoteLocal = source.equals("QUOTE_LOCAL");


                // calculate runs after every field above is set and before the redraw.
                quote.calculate();

                reloadData();

                // Update price for the order entry
                if (pendingTradeInfoUpdate) {

                    // The flag is cleared on the first counter-info update after the click even
                    // when that update carries no nominal, so the price is pushed at most once per
                    // click.
                    if (data.get(PriceStreamingManager.TAG_NOMINAL) != null) {
                        OrderInputFragment.updatePriceFromQuote(data.get(PriceStreamingManager.TAG_NOMINAL));
                    }

                    pendingTradeInfoUpdate = false;
                }
            }
        }
    }
    
    /**
     * After the base buy handling, passes the first trade_info entry and the stored counter id to
     * the order input and sets pendingTradeInfoUpdate. Before any quote enquiry reply,
     * quoteResponse is null, so the exception is printed and the flag stays off.
     */
    @Override
    public void onBuyClick() {

        try {
            super.onBuyClick();

            OrderInputFragment.onTradeInfoUpdated(quoteResponse.trade_info.get(0));
            OrderInputFragment.setCounterId(counterId);
            pendingTradeInfoUpdate = true;
        }
        catch (Throwable th0) {
            th0.printStackTrace();
        }
    }

    /**
     * Sell-side counterpart of onBuyClick, with the same order of steps and the same behaviour
     * before the first quote enquiry reply.
     */
    @Override
    public void onSellClick() {
        try {
            super.onSellClick();

            OrderInputFragment.onTradeInfoUpdated(quoteResponse.trade_info.get(0));
            OrderInputFragment.setCounterId(counterId);
            pendingTradeInfoUpdate = true;
        }
        catch (Throwable th0) {
            th0.printStackTrace();
        }
    }

    /**
     * Counter id from the first trade_info entry of the latest quote enquiry reply; the buy and
     * sell handlers pass it to the order input.
     */
    private String counterId;

    /**
     * Handles three reply types and ignores the rest. A gateway quote reply replaces the quote and
     * refreshes the board and the order input. A product info reply for the shown exchange and
     * code with status S marks the quote suspended. A quote enquiry reply rebuilds the quote,
     * subscribes its topics and replays any pending order action.
     */
    @Override
    public void onResponse(XmlRequest request, XMLApiResponseMessage response, int errorCode) {


        if (response == null) {
            return;
        }

        if (response instanceof mg_quote_enq_response) {

            mg_quote_enq_response enquiryResponse;

            enquiryResponse = (mg_quote_enq_response) response;

            String exchangeCode = enquiryResponse.exchange_code;

            // The result goes to both setQuote2 and QuoteManager, so the screen and the shared
            // store hold the same Quote object.
            Quote quote = enquiryResponse.newQuote(this.getQuote());

            this.setQuote2(quote);

            QuoteManager.getInstance().setQuote(quote);

            bidAskExpandLayout3 = this.getBidaskexpandlayout();
            bidAskExpandLayout3.setVisibility(View.VISIBLE);

            // updateTotalAmount wires the price cells according to the new quote's isRealTime, so
            // it has to run after setQuote2.
            updateTotalAmount();

            reloadData();

            OrderInputFragment.onQuoteUpdate(exchangeCode, quote, null, false);
        }
        else if (response instanceof product_info_enq_response) {

            product_info_enq_response pief = (product_info_enq_response) response;

            Quote quote = this.getQuote();

            String exchangeCode = pief.exchange_code;
            String productCode = pief.product_code;

            try {
                // Replies for a different product are dropped. Statuses other than S are not
                // applied, so this path can mark a quote suspended but never clears that state.
                if (quote.getExchangeCode().equals(exchangeCode)
                   && quote.getCode().equals(productCode) )
                {
                    if(pief.status.equals("S"))
                    {
                        quote.setStatus(pief.status);
                        this.updateSuspendedState();
                    }
                }
            }
            catch (Throwable th0) {
                th0.printStackTrace();
            }
        }
        else if (response instanceof quote_enq_response) {

            quote_enq_response qe = (quote_enq_response) response;
            // Stored before the other reads, so topic routing and the buy and sell handlers use
            // this reply even if a later step throws.
            quoteResponse = qe;

            settleCurrencies.clear();
            // Requires a first trade_info entry; without one the handler stops here, with
            // quoteResponse already replaced.
            for(int i = 0; i<qe.trade_info.get(0).settle_ccys.size(); i++)
            {
                settleCurrencies.add(qe.trade_info.get(0).settle_ccys.get(i));
            }




            counterId = qe.trade_info.get(0).counter_id;
            // The fields are filled on a new Quote built from the current one, and the new Quote
            // is published through setQuote2 further down.
            Quote quote =  new Quote(this.getQuote());

            delayIndicator = qe.trade_info.get(0).delay_indicator;

            new StringBuilder("quote_enq_response is called 1 delay_indicator : ").append(delayIndicator);

            // Only "*" clears real-time entitlement; any other value, including an empty string,
            // sets it.
            if(delayIndicator.equals("*")) {
                quote.isRealTimeEntitlement = false;
            }
            else {
                quote.isRealTimeEntitlement = true;
            }

            quote.setName(qe.counter_info.get(0).counter_name);
            quote.setExchangeCode(qe.trade_info.get(0).exchange);
            quote.setCode(qe.trade_info.get(0).symbol);
            // Every enquiry reply resets the share-class and cross-market flags and sets type to
            // 2.
            quote.setHShare(false);
            quote.setAShare(false);
            quote.type = 2;
            quote.isSHHK = false;
            quote.isSZHK = false;

            // market is derived from the code by getHkFlag; onWillAppear later passes it to the
            // entitlement checks.
            quote.market = TradeUtils.getInstance().getHkFlag(quote.getStock().getCode());

            new StringBuilder("quote_enq_response is called 2 ").append(quote.isRealTime);

            // isRealTime is true only when a first depth entry exists with a non-empty topic; a
            // null depth list gives false. updateTotalAmount uses this flag to decide whether the
            // price cells become clickable.
            if(qe.market_depth != null) {
                if (!qe.market_depth.get(0).pmp_topic.equals(""))
                    quote.isRealTime = true;
                else
                    quote.isRealTime = false;
            }
            else
            {
                quote.isRealTime = false;
            }

            new StringBuilder("quote_enq_response is called 3 ").append(quote.isRealTime);

            if(qe.trade_info != null)
            {
                // lot_size goes through Integer.parseInt, so non-numeric text throws out of the
                // handler; last_done goes through parseDoubleSafe instead.
                if (qe.trade_info.get(0).lot_size != null)
                    quote.lot = Integer.parseInt(qe.trade_info.get(0).lot_size);
                if (qe.trade_info.get(0).last_done != null)
                    quote.nominal= CommonUtils.parseDoubleSafe(qe.trade_info.get(0).last_done);
            }

            new StringBuilder("quote_enq_response is called 4 ").append(quote.isRealTime);

            if(qe.basic_stock_info != null)
            {
                try {
                // Each valuation field is parsed in its own try, so a missing or non-numeric value
                // skips only that field. A value of zero or below leaves the value already on the
                // quote.
                if (Double.parseDouble(qe.basic_stock_info.get(0).stock_valuation.get(0).pe_ratio) > 0.0)
                    quote.p_e = Double.parseDouble(qe.basic_stock_info.get(0).stock_valuation.get(0).pe_ratio);
                } catch (Throwable th0) {}
                try {
                if (Double.parseDouble(qe.basic_stock_info.get(0).stock_dividend.get(0).div_yield_annual) > 0.0)
                    quote.yield = Double.parseDouble(qe.basic_stock_info.get(0).stock_dividend.get(0).div_yield_annual);
                } catch (Throwable th0) {}
                try {
                if (Double.parseDouble(qe.basic_stock_info.get(0).stock_data.get(0).week_52_low) > 0.0)
                    quote.week52Low = Double.parseDouble(qe.basic_stock_info.get(0).stock_data.get(0).week_52_low);
                } catch (Throwable th0) {}
                try {
                if (Double.parseDouble(qe.basic_stock_info.get(0).stock_data.get(0).week_52_high) > 0.0)
                    quote.week52High = Double.parseDouble(qe.basic_stock_info.get(0).stock_data.get(0).week_52_high);
                } catch (Throwable th0) {}
				// market_cap is multiplied by 1,000,000 before being abbreviated. Example: 2500
				// becomes 2.5e9.
				try {
				if (Double.parseDouble(qe.basic_stock_info.get(0).stock_data.get(0).market_cap) > 0.0)
					quote.setMarketCap(CommonUtils.abbreviateNumber(String.valueOf(Double.parseDouble(qe.basic_stock_info.get(0).stock_data.get(0).market_cap)*1000000)));
				} catch (Throwable th0) {}
            }

            // Published to the screen and to QuoteManager before the order input update and the
            // subscriptions, so those see the new quote.
            this.setQuote2(quote);

            QuoteManager.getInstance().setQuote(quote);

            bidAskExpandLayout3 = this.getBidaskexpandlayout();
            bidAskExpandLayout3.setVisibility(View.VISIBLE);

            updateTotalAmount();
            updatePropertyPairs();

            // The order input calls share one try, so a failure skips the rest of this group but
            // not the subscription steps below.
            try {
                OrderInputFragment.onQuoteUpdate(qe.trade_info.get(0).exchange, quote, null, false);
                OrderInputFragment.onTradeInfoUpdated(quoteResponse.trade_info.get(0));

                OrderInputFragment.setCounterId(qe.trade_info.get(0).counter_id);
            }
            catch (Throwable th1)
            {
                new StringBuilder("Ex1 = ").append(th1.toString());
            }

                try
                {
                    // The topic and counter id are set on the Quote object that was already
                    // published, so the screen sees them without another setQuote2.
                    quote.setPmpTopic(qe.counter_info.get(0).pmp_topic);
                    quote.setCounterId(qe.trade_info.get(0).counter_id);



                    new StringBuilder("Sam : _responseCast ").append(qe.trade_info.get(0).exchange);
                    new StringBuilder("Sam : _responseCast ").append(qe.market_depth.get(0).pmp_topic);

                    new StringBuilder("Sam : _responseCast ").append(qe.counter_info.get(0).pmp_topic);
                }
                catch (Throwable th12)
                {
                    new StringBuilder("Ex2 = ").append(th12.toString());
                }


            // Redraws after the topic and counter id have been set on the quote.
            reloadData();



            // These two calls resubscribe using the depth topic and then the counter-info topic as
            // product codes. Each is guarded separately, so a missing depth entry does not stop
            // the counter-info subscription; once the depth topic is subscribed, the second call
            // keeps it.
            try
            {
                ((ExtendedActivity) getActivity()).closeDrawer();
                updateQuote(qe.trade_info.get(0).exchange, qe.market_depth.get(0).pmp_topic);
                // Set only if the depth call returns without throwing. When it throws, the
                // counter-info call below unregisters all prices as usual.
                keepSubscriptions = true;
            }
            catch (Throwable th1)
            {
                new StringBuilder("Ex2 = ").append(th1.toString());
            }

            try
            {
                ((ExtendedActivity) getActivity()).closeDrawer();
                updateQuote(qe.trade_info.get(0).exchange, qe.counter_info.get(0).pmp_topic);
            }
            catch (Throwable th1)
            {
                new StringBuilder("Ex3 = ").append(th1.toString());
            }
            // Reset after both calls, so later updateQuote calls from other paths unregister
            // again.
            keepSubscriptions = false;

            // The pending action is used once; an unknown value is dropped without effect.
            if (pendingAction != null) {
                if (pendingAction.equals("10")) {
                    onBuyClick();
                }
                else if (pendingAction.equals("11")) {
                    onSellClick();
                }
                pendingAction = null;
            }
        }
    }

    /**
     * After the base toggle, looks up the paired product for the current code, preferring the HKEX
     * mapping to the SHA mapping. 100 ms later it broadcasts AYQuoteReload with that code, and
     * this fragment's receiver turns it into a quote request. Nothing is sent when neither mapping
     * exists, and exceptions are swallowed.
     */
    @Override
    public void onShareToggleClicked(View view) {
        super.onShareToggleClicked(view);
        try {
            new StringBuilder("ahShareToggleImageView : base ").append(this.getQuote().getStock().getCode());
            String productCode = null;
            String stockStr1 = AHMapping.getInstance().hkexProductCode(this.getQuote().getStock().getCode());
            String stockStr2 = AHMapping.getInstance().shaProductCode(this.getQuote().getStock().getCode());

            if (stockStr1 != null) {
                productCode = stockStr1;
            }
            else if (stockStr2 != null) {
                productCode = stockStr2;
            }

            if (productCode != null) {
                final String fproductCode = productCode;


                hk.lanberel.ketradepro.marketinfo.util.AppUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().sendBroadcast(hk.lanberel.ketradepro.marketinfo.util.AppUtils.buildIntentWithExtra("AYQuoteReload", "AYStockCode", fproductCode));
                    }
                }, 100);
            }

        }
        catch (Throwable th2) {

        }
    }


    /**
     * Handles a search result. It closes the drawer, trims the code and fills in a missing
     * exchange from the code, then posts a locally built quote through the price stream so the
     * screen changes at once. Exceptions are printed.
     */
    @Override
    public void onProductSelected(product_lite_response_product product)
    {

    try
    {
        ((ExtendedActivity) getActivity()).closeDrawer();


        String productCode = product.product_code;
        String exchangeCode = product.exchange_code;
        String counterID = product.counter_id;
        String productName = product.name;

        // A null code ends the handler here; a blank code passes this check but fails the length
        // check after trimming.
        if (productCode == null)
        {
            return;
        }

        productCode = productCode.trim();

        if(productCode.length() > 0)
        {
            if (CommonUtils.isNullOrEmpty(exchangeCode))
            {
                exchangeCode = TradeUtils.getInstance().exchangeForCode(productCode);
            }

            new StringBuilder("goToSearchResult : ").append(productCode).append(" ").append(exchangeCode);

            // When the user setting applies a price filter after search for this exchange, only a
            // local quote with refresh and the disclaimer broadcast are sent, with no server
            // request here.
            if (SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(exchangeCode))
            {
                PriceStreamingManager.getInstance().setCallback(this);
                AlternatePriceApi.getInstance().setCallback(this);

                HashMap<Integer, String> data = PriceStreamingManager.buildLocalQuote(exchangeCode, productCode, productName);

                PriceStreamingManager.getInstance().postQuoteWithRefresh(data);

                TradeUtils.getInstance().sendDisclaimerBroadcast(exchangeCode, productCode);
            }
            else
            {
                PriceStreamingManager.getInstance().setCallback(this);
                AlternatePriceApi.getInstance().setCallback(this);

                // The non-blocking local quote is posted first, and the subscription that follows
                // fetches the live data.
                HashMap<Integer, String> data = PriceStreamingManager.buildNonBlockLocalQuote(exchangeCode, productCode, productName);
                PriceStreamingManager.getInstance().postQuoteFast(data);

                // A global switch chooses between subscribing by counter id through subscribeQuote
                // and by exchange and code through updateQuote.
                if (ExtendedApplication.counterSubscriptionEnabled) {
                    subscribeQuote(exchangeCode, productCode, counterID);
                }
                else {

                    updateQuote(exchangeCode, productCode);
                }
            }

        }
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }



    }

    /**
     * Empty: typed queries are not acted on here.
     */
    @Override
    public void onSearchQuery(final String queryString)
    {
    }

    /**
     * Despite the name, this wires the bid/ask board for ordering by touch when the quote is real
     * time. Each price cell opens an order and sets its price, and the expand layout toggles the
     * five extra depth rows on each side. For a quote that is not real time nothing is changed, so
     * listeners set earlier stay in place.
     */
    private void updateTotalAmount() {
        Quote quote = this.getQuote();
        bidAskBoard = this.getBidAskBoard();

        // The columns are looked up from the board's root view; a missing column skips its
        // handlers.
        LinearLayout m = (LinearLayout) bidAskBoard.getRootView()
                .findViewById(R.id.bidPriceColumn);
        LinearLayout n = (LinearLayout) bidAskBoard.getRootView()
                .findViewById(R.id.askPriceColumn);

        if (quote.isRealTime)
        {
            if (m != null) {
                // Child index i maps to price index i, so the first cell sends bidPrices[0], the
                // best bid from counter-info updates, and later cells send the depth levels.
                for (int i = 0; i < m.getChildCount(); i++) {
                    TextView tv = (TextView) m.getChildAt(i);

                    // Only the index is captured. The price is read from the current quote at
                    // click time, so cells reflect later updates without being wired again.
                    final int finali = i;

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Quote cq = QuoteFragment3.this.getQuote();

                            new StringBuilder("cq.bidPrices[counter] = ").append(cq.bidPrices[finali]);

                            // A bid click opens a buy order only when no shared order input
                            // exists; when one exists, only its price changes.
                            if (OrderInputFragment.getSharedInstance() == null) {
                                WrapperHolder.getWrapperInstance().showBuyOrder(QuoteFragment3.this, QuoteFragment3.this.getQuote().getExchangeCode(), QuoteFragment3.this.getQuote().getCode(), QuoteFragment3.this.getOrderLayoutId());
                            }

                            // The price is sent as text through string concatenation, so 10.5
                            // becomes "10.5".
                            WrapperHolder.getWrapperInstance().updateOrderPrice(cq.bidPrices[finali] + "");
                        }
                    });

                }
            }

            if (n != null) {
                for (int i = 0; i < n.getChildCount(); i++) {
                    TextView tv = (TextView) n.getChildAt(i);
                    final int finali = i;

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Quote cq = QuoteFragment3.this.getQuote();

                            new StringBuilder("cq.askPrices[counter] = ").append(cq.askPrices[finali]);

                            // An ask click opens a sell order in the same way, only when no shared
                            // order input exists.
                            if (OrderInputFragment.getSharedInstance() == null) {
                                WrapperHolder.getWrapperInstance().showSellOrder(QuoteFragment3.this, QuoteFragment3.this.getQuote().getExchangeCode(), QuoteFragment3.this.getQuote().getCode(), QuoteFragment3.this.getOrderLayoutId());
                            }

                            WrapperHolder.getWrapperInstance().updateOrderPrice(cq.askPrices[finali] + "");
                        }
                    });

                }
            }

            if (bidAskExpandLayout3 != null) {
                // Toggles the extra depth rows of the bid/ask board
                bidAskExpandLayout3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Collapsed, the board is 6 rows of the current item height; expanded, it
                        // is 11. With 28 that gives 168 or 308, and with 56 it gives 336 or 616.
                        // The expand layout's weight changes between 10 and 20 in step.
                        int listItemHeight = getListItemHeight();

                        TextView m1 = (TextView) bidAskBoard.getRootView().findViewById(R.id.bidExtraRow1);
                        TextView m2 = (TextView) bidAskBoard.getRootView().findViewById(R.id.bidExtraRow2);
                        TextView m3 = (TextView) bidAskBoard.getRootView().findViewById(R.id.bidExtraRow3);
                        TextView m4 = (TextView) bidAskBoard.getRootView().findViewById(R.id.bidExtraRow4);

                        TextView m5 = (TextView) bidAskBoard.getRootView().findViewById(R.id.bidExtraRow5);

                        TextView n1 = (TextView) bidAskBoard.getRootView().findViewById(R.id.askExtraRow1);
                        TextView n2 = (TextView) bidAskBoard.getRootView().findViewById(R.id.askExtraRow2);
                        TextView n3 = (TextView) bidAskBoard.getRootView().findViewById(R.id.askExtraRow3);
                        TextView n4 = (TextView) bidAskBoard.getRootView().findViewById(R.id.askExtraRow4);
                        TextView n5 = (TextView) bidAskBoard.getRootView().findViewById(R.id.askExtraRow5);
                        TextView toggletext = (TextView) bidAskExpandLayout3.getRootView().findViewById(R.id.bidAskToggleText);

                        // The first bid extra row decides the current state, and all ten rows are
                        // switched together so they stay in step.
                        if (m1.getVisibility() == View.VISIBLE) {
                            m1.setVisibility(View.GONE);
                            m2.setVisibility(View.GONE);
                            m3.setVisibility(View.GONE);
                            m4.setVisibility(View.GONE);

                            m5.setVisibility(View.GONE);

                            n1.setVisibility(View.GONE);
                            n2.setVisibility(View.GONE);
                            n3.setVisibility(View.GONE);
                            n4.setVisibility(View.GONE);
                            n5.setVisibility(View.GONE);

                            ViewGroup.LayoutParams balayoutparams = bidAskBoard.getLayoutParams();
                            balayoutparams.height = listItemHeight * 6;
                            bidAskBoard.setLayoutParams(balayoutparams);

                            LinearLayout.LayoutParams balayoutparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10F);
                            bidAskExpandLayout3.setLayoutParams(balayoutparams2);

                            // The toggle label is switched together with the rows, so it always
                            // names the current state.
                            toggletext.setText(getActivity().getString(R.string.bidAskCollapsedLabel));
                        } else {

                            m1.setVisibility(View.VISIBLE);
                            m2.setVisibility(View.VISIBLE);
                            m3.setVisibility(View.VISIBLE);
                            m4.setVisibility(View.VISIBLE);

                            m5.setVisibility(View.VISIBLE);


                            n1.setVisibility(View.VISIBLE);
                            n2.setVisibility(View.VISIBLE);
                            n3.setVisibility(View.VISIBLE);
                            n4.setVisibility(View.VISIBLE);
                            n5.setVisibility(View.VISIBLE);

                            ViewGroup.LayoutParams balayoutparams = bidAskBoard.getLayoutParams();
                            balayoutparams.height = listItemHeight * 11;
                            bidAskBoard.setLayoutParams(balayoutparams);

                            LinearLayout.LayoutParams balayoutparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 20F);
                            bidAskExpandLayout3.setLayoutParams(balayoutparams2);

                            toggletext.setText(getActivity().getString(R.string.bidAskExpandedLabel));
                        }
                    }
                });
            }
        }
    }

}
