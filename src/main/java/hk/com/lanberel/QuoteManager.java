/*
 * Implements the AppWrapper callbacks that the market-info module uses to reach the trading app:
 * user settings from SessionManager, quote registration through OrderSubmitter, watchlist edits,
 * cached streaming quotes and navigation. Navigation without a fragment is done by broadcasting
 * intents on the global context, with posted delays so the quote tab switch is handled before the
 * order or reload request that follows. With a fragment, order tickets open directly through
 * OrderInputFragment using the Quote last passed to setQuote. Most lookups catch every Throwable
 * and fall back to null, false or an empty string.
 */
package hk.com.lanberel;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import hk.lanberel.ketradepro.AppWrapper;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.NavigationTarget;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.activity.AYNewsDetailActivity;
import hk.com.lanberel.ui.activity.LanberelChartActivity;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.WatchlistManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class QuoteManager implements AppWrapper {
  /**
   * Created eagerly in the static block; the constructor stays public, so other instances can
   * exist with their own layout id and quote.
   */
  public static final QuoteManager INSTANCE;
  /**
   * -1 until setOrderInputLayoutID stores a layout; getOrderLayoutID returns whatever was last
   * set.
   */
  private int orderLayoutId;
  /**
   * Read only when an order ticket opens inside a fragment, and kept until the next setQuote call.
   */
  private Quote quote;
  
  static {
    INSTANCE = new QuoteManager();
  }
  
  public QuoteManager() {
    this.orderLayoutId = -1;
  }

  @Override
  public String getWebApiDataServerDomain() {
    return SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain();
  }

  @Override
  public boolean isReutersMarketDataEnabled(String exchangeCode) {
    return SessionManager.getInstance().getUserSetting().LanberelReutersMarketDataEnabledForExchange(exchangeCode);
  }

  @Override
  public boolean isIndexBarForcedRealTime() {
    return SessionManager.getInstance().getUserSetting().IndexBarUseLanberelForceToUseRealTime();
  }

  @Override
  public boolean registerQuote(String code) {
    return OrderSubmitter.getInstance().registerPriceQuote(code, false, false);
  }

  public static QuoteManager getInstance() {
    return INSTANCE;
  }

  public final void setQuote(Quote quote) {
    this.quote = quote;
  }
  
  @Override
  public void addToWatchlist(String exchangeCode, String productCode, String category, String label) {
    // Null or blank product codes are ignored; the code is trimmed before use, so ' 123 ' is
    // stored as '123'.
    if (productCode == null) { return; }

    productCode = productCode.trim();
    if (productCode.length() <= 0) { return; }

    // A null or empty exchange is looked up from the trimmed product code.
    if (CommonUtils.isNullOrEmpty(exchangeCode)) {
      exchangeCode = TradeUtils.exchangeForCode(productCode);
    }
    
    new StringBuilder("----------- addToWatchlist : ").append(exchangeCode).append(" ").append(productCode).append(" ").append(category).append(" ").append(label).toString();
    // With a category the product is filed under it with the label; without one,
    // addProductWithNotice takes only exchange and code, so the label is dropped.
    if (category != null) {
      WatchlistManager.getInstance().addProduct(exchangeCode, productCode, category, label);
    } else {
      WatchlistManager.getInstance().addProductWithNotice(exchangeCode, productCode);
    }
  }
  
  @Override
  public void openChart(String stockCode) {
    // Trimming before the length test makes whitespace-only codes return early, as null does.
    if (stockCode != null) {
      stockCode = stockCode.trim();
    }
    if (stockCode == null || stockCode.length() <= 0) { return; }

    AppUtils.getInstance();
    AppUtils.openChart(stockCode.trim());
  }
  
  @Override
  public void updateOrderPrice(String price) {
    OrderInputFragment.updatePriceFromQuote(price);
  }
  
  @Override
  public void showBuyOrder(Fragment ctrl, String exchange, String code, int offset) {
    // Any failure while building or sending the requests is printed and swallowed, so callers
    // never see an exception.
    try {
      // Buy requests send action flag '10'; when isPhillip_logic is on, '12' is sent instead.
      String actionEnabled = "10";
      if (MarketInfoManager.getInstance().isPhillip_logic()) {
        actionEnabled = "12";
      }
      // Without a fragment the request goes out as broadcasts: the quote tab switch now, the order
      // action after 100 ms and a quote reload after 200 ms, so receivers see them in that order.
      if (ctrl == null) {
        Context context = MarketInfoUtils.getGlobalContext();
        Intent intentWithExtra = MarketInfoUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.Quote);
        context.sendBroadcast(intentWithExtra);
        // With no exchange only stock code and action flag are sent; otherwise the exchange code
        // travels as a third extra.
        if (CommonUtils.isNullOrEmpty(exchange)) {
          // Copied into a final local so the anonymous Runnable can capture it, since
          // actionEnabled may be reassigned above.
          final String enabled = actionEnabled;
          MarketInfoUtils.postDelayed(new Runnable()  {
                                  public final void run() {
                                    Context context = MarketInfoUtils.getGlobalContext();
                                    Intent intentWithExtra = MarketInfoUtils.buildIntentWith2Extras("AYQuoteOrderAction", "AYStockCode", code, "AYOrderActionEnabled", enabled);
                                    context.sendBroadcast(intentWithExtra);
                                  }
                                }
                                , 100L);
        } else {
          final String enabled = actionEnabled;
          MarketInfoUtils.postDelayed(new Runnable()  {
                                  public final void run() {
                                    Context context = MarketInfoUtils.getGlobalContext();
                                    Intent intentWithExtra = MarketInfoUtils.buildIntentWith3Extras("AYQuoteOrderAction", "AYExchangeCode", exchange, "AYStockCode", code, "AYOrderActionEnabled", enabled);
                                    context.sendBroadcast(intentWithExtra);
                                  }
                                }
                                , 100L);
        }
        MarketInfoUtils.postDelayed(new Runnable()  {
                                public final void run() {
                                  Context context = MarketInfoUtils.getGlobalContext();
                                  Intent intentWithExtra = MarketInfoUtils.buildIntentWithExtra("AYQuoteReload", "AYStockCode", code);
                                  context.sendBroadcast(intentWithExtra);
                                }
                              }
                              , 200L);
      } else {
        // With a fragment the ticket opens in place, pre-filled from the quote last given to
        // setQuote.
        OrderInputFragment.showWithQuote(ctrl, offset, exchange, this.quote, actionEnabled);
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }
  
  @Override
  public void showSellOrder(Fragment ctrl, String exchange, String code, int offset) {
    try {
      // Mirrors showBuyOrder step for step; only the default flag '11' differs, and
      // isPhillip_logic still turns it into '12'.
      String actionEnabled = "11";
      if (MarketInfoManager.getInstance().isPhillip_logic()) {
        actionEnabled = "12";
      }
      if (ctrl == null) {
        Context context = MarketInfoUtils.getGlobalContext();
        Intent intentWithExtra = MarketInfoUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.Quote);
        context.sendBroadcast(intentWithExtra);
        if (CommonUtils.isNullOrEmpty(exchange)) {
          final String enabled = actionEnabled;
          MarketInfoUtils.postDelayed(new Runnable() {
                                  public final void run() {
                                    Context context = MarketInfoUtils.getGlobalContext();
                                    Intent intentWithExtra = MarketInfoUtils.buildIntentWith2Extras("AYQuoteOrderAction", "AYStockCode", code, "AYOrderActionEnabled", enabled);
                                    context.sendBroadcast(intentWithExtra);
                                  }
                                }
                                , 100L);
        } else {
          final String enabled = actionEnabled;
          MarketInfoUtils.postDelayed(new Runnable()  {
                                  public final void run() {
                                    Context context = MarketInfoUtils.getGlobalContext();
                                    Intent intentWithExtra = MarketInfoUtils.buildIntentWith3Extras("AYQuoteOrderAction", "AYExchangeCode", exchange, "AYStockCode", code, "AYOrderActionEnabled", enabled);
                                    context.sendBroadcast(intentWithExtra);
                                  }
                                }
                                , 100L);
        }
        MarketInfoUtils.postDelayed(new Runnable()  {
                                public final void run() {
                                  Context context = MarketInfoUtils.getGlobalContext();
                                  Intent intentWithExtra = MarketInfoUtils.buildIntentWithExtra("AYQuoteReload", "AYStockCode", code);
                                  context.sendBroadcast(intentWithExtra);
                                }
                              }
                              , 200L);
      } else {
        OrderInputFragment.showWithQuote(ctrl, offset, exchange, this.quote, actionEnabled);
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }
  
  @Override
  public void closeOrderInput() {
    // Any failure from closing the shared ticket is ignored, so callers need not guard the call.
    try {
      OrderInputFragment.closeSharedTicket();
    } catch (Throwable ex) {
      // ignore
    }
  }
  
  @Override
  public void setOrderInputLayoutID(int layoutId) {
    this.orderLayoutId = layoutId;
  } 

  @Override
  public int getOrderLayoutID() {
    return this.orderLayoutId;
  }
  
  @Override
  public void showQuote(String code) {
    // Switches to the quote tab first, then 600 ms later asks for the stock, giving the tab time
    // to handle the switch.
    Context context = MarketInfoUtils.getGlobalContext();
    Intent intentWithExtra = MarketInfoUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.Quote);
    context.sendBroadcast(intentWithExtra);

    MarketInfoUtils.postDelayed(new Runnable() {
                            public final void run() {
                              // The flag is read when the delayed task runs, not when showQuote is
                              // called, so a change within the 600 ms takes effect.
                              if (ExtendedApplication.useCnGotoQuote) {
                                Context context = MarketInfoUtils.getGlobalContext();
                                Intent intentWithExtra = MarketInfoUtils.buildIntentWithExtra("CNGotoQuote", "AYStockCode", code);
                                context.sendBroadcast(intentWithExtra);
                              } else {
                                Context context = MarketInfoUtils.getGlobalContext();
                                Intent intentWithExtra = MarketInfoUtils.buildIntentWithExtra("AYQuoteReload", "AYStockCode", code);
                                context.sendBroadcast(intentWithExtra);
                              }
                            }
                          }
                          , 600L);
  }
  
  @Override
  public void showNewsDetail(Fragment ctrl, News news) {
    // Needs a non-null fragment attached to an activity and a non-null news item; nothing here
    // catches a failure.
    ctrl.getActivity().startActivity(AYNewsDetailActivity.newIntent(ctrl.getActivity(), news.getId(), news.getTitle()));
  }

  @Override
  public String getNVQuoteWebServiceAuthCode() {
    // Any failure yields an empty string.
    try {
        return WebServiceAuth.getInstance().getNVQuoteWebServiceAuthCode();
    } catch (Throwable ex) {
        return "";
    }
  }

  @Override
  public String getLanberelWebServiceAuthCode() {
    // Unlike the NV variant, exceptions here reach the caller.
    return WebServiceAuth.getInstance().getLanberelWebServiceAuthCode();
  }
    
  @Override
  public boolean isLoggedIn() {
    DzhiSessionManager dzhiInstance = DzhiSessionManager.getInstance();
    return dzhiInstance.isLoggingIn();
  }

  @Override
  public HashMap<Integer, String> getCachedQuote(String key) {
    try {
      // The key must be 'exchange:product', e.g. 'A:1' looks up exchange 'A' and product '1'; a
      // key without ':' or a null key throws and yields null.
      String[] split = key.split(":");
      return PriceStreamingManager.getInstance().getCachedQuote(split[0], split[1]);
    } catch (Throwable ex) {
      return null;
    }
  }

  @Override
  public String getQuoteName(HashMap<Integer, String> quote) {
    try {
      // Each getQuote accessor reads one tag from a cached map; a null map throws and yields null,
      // and a missing tag also gives null.
      return quote.get(PriceStreamingManager.TAG_NAME);
    } catch (Throwable ex) {
      return null;
    }
  }

  @Override
  public String getQuotePrice(HashMap<Integer, String> quote) {
    try {
      // Nominal price tag; null for a null map or absent tag.
      return quote.get(PriceStreamingManager.TAG_NOMINAL);
    } catch (Throwable ex) {
      return null;
    }
  }

  @Override
  public String getQuotePreviousClose(HashMap<Integer, String> quote) {
    try {
      // Read from TAG_KEY_3; same null rules as the other accessors.
      return quote.get(PriceStreamingManager.TAG_KEY_3);
    } catch (Throwable ex) {
      return null;
    }
  }

  @Override
  public String getQuoteStatus(HashMap<Integer, String> quote) {
    try {
      // Read from TAG_KEY_7; same null rules as the other accessors.
      return quote.get(PriceStreamingManager.TAG_KEY_7);
    } catch (Throwable ex) {
      return null;
    }
  }

  @Override
  public String getQuoteVolume(HashMap<Integer, String> quote) {
    try {
      // Read from TAG_KEY_8; same null rules as the other accessors.
      return quote.get(PriceStreamingManager.TAG_KEY_8);
    } catch (Throwable ex) {
      return null;
    }
  }

  @Override
  public String getIndexBarProductCodes() {
    try {
      // Any failure reading the user settings gives null.
      return SessionManager.getInstance().getUserSetting().IndexBarHiddenStreamingLanberelProductID();
    } catch (Throwable ex) {
      return null;
    }
  }

  @Override
  public boolean isIndexBarOnLanberelPriceServer() {
    try {
      // Any failure reading the user settings gives false.
      return SessionManager.getInstance().getUserSetting().IndexBarUseLanberelPriceServer();
    } catch (Throwable ex) {
      return false;
    }
  }

  // Each entry is "exchange:product"
  @Override
  public boolean registerQuotes(String[] codes) {
    try {
      // Every entry is parsed before anything is registered; one entry without ':' throws, so the
      // whole batch is skipped silently.
      ArrayList<OrderSubmitter.ExchangeProduct> orderPerms = new ArrayList<>();
      for (int i=0; i < codes.length; i++) {
        String[] split = codes[i].split(":");
        orderPerms.add(new OrderSubmitter.ExchangeProduct(split[0], split[1]));
      }
      OrderSubmitter.getInstance().registerExchangeProducts(orderPerms, false);
    } catch (Throwable ex) {
      // ignore
    }
    // Returns true even when parsing or registration failed.
    return true;
  }

  @Override
  public boolean isAllowedDomain(String domain) {
    SessionManager s = SessionManager.getInstance();
    return s.hasSnapshotEntitlement(domain);
  }

  @Override
  public String getQuoteMeterBaseUrl() {
    return SessionManager.getInstance().getUserSetting().DZHIQuoteMeterBaseURL();
  }

  public static void openChartActivity(Context context, String code, String exchange) {
    // The intent is built against the current top activity but started from the given context,
    // carrying code and exchange as 'mainProduct' and 'mainExchange'.
    Intent openQuoteIntent = new Intent(ExtendedApplication.getTopActivity(), LanberelChartActivity.class);
    openQuoteIntent.putExtra("mainProduct", code);
    openQuoteIntent.putExtra("mainExchange", exchange);
    context.startActivity(openQuoteIntent);
  }
}
