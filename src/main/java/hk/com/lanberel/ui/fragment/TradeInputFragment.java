/*
 * Drives the trading screen for one market. It hosts child fragments for order input, ask and bid
 * ladders, the portfolio form and conditional orders, and feeds them portfolio replies and
 * streaming quotes. Only the instance whose market equals the static selectedMarket subscribes in
 * onWillAppear. It sets itself as the session, streaming and alternate-price callback, registers
 * the current product and requests the portfolio. onResponse hands the portfolio to the children
 * and starts a countdown that requests it again, so refreshes keep repeating while this instance
 * stays the session callback. A broadcast receiver registered in onCreateView and unregistered in
 * onStop lets other screens switch products, reload quotes or toggle the conditional-order panel
 * for this market.
 */
package hk.com.lanberel.ui.fragment;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public final class TradeInputFragment extends ExtendedFragment implements PriceListener, hk.com.lanberel.net.ResponseListener
{	
	/**
	 * Each instance has its own receiver, and it filters broadcasts by comparing their market
	 * extra with this instance's market.
	 */
	private BroadcastReceiver						receiver = new StockEventReceiver();
	/**
	 * Holds the TAG_SOURCE of the last quote for the current product. It is null until the first
	 * such quote arrives, and the receiver checks it to pick the layout.
	 */
	private String									marketStatus;
	 protected BidAskFragment						askFragment;
	 protected BidAskFragment						bidFragment;
	 protected OrderInputFragment4 					portfolioFragment;
	protected portfolio_response					portfolioResponse;
	protected HashMap<Integer,String>				streamingData;
	protected String								exchangeCode;
	protected String								productCode;
	protected String								market;
	/**
	 * Static and shared by every instance. It decides which instance's onWillAppear does any work.
	 */
	private static String							selectedMarket;
	 TextView										statusText;
	private TextView								timestampText;
	private TextView								orderStatusText;

	
	
	protected FrameLayout							askContainer;
	protected FrameLayout							bidContainer;
	protected FrameLayout 							conditionalContainer;
	protected PortfolioFragment3					tradeForm;
	private product_lite_response_product 			productInfo;
	/**
	 * A copy of the last response's product_pos list, passed with each quote to the order input
	 * fragment.
	 */
	protected ArrayList<portfolio_response_product>	productPositions;
	private CountDownTimer							refreshTimer;
	/**
	 * Set from a reloadDatainTrade broadcast or from OrderInfo. onQuotes passes it to the order
	 * input fragment and then resets it to "".
	 */
	private String productName;
	protected PriceQuoteManager streamingQuoteData;
	protected ConditionalOrderFragment conditionalOrderFragment;
	private View conditionalView;
	public TradeInputFragment()
	{
		setFragmentLiveCycle(true);
	}

	/**
	 * Creates a fragment for the given market and marks the market at the given position as selected.
	 * @param market String
	 * @param pos int
	 */
	 public static TradeInputFragment newInstance(String market,int pos)
	{
	    TradeInputFragment f = new TradeInputFragment();
	    Bundle args = new Bundle();
	    // The same "currentMarket" key is read back in onActivityCreated and compared by the
	    // receiver, so both rely on this argument. pos must be a valid index into marketCodes.
	    args.putString("currentMarket", market);
	    f.setArguments(args);
	    // selectedMarket is static, so creating any instance changes the selected market for every
	    // live instance; onWillAppear only acts when this instance's market equals it.
	    selectedMarket=ExtendedApplication.marketCodes[pos];
	  
	    Log.d("TradeInputFragment","newInstance:hhahah " + market+" "+selectedMarket);
	    return f;
	}

	/**
	 * Every live instance gets every matching broadcast, so each action is first checked against
	 * this instance's market.
	 */
	private final class StockEventReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent==null)
			{
				return;
			}
			// The whole body is inside one try, so a null action, a missing extra or null
			// arguments are only logged and the receiver stays registered.
			try
			{
				if (intent.getAction().equals("CNshowConditionalOrder"))
				{
					if (intent.getStringExtra("market").equals(getArguments().getString("currentMarket")))
					{
						// Showing the conditional panel clears its old prices and hides both
						// ladders and the conditional view.
						conditionalOrderFragment.clearPriceInputs();
						conditionalContainer.setVisibility(View.VISIBLE);
						askContainer.setVisibility(View.GONE);
						bidContainer.setVisibility(View.GONE);	
						conditionalView.setVisibility(View.GONE);
					}
				}
				else if (intent.getAction().equals("CNhideConditionalOrder"))
				{
					if (intent.getStringExtra("market").equals(getArguments().getString("currentMarket")))
					{
						// If no quote has arrived yet, marketStatus is null and equals throws. The
						// inner catch logs it and the conditional view keeps its visibility, while
						// the containers below are still switched back.
						try{
							if (marketStatus.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE))
							{
								conditionalView.setVisibility(View.VISIBLE);
							}else{
								conditionalView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						conditionalContainer.setVisibility(View.GONE);
						askContainer.setVisibility(View.VISIBLE);
						bidContainer.setVisibility(View.VISIBLE);	
					}
				}
				else if(intent.getAction().equals("reloadDatainTrade") || intent.getAction().equals("CNReloadStock"))
				{
					// Only reloadDatainTrade carries a product name. CNReloadStock just forces the
					// requests to run again.
					String market = intent.getStringExtra("currentMarket");
					if(intent.getAction().equals("reloadDatainTrade"))
					{
					productName = intent.getStringExtra("currentName");
					}
					Log.d("TradeInputFragment","!!!!onreceive messageReceviedForRequest:: "+market+" "+ TradeInputFragment.this.market);
					// A broadcast for another market is normally ignored. An "OTHER" instance also
					// accepts it, but only when isOutsideOtherCodes approves that market.
					if (!TradeInputFragment.this.market.equals(market))
					{
						if (!TradeInputFragment.this.market.equals("OTHER"))
						{
							return;
						} else
						{

							if (!SessionManager.getInstance().isOutsideOtherCodes(TradeInputFragment.this.market, market))
							{
								return;
							}
						}
					}
					// Makes this instance the selected one before onWillAppear, whose market
					// check would otherwise skip the requests.
					TradeInputFragment.selectedMarket = TradeInputFragment.this.market;
					onWillAppear();
	
					// Picks the bar id for the selected market tab 0, 1 or 2. Any other index
					// sends "0".
					int barId=0;
					if(ExtendedApplication.selectedMarketTabIndex==0)
						barId=ExtendedApplication.marketTab0BarId;
					else if(ExtendedApplication.selectedMarketTabIndex==1)
						barId=ExtendedApplication.marketTab1BarId;
					else if(ExtendedApplication.selectedMarketTabIndex==2)
						barId=ExtendedApplication.marketTab2BarId;
					
					// With a delayed source, the normal ladders and the conditional view are
					// restored. A null status, meaning no quote yet, leaves the layout as it is.
					if (marketStatus != null)
					{
						if(marketStatus.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE))
						{
							conditionalContainer.setVisibility(View.GONE);
							askContainer.setVisibility(View.VISIBLE);
							bidContainer.setVisibility(View.VISIBLE);	
							conditionalView.setVisibility(View.VISIBLE);
						}
					}

					// Passes the bar id on as a string extra of a "gotoQueryDetail" broadcast.
					AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("gotoQueryDetail","barID",String.valueOf(barId)));
					
				}
				else if(intent.getAction().equals("CNReloadQuote"))
				{
					// selectedMarket is not changed here, so only the instance that is already
					// selected acts.
					onWillAppear();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("CNReloadStock");
		filter.addAction("CNshowConditionalOrder");
		filter.addAction("CNhideConditionalOrder");
		filter.addAction("reloadDatainTrade");
		filter.addAction("CNReloadQuote");

		// Registered on the global context and removed in onStop. If the view is created again, it
		// registers again.
		AppUtils.getGlobalContext().registerReceiver(receiver, filter);
		View view = inflater.inflate(hk.com.lanberel.resources.R.layout.trade_input_fragment, container, false);

		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d("TradeFragment","CNTradeInputFragment : onActivityCreated1 : "+this.hashCode());
    	// Empty strings replace nulls, so onQuotes can call productCode.equals before any product
    	// has been chosen.
    	if(productCode==null&&exchangeCode==null)
    	{
    		productCode = "";
    		exchangeCode = "";
    	}
		
    	statusText=(TextView)getView().findViewById(hk.com.lanberel.resources.R.id.status_text);
    	timestampText=(TextView)getView().findViewById(hk.com.lanberel.resources.R.id.timestamp_text);
    	orderStatusText=(TextView)getView().findViewById(hk.com.lanberel.resources.R.id.order_status_text);
		market = getArguments().getString("currentMarket");
		// The children are created once per instance and reused. The transaction below places each
		// one in its container again every time the activity is created.
		if(tradeForm==null)
		{
			tradeForm = PortfolioFragment3.newInstance(market);
		}
		if(askFragment==null)
		{
			askFragment = BidAskFragment.newInstance("ask");
		}
		if(bidFragment==null)
		{
			bidFragment = BidAskFragment.newInstance("bid");
		}
		askContainer = (FrameLayout)this.getView().findViewById(R.id.ask_container);
		bidContainer = (FrameLayout)this.getView().findViewById(R.id.bid_container);
		conditionalContainer = (FrameLayout)this.getView().findViewById(R.id.conditional_container);
		conditionalView = this.getView().findViewById(R.id.conditional_view);
		if(portfolioFragment == null){
			OrderInputFragment4 orderInputFragment = new OrderInputFragment4();
			Bundle args = new Bundle();
			args.putString("currentMarket", market);
			orderInputFragment.setArguments(args);
			portfolioFragment = orderInputFragment;
		}
		if(conditionalOrderFragment == null)
		{
			ConditionalOrderFragment conditionalFragment = new ConditionalOrderFragment();
			Bundle args = new Bundle();
			args.putString("currentMarket", market);
			conditionalFragment.setArguments(args);
			conditionalOrderFragment = conditionalFragment;
		}
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(hk.com.lanberel.resources.R.id.order_input_container, portfolioFragment);
		fragmentTransaction.replace(R.id.ask_container, askFragment);
		fragmentTransaction.replace(R.id.bid_container, bidFragment);
		fragmentTransaction.replace(hk.com.lanberel.resources.R.id.portfolio_container, tradeForm);
		fragmentTransaction.replace(R.id.conditional_container, conditionalOrderFragment);
		// commit only schedules the transaction, so the children's views may not exist yet when
		// this method returns.
		fragmentTransaction.commit();
		statusText.setText("");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getArguments();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		try
		{
			AppUtils.getGlobalContext().unregisterReceiver(receiver);
		} catch (Exception e)
		{
			// receiver may already be unregistered
		}
		// Cancelling stops a running countdown from requesting the portfolio after the fragment
		// has stopped.
		if (refreshTimer != null) 
		{
			refreshTimer.cancel();
		}
	}

	@Override
	public void onWillAppear()
	{
		// Instances for other markets return here without touching any callback or subscription.
		if (selectedMarket.equals(market)) 
		{
			// Old price subscriptions are dropped first, so only this screen's product streams.
			OrderSubmitter.getInstance().unregisterAllPrices();
			SessionManager.getInstance().setCallback(this);
			OrderSubmitter.getInstance().requestPortfolio();
			Log.d("TradeFragment","ksfkjsjdfjkdsfjklfds: "+OrderInfo.getInstance().getProduct_code());
			if(ExtendedApplication.productList.size()>0)
			{
			
			
				// With no product chosen in OrderInfo, the default product is taken from
				// productList at the same index as the market in marketCodes. indexOf returns -1 if
				// the market is not listed, and get(-1) throws.
				if (OrderInfo.getInstance().getProduct_code().isEmpty())
				{
					int index = Arrays.asList(ExtendedApplication.marketCodes).indexOf(market);
					String productcode_p = ExtendedApplication.productList.get(index).product_code;
					String exchage_p = ExtendedApplication.productList.get(index).exchange_code;
					Log.d("TradeFragment", "ksfkjsjdfjkdsfjklfds: " + index + " " + productcode_p + " " + exchage_p);
					// The default product is applied only when alerts are off or the market is
					// HKEX. Otherwise the product code stays empty and the branch after next
					// reuses the fields.
					if (!ExtendedApplication.isAlertsEnabled ||market.equals("HKEX"))
					{
						this.productInfo = ExtendedApplication.productList.get(index);
						OrderInfo.getInstance().setProduct_code(productcode_p);
						OrderInfo.getInstance().setExchange_code(exchage_p);
					}
				}
			}
			

			// A product placed in OrderInfo comes first. It is copied into the fields and
			// registered, then OrderInfo is cleared so the choice is used only once. Later calls
			// fall to the next branch and register the same fields again.
			if (!OrderInfo.getInstance().getProduct_code().isEmpty())
			{
				ArrayList<OrderSubmitter.ExchangeProduct> exchangeProductList = new ArrayList<OrderSubmitter.ExchangeProduct>();
				PriceStreamingManager.getInstance().setCallback(this);
				AlternatePriceApi.getInstance().setCallback(this);
				this.exchangeCode = OrderInfo.getInstance().getExchange_code();
				this.productCode = OrderInfo.getInstance().getProduct_code();
				if (OrderInfo.getInstance().getProduct_name() != null)
				{
					productName = OrderInfo.getInstance().getProduct_name();
				}
				Log.d("TradeFragment", "onReceive: finish : enqPortfolio : 1 " + this.exchangeCode + " "+ this.productCode);
				exchangeProductList.add(new OrderSubmitter.ExchangeProduct(this.exchangeCode, this.productCode));
				// When isRiskWarningShown is set, registration goes through the flagged variant
				// with all three flags false. Otherwise the plain call is used.
				if (ExtendedApplication.isRiskWarningShown)
				{
					OrderSubmitter.getInstance().registerExchangeProductsWithFlags(exchangeProductList, false,false, false);
				} else
				{
					OrderSubmitter.getInstance().registerExchangeProducts(exchangeProductList, false);
				}
				OrderInfo.getInstance().clear();
			}
			else if (productCode != null)
			{
				ArrayList<OrderSubmitter.ExchangeProduct> exchangeProductList = new ArrayList<OrderSubmitter.ExchangeProduct>();
				PriceStreamingManager.getInstance().setCallback(this);
				AlternatePriceApi.getInstance().setCallback(this);
				exchangeProductList.add(new OrderSubmitter.ExchangeProduct(this.exchangeCode, this.productCode));
				if (ExtendedApplication.isRiskWarningShown)
				{
					OrderSubmitter.getInstance().registerExchangeProductsWithFlags(exchangeProductList, false,
							false, false);
				} else
				{
					OrderSubmitter.getInstance().registerExchangeProducts(exchangeProductList, false);
				}
				OrderInfo.getInstance().clear();
			}
			// The order input is told the market's order types and the codes now being streamed.
			if(portfolioFragment != null){
				portfolioFragment.initOrderTypes(market);
				portfolioFragment.setExchangeAndProductCode(exchangeCode, productCode);
			}
		}
	}

	@Override
	public void onWillHidden()
	{
		// All three callbacks are cleared and prices unregistered, so a hidden tab receives no
		// quotes or portfolio replies.
		PriceStreamingManager.getInstance().setCallback(null);
		AlternatePriceApi.getInstance().setCallback(null);
		SessionManager.getInstance().setCallback(null);
		OrderSubmitter.getInstance().unregisterAllPrices();
	}

	

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

	}

	@Override
	public void applyTheme()
	{
		getActivity();
	}
	
	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message,int requestType)
	{
		
		if (message != null && message instanceof portfolio_response)
		{
			String frontSpaceString = "";
			Log.d("TradeFragment", "onreceive messageReceviedForRequest: " + GsonHelper.toJson(message));

			// Kept in a field and handed to the order input fragment before any view updates.
			portfolioResponse = (portfolio_response) message;
			portfolioFragment.setPortfolioDataResponse(portfolioResponse);
			
			portfolioFragment.setStreamingQuoteData(streamingQuoteData);
			OrderInfo.getInstance().setTotal_cash(portfolioResponse.total_avail_cash);
			// For this package, total cash is replaced by the minimum of avail_pp_e and
			// avail_limit_e. With one present it uses that field, and with both null it uses "".
			if(getActivity().getPackageName().equals("hk.com.lanberel.huafu.trade"))
			{
					String totalAvailCash = "";
					if(portfolioResponse.avail_pp_e!=null && portfolioResponse.avail_limit_e!=null)
					{
						totalAvailCash = Double.toString(Math.min(Double.parseDouble(portfolioResponse.avail_pp_e), Double.parseDouble(portfolioResponse.avail_limit_e)));
					}else if(portfolioResponse.avail_pp_e!=null)
					{
						totalAvailCash =portfolioResponse.avail_pp_e;
					}else if(portfolioResponse.avail_limit_e!=null)
					{
						totalAvailCash = portfolioResponse.avail_limit_e;
					}
						OrderInfo.getInstance().setTotal_cash(totalAvailCash);
			}
			productPositions = new ArrayList<portfolio_response_product>();
			// Copies the positions so onQuotes works on a list this fragment owns. A null
			// product_pos leaves the list empty.
			if (portfolioResponse.product_pos != null)
				productPositions.addAll(portfolioResponse.product_pos);
			// Exceptions from the portfolio form are logged, so the status, timestamp and timer
			// below still update.
			try
			{
				tradeForm.reloadUIFromModel(portfolioResponse, market);
				tradeForm.hideLastUpdated();	
				tradeForm.marketStatusText.setVisibility(View.GONE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// The selected product is pushed only while the order input has a blank stock code.
			// productInfo stays null unless onWillAppear set a default product.
			if(portfolioFragment != null && ExtendedApplication.productList.size()>0 && portfolioFragment.getStockCode().trim().length() == 0)
			{
				portfolioFragment.setSelectedProduct(productInfo, productName);
			}
			
			
			// With realtime entitlement, the timestamp is hidden and the bid table gets the
			// quote-time prefix. Otherwise it shows the delayed-quote status, or the prefix
			// followed by the current local time.
			if (SessionManager.getInstance().hasRealtimeEntitlement(market))
			{
				frontSpaceString = getString(R.string.quote_time_prefix);
				timestampText.setVisibility(View.GONE);
				bidFragment.setTableClientType(frontSpaceString);
				timestampText.setText("");
							}
				
			else
			{
				
				timestampText.setVisibility(View.VISIBLE);
				frontSpaceString = getString(R.string.quote_time_prefix);
				if (SessionManager.getInstance().hasDelayedEntitlement(market))
					frontSpaceString = getString(R.string.delayed_quote_status);
				else
				frontSpaceString = frontSpaceString + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				bidFragment.setTableClientType("");
				timestampText.setText(frontSpaceString);
							}

			LanguageManager.getInstance();
			// The base status line is the localized label followed by the response's
			// __lastUpdated.
			String mystring = String.format("%s %s", LanguageManager.getStringById(R.string.last_updated_label),portfolioResponse.__lastUpdated);
			OrderInfo.getInstance().setLast_updated_string(portfolioResponse.__lastUpdated);
			if (statusText != null)
			{
				statusText.setText(mystring);
				// SHA and US get their own order status text before the entitlement check.
				if(market.equals("SHA"))
					orderStatusText.setText(R.string.order_status_sha);
				else if(market.equals("US"))
					orderStatusText.setText(R.string.order_status_us);
				else if (SessionManager.getInstance().hasRealtimeEntitlement(market))
					orderStatusText.setText(R.string.order_status_realtime);
				else
					orderStatusText.setText(R.string.order_status_default);
				
				// Each response cancels the old timer, so only one countdown runs per instance.
				if (refreshTimer != null) {
					refreshTimer.cancel();
				}
				// The base text is captured once, so each tick replaces the countdown instead of
				// appending to it.
				final String currentText = statusText.getText().toString();
				// An interval of 0 or less creates no timer, so there is no auto-refresh. The
				// extra 100 ms means a 30000 ms interval starts its countdown display at 30, not
				// 29.
				if (SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0)
				refreshTimer = new CountDownTimer(SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						MarketInfoManager.getInstance();
						// With realtime disabled, the countdown text is hidden, but the timer
						// still finishes and refreshes.
						if (!MarketInfoManager.realTimeEnabled) {
							statusText.setText(currentText);
							return;
						}
						if (ExtendedApplication.getInstance().isScreenOn) {
							if (getActivity() != null) {
								statusText.setText(currentText + getActivity().getResources().getString(R.string.auto_refresh_countdown) + " " + millisUntilFinished / 1000);
							}
						} else {
							statusText.setText(currentText);
						}
					}
					
					@Override
					public void onFinish() {
						if (ExtendedApplication.getInstance().isScreenOn) 
						{
							if (getActivity() != null) 
							{
								statusText.setText(currentText + getActivity().getResources().getString(R.string.auto_refresh_refreshing));
							}
							
						}
						// The request is made whatever the screen state. Its reply restarts the
						// timer only if this instance is still the session callback.
						OrderSubmitter.getInstance().requestPortfolio();
					}
				}.start();
			}
			
			
		}
		
	}

	@Override
	public void onQuotes(HashMap<Integer,String> priceRes)
	{
		streamingData = priceRes;
		Log.d("TradeFragment","streamingResponse selec: "+streamingData);
		String res_exchage_code = streamingData.get(PriceStreamingManager.TAG_EXCHANGE);
		String res_product_code = streamingData.get(PriceStreamingManager.TAG_PRODUCT);
		Log.d("TradeFragment","streamingResponse selec1111: "+productCode+" "+res_product_code);
		// Quotes for any other product only pass the pending product name to the order input
		// fragment and then return.
		if (productCode.equals(res_product_code))
		{
			if (ExtendedApplication.isRiskWarningShown)
			{
				// With the risk warning shown and an HKEX snapshot entitlement, only quotes marked
				// "Y" as from remote are used.
				if (res_exchage_code.equals("HKEX") && SessionManager.getInstance().hasSnapshotEntitlement("HKEX"))
				{
					String streamingFromRemote = priceRes.get(PriceStreamingManager.TAG_FROM_REMOTE);
					if (!"Y".equals(streamingFromRemote))
					{
						return;
					}

				}
			}
		} else
		{
			if (portfolioFragment != null && productName != null)
			{
				portfolioFragment
						.setCodeAndLotSize(productCode, productName);
				productName = "";
			}
			return;
		}
		// Saved for the receiver, which uses it to choose the layout when the conditional panel
		// closes.
		marketStatus = streamingData.get(PriceStreamingManager.TAG_SOURCE);
		String askPrice = priceRes.get(PriceStreamingManager.TAG_KEY_12);
		String bidPrice = priceRes.get(PriceStreamingManager.TAG_KEY_11);
		if(portfolioFragment != null){
			Log.d("TradeFragment","messageReceviedForResponse:testerogogo "+GsonHelper.toJson(productPositions));
			portfolioFragment.updatePortfolioList(productPositions, streamingData);
		}
		Log.d("TradeFragment","streamingResponse selec: "+marketStatus);
		
		// A delayed source shows a quote message in both ladders and sets their height to 150
		// pixels. Other sources reload the full ladder data.
		if(marketStatus.equals(PriceStreamingManager.QUOTE_DELAYED_SOURCE))
		{
			askFragment.showQuoteMessage(askPrice,bidPrice);
			bidFragment.showQuoteMessage(askPrice,bidPrice);
			conditionalView.setVisibility(View.VISIBLE);
			askContainer.getLayoutParams().height =150;
			bidContainer.getLayoutParams().height =150;
		}else{
			if (res_product_code.equals(productCode))
			{
				Log.d("TradeFragment","here here product_code: "+res_product_code + ", product: " +productCode);
			   askFragment.reloadBidAskData(res_exchage_code, res_product_code, streamingData);
			   bidFragment.reloadBidAskData(res_exchage_code, res_product_code, streamingData);
			}
			conditionalView.setVisibility(View.GONE);
		}

		
		// Called for every quote of the current product. Note that the order here is bid then ask.
		conditionalOrderFragment.setBidAsk(bidPrice,askPrice);
	}

	/**
	 * Errors are ignored, and the last prices and portfolio stay on screen.
	 */
	@Override
	public void onError()
	{}
	
}
