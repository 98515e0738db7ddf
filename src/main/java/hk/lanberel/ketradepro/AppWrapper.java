/*
 * Gathers the host callbacks into one interface, so market info code can depend on it without
 * knowing the host. WrapperHolder keeps the instance in use, and MainActivity installs a
 * StubWrapper.
 */
package hk.lanberel.ketradepro;

import android.app.Fragment;

import hk.lanberel.ketradepro.marketinfo.models.News;

import java.util.HashMap;

/**
 * Host-supplied services the market info code calls back into: login state, order tickets, charts,
 * watchlist, quote and news screens, quote registration and cached quote fields, and the servers'
 * addresses and auth codes.
 */
public interface AppWrapper {
    void showBuyOrder(Fragment fragment, String exchange, String code, int layoutId);

    void openChart(String stockCode);

    String getIndexBarProductCodes();

    boolean isLoggedIn();

    void closeOrderInput();

    void updateOrderPrice(String price);

    void addToWatchlist(String exchangeCode, String productCode, String category, String label);

    void showQuote(String code);

    boolean isReutersMarketDataEnabled(String exchangeCode);

    void showNewsDetail(Fragment fragment, News news);

    int getOrderLayoutID();

    /**
     * Registers several codes at once, while registerQuote below takes a single code; StubWrapper
     * returns false from both.
     */
    boolean registerQuotes(String[] codes);

    void showSellOrder(Fragment fragment, String exchange, String code, int layoutId);

    boolean isAllowedDomain(String domain);

    /**
     * Returns a quote as a map from Integer keys to string values; the getQuote* methods below
     * each read one field from such a map.
     */
    HashMap<Integer, String> getCachedQuote(String key);

    String getQuoteVolume(HashMap<Integer, String> quote);

    String getQuotePreviousClose(HashMap<Integer, String> quote);

    String getQuotePrice(HashMap<Integer, String> quote);

    String getQuoteStatus(HashMap<Integer, String> quote);

    String getQuoteName(HashMap<Integer, String> quote);

    String getWebApiDataServerDomain();

    String getLanberelWebServiceAuthCode();

    String getNVQuoteWebServiceAuthCode();

    boolean isIndexBarForcedRealTime();

    boolean isIndexBarOnLanberelPriceServer();

    String getQuoteMeterBaseUrl();

    boolean registerQuote(String code);

    /**
     * Paired by name with getOrderLayoutID; StubWrapper ignores the value and always returns 0.
     */
    void setOrderInputLayoutID(int layoutID);
}
