/*
 * Minimal AppWrapper. Most void methods are empty and most boolean checks return false. The
 * exceptions are showNewsDetail, the two URL getters, and isReutersMarketDataEnabled, which
 * returns true. The URL getters read the public static fields on each call, so assigning those
 * fields changes what later callers get.
 */
package hk.lanberel.ketradepro;

import android.app.Fragment;
import android.content.Intent;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;
import hk.lanberel.ketradepro.marketinfo.models.News;

import java.util.HashMap;

public final class StubWrapper implements AppWrapper {
    /**
     * Settings of the host screen: the quote server's base URL and the web API's base URL.
     */
    public static String quoteServerUrl = "http://hk1.dzhintl.com/dzhi_qm/";
    /**
     * Empty by default, so getWebApiDataServerDomain returns "" until it is assigned.
     */
    public static String webApiUrl = "";

    @Override
    public final boolean isAllowedDomain(String domain) {
        // Rejects every domain.
        return false;
    }




    @Override
    public final String getLanberelWebServiceAuthCode() {
        // Both auth code getters return "".
        return "";
    }

    @Override
    public final String getNVQuoteWebServiceAuthCode() {
        return "";
    }

    /**
     * Returns null from every quote, quote-field and index-bar-code getter, so callers must allow
     * null results.
     */
    @Override
    public final String getQuoteName(HashMap<Integer, String> quote) {
        return null;
    }

    @Override
    public final void showNewsDetail(Fragment fragment, News selectedNews) {
        // Starts NewsDetailActivity with the news id and title as the "newsID" and "newsTitle"
        // extras; it needs an attached fragment and a non-null news item.
        fragment.startActivity(new Intent(fragment.getActivity(), NewsDetailActivity.class)
                .putExtra("newsID", selectedNews.getId()).putExtra("newsTitle", selectedNews.getTitle()));
    }

    @Override
    public final void showBuyOrder(Fragment fragment, String exchange, String code, int layoutId) {

    }

    @Override
    public final void addToWatchlist(String exchangeCode, String productCode, String category, String label) {

    }

    @Override
    public final boolean isReutersMarketDataEnabled(String exchangeCode) {
        // Accepts any exchange, including null, while registerQuote registers nothing.
        return true;
    }

    @Override
    public final boolean registerQuotes(String[] codes) {
        // Reports failure without registering anything, like registerQuote.
        return false;
    }

    @Override
    public final String getQuotePrice(HashMap<Integer, String> quote) {
        return null;
    }

    @Override
    public final void closeOrderInput() {

    }

    @Override
    public final void showSellOrder(Fragment fragment, String exchange, String code, int layoutId) {

    }

    @Override
    public final void openChart(String stockCode) {

    }

    @Override
    public final String getQuotePreviousClose(HashMap<Integer, String> quote) {
        return null;
    }

    @Override
    public final void updateOrderPrice(String price) {

    }

    @Override
    public final boolean isLoggedIn() {
        // Always reports logged out.
        return false;
    }

    @Override
    public final String getIndexBarProductCodes() {
        return null;
    }

    @Override
    public final int getOrderLayoutID() {
        // Returns 0 whatever setOrderInputLayoutID received.
        return 0;
    }

    @Override
    public final void setOrderInputLayoutID(int id) {

    }

    @Override
    public final String getQuoteStatus(HashMap<Integer, String> quote) {
        return null;
    }

    @Override
    public final void showQuote(String code) {

    }

    @Override
    public final String getQuoteVolume(HashMap<Integer, String> quote) {
        return null;
    }



    @Override
    public final HashMap<Integer, String> getCachedQuote(String key) {
        // Always null, so no quote map ever reaches the quote field getters from here.
        return null;
    }

    @Override
    public final boolean isIndexBarOnLanberelPriceServer() {
        return false;
    }

    @Override
    public final String getWebApiDataServerDomain() {
        return webApiUrl;
    }

    @Override
    public final String getQuoteMeterBaseUrl() {
        return quoteServerUrl;
    }

    @Override
    public final boolean registerQuote(String code) {
        return false;
    }

    @Override
    public final boolean isIndexBarForcedRealTime(){
        return false;
    }
}
