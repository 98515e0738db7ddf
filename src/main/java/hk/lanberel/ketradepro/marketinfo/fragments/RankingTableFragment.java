/*
 * Shows a ranking table of stocks or A/H share pairs and keeps its prices live. refreshMarketInfo
 * asks for a ranking list, which arrives in onQuotes, is stored with setQuotes and passed to
 * registerStreaming, which subscribes each code for price streaming. A self-rescheduling
 * two-second task then reads cached price maps, writes them into the Quote or AHStock models and
 * refreshes the adapter when any row changed. The resumed flag, set by onWillAppear and cleared by
 * onWillHidden, decides whether polling continues. rateRmbToHkd is set during registration and
 * read when computing A/H premiums.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.util.LanguageManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class RankingTableFragment extends MarketTableStockFragment implements PriceListener {
    /**
     * Starts true, so polling can run when reloadData registers streaming before any onWillAppear
     * call.
     */
    private boolean                resumed    = true;
    /**
     * -1 marks the rate as unset; registerStreaming replaces any value below 0 or above 100 with
     * one derived from an A/H pair.
     */
    private double rateRmbToHkd = -1.0d;

    public static RankingTableFragment newInstance() {
        RankingTableFragment rankingTableFragment = new RankingTableFragment();
        // Attaches an empty arguments bundle, so getArguments returns a bundle rather than null.
        rankingTableFragment.setArguments(new Bundle());
        return rankingTableFragment;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only a page still marked resumed is unregistered, so a page already hidden through
        // setUserVisibleHint is not torn down again.
        if (this.resumed) {
            onWillHidden();
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        try {
            // Setting resumed before registering lets the scheduled polling run again after the
            // page was hidden.
            this.resumed = true;
            registerStreaming();
            StringBuilder stringBuilder = new StringBuilder("AYMarketTableStockFragment : willAppear : ");
            stringBuilder.append(this.resumed);
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onWillHidden() {
        super.onWillHidden();
        try {
            // Once resumed is false, the pending polling task still runs once, but its call to
            // scheduleStreamingUpdate posts nothing, which ends the chain.
            unregisterStreaming();
            this.resumed = false;
            StringBuilder stringBuilder = new StringBuilder("AYMarketTableStockFragment : willHidden : ");
            stringBuilder.append(this.resumed);
        } catch (Throwable th) {
        }
    }

    private boolean isStreamingEnabled() {
        // With isRiskWarningShown set, streaming is on regardless of list contents. Otherwise it
        // needs the user setting, licence type 1, no industry code, and a non-empty list of the
        // kind the stock type selects: AH shares or plain quotes.
        if (ExtendedApplication.isRiskWarningShown) {
            return true;
        }
        if (SessionManager.getInstance().getUserSetting().DZHSSOEnabled() && MarketInfoManager.getInstance().getLicenseType() == 1 && getIndustryCode() == null) {
            return (getStockType() == MarketInfoTypes.TopListType.AHShares) ? getAhShares() != null && getAhShares().size() > 0 : getQuotes() != null && getQuotes().size() > 0;
        }
        return false;
    }

    private boolean isAHStreamingAvailable() {
        // Adds the stock-type check and a non-empty AH list to the general streaming conditions.
        return isStreamingEnabled() && getStockType() == MarketInfoTypes.TopListType.AHShares && getAhShares() != null && getAhShares().size() > 0;
    }

    private boolean isHkexStreamingAvailable() {
        // Unlike the AH check, this ignores the stock type, so a non-empty quote list is enough.
        return isStreamingEnabled() && getQuotes() != null && getQuotes().size() > 0;
    }

    // Polls the cached streaming prices every two seconds while the page is shown.
    private void scheduleStreamingUpdate() {
        // The resumed check is the only thing that stops the chain; each tick below posts the next
        // one.
        if (this.resumed) {
            ExtendedApplication.getInstance().postOnMainHandler(2000l, new Runnable() {
                @Override
                public final void run() {
                    // Counts the rows whose prices were copied this tick; the table is redrawn
                    // only when the count is positive.
                    int updates = 0;
                    // In this mode each quote is looked up under its own exchange code, matching
                    // how registerStreaming subscribed it.
                    if (ExtendedApplication.isRiskWarningShown) {
                        StocksQuote stocksQuote = RankingTableFragment.this.getQuotes();
                        for (int index = 0; index < stocksQuote.size(); index++) {
                            Quote quote = stocksQuote.get(index);
                            HashMap<Integer, String> quoteDict = PriceStreamingManager.getInstance().getCachedQuote(quote.getStock().getExchangeCode(), quote.getStock().getCode());
                            if (!(quote == null || quoteDict == null)) {
                                StringBuilder stringBuilder = new StringBuilder("Streaming-List-Stock : ");
                                stringBuilder.append(quote.getStock().getExchangeCode());
                                stringBuilder.append(" : ");
                                stringBuilder.append(quote.getStock().getCode());
                                RankingTableFragment.updateQuoteFromPriceMap(quote, quoteDict);
                                updates++;
                            }
                        }
                    } else {
                        int index;
                        // The HKEX branch is tested first, so when both quotes and AH shares are
                        // present, only the quotes are updated.
                        if (RankingTableFragment.this.isHkexStreamingAvailable()) {
                            StocksQuote stocksQuote = RankingTableFragment.this.getQuotes();
                            index = 0;
                            while (index < stocksQuote.size()) {
                                Quote quote = stocksQuote.get(index);
                                HashMap<Integer, String> quoteDict = PriceStreamingManager.getInstance().getCachedQuote("HKEX", quote.getStock().getCode());
                                if (!(quote == null || quoteDict == null)) {
                                    StringBuilder stringBuilder = new StringBuilder("Streaming-List-Stock : HKEX : ");
                                    stringBuilder.append(quote.getStock().getCode());
                                    RankingTableFragment.updateQuoteFromPriceMap(quote, quoteDict);
                                    updates++;
                                }
                                index++;
                            }
                        } else if (RankingTableFragment.this.isAHStreamingAvailable()) {
                            AHShares ahStocks = RankingTableFragment.this.getAhShares();
                            index = 0;
                            while (index < ahStocks.size()) {
                                AHStock stock = ahStocks.get(index);
                                // Pairs with a zero A-share nominal are skipped here, just as
                                // registerStreaming never subscribed them.
                                if (stock.aNominal != 0.0d) {
                                    PriceStreamingManager streamingManager = PriceStreamingManager.getInstance();
                                    TradeUtils.getInstance();
                                    HashMap<Integer, String> aPriceDict = streamingManager.getCachedQuote(TradeUtils.exchangeForCode(stock.getaCode()), stock.getaCode());
                                    HashMap<Integer, String> hPriceDict = PriceStreamingManager.getInstance().getCachedQuote("HKEX", stock.gethCode());
                                    // A row is updated only when cached prices exist for both legs
                                    // of the pair.
                                    if (!(stock == null || aPriceDict == null || hPriceDict == null)) {
                                        StringBuilder stringBuilder = new StringBuilder("Streaming-List-AH : ");
                                        stringBuilder.append(stock.gethCode());
                                        stringBuilder.append(" : ");
                                        stringBuilder.append(stock.getaCode());
                                        stringBuilder.append(" ");
                                        stringBuilder.append(RankingTableFragment.this.rateRmbToHkd);
                                        // The rate goes onto the stock before both update calls;
                                        // updateAHStockFromPriceMaps reads the fragment's own
                                        // field for the premium.
                                        stock.setRateRMBToHKD(RankingTableFragment.this.rateRmbToHkd);
                                        stock.updateQuoteFromPriceDictLiteWithHPrice(hPriceDict, aPriceDict);
                                        RankingTableFragment.this.updateAHStockFromPriceMaps(stock, hPriceDict, aPriceDict);
                                        updates++;
                                    }
                                }
                                index++;
                            }
                        }
                    }
                    if (updates > 0) {
                        StringBuilder stringBuilder = new StringBuilder("Streaming-List-UpdateTable getIndustryCode : ");
                        stringBuilder.append(RankingTableFragment.this.getIndustryCode());
                        stringBuilder = new StringBuilder("Streaming-List-UpdateTable getIndustryCode : ");
                        stringBuilder.append(RankingTableFragment.this.getIndustryCode());
                        stringBuilder = new StringBuilder("Streaming-List-UpdateTable isStockStraming : ");
                        stringBuilder.append(RankingTableFragment.this.isHkexStreamingAvailable());
                        stringBuilder = new StringBuilder("Streaming-List-UpdateTable isAHStraming : ");
                        stringBuilder.append(RankingTableFragment.this.isAHStreamingAvailable());
                        RankingTableFragment.this.updateAdapterData();
                    }
                    // Reschedules even when nothing changed, so rows whose prices reach the cache
                    // later are still picked up.
                    RankingTableFragment.this.scheduleStreamingUpdate();
                }
            });
        }
    }

    private void registerStreaming() {
        try {
            if (isStreamingEnabled()) {
                // Clears every previous subscription first, so the list built below replaces the
                // old set instead of adding to it.
                unregisterStreaming();
                StocksQuote stocksQuote = getQuotes();
                ArrayList<OrderSubmitter.ExchangeProduct> products = new ArrayList<>();
                String code;
                String exchangeCode;
                // Chooses one of three sources: every quote under its own exchange, every quote
                // under HKEX, or both legs of each A/H pair.
                if (ExtendedApplication.isRiskWarningShown) {
                    for (int i = 0; i < stocksQuote.size(); i++) {
                        Quote quote = stocksQuote.get(i);
                        exchangeCode = quote.getStock().getExchangeCode();
                        code = quote.getStock().getCode();
                        products.add(new OrderSubmitter.ExchangeProduct(exchangeCode, code));
                    }
                } else if (isHkexStreamingAvailable()) {
                    for (int i = 0; i < stocksQuote.size(); i++) {
                        code = stocksQuote.get(i).getStock().getCode();
                        products.add(new OrderSubmitter.ExchangeProduct("HKEX", code));
                    }
                } else if (isAHStreamingAvailable()) {
                    AHShares ahShares = getAhShares();
                    StringBuilder stringBuilder = new StringBuilder("registerRealtimeSreamingQuote isAHStraming : ");
                    stringBuilder.append(ahShares.get(0).getaCode());
                    stringBuilder = new StringBuilder("registerRealtimeSreamingQuote isAHStraming : ");
                    stringBuilder.append(ahShares.get(0).gethCode());
                    stringBuilder = new StringBuilder("registerRealtimeSreamingQuote isAHStraming : ");
                    stringBuilder.append(ahShares.get(0).aNominal);
                    stringBuilder = new StringBuilder("registerRealtimeSreamingQuote isAHStraming : ");
                    stringBuilder.append(ahShares.get(0).hNominal);
                    for (int i = 0; i < ahShares.size(); i++) {
                        AHStock ahStock = ahShares.get(i);
                        // Each pair adds two products, H under HKEX and A under the exchange
                        // TradeUtils derives from the A code.
                        if (ahStock.aNominal != 0.0d) {
                            code = ahStock.gethCode();
                            products.add(new OrderSubmitter.ExchangeProduct("HKEX", code));
                            TradeUtils.getInstance();
                            exchangeCode = TradeUtils.exchangeForCode(ahStock.getaCode());
                            code = ahStock.getaCode();
                            products.add(new OrderSubmitter.ExchangeProduct(exchangeCode, code));
                            // For example, the initial -1 is replaced by the first pair's derived
                            // rate; a value such as 0.9 then stays for every later pair and later
                            // registrations.
                            if (this.rateRmbToHkd < 0.0d || this.rateRmbToHkd > 100.0d) {
                                this.rateRmbToHkd = ahStock.deriveRMBToHKD();
                            }
                        }
                    }
                }
                // With no products, nothing is registered and no polling chain is started.
                if (products.size() > 0) {
                    PriceStreamingManager.getInstance().setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(false);
                    // Polling starts only after the products are registered, so the first tick can
                    // already find cached prices.
                    OrderSubmitter.getInstance().registerExchangeProducts(products, true);
                    scheduleStreamingUpdate();
                }
            }
        } catch (Throwable th) {
        }
    }

    private void unregisterStreaming() {
        try {
            if (isStreamingEnabled()) {
                // Detaches both price callbacks before dropping all price registrations.
                PriceStreamingManager.getInstance().setCallback(null);
                AlternatePriceApi.getInstance().setCallback(null);
                OrderSubmitter.getInstance();
                OrderSubmitter.unregisterAllPrices();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void reloadData() {
        // Reloads through the parent first, then re-subscribes streaming for whatever list is
        // loaded.
        super.reloadData();
        registerStreaming();
    }

    @Override
    public final void onQuotes(HashMap<Integer, String> priceDict) {
        String.format("%s:%s", priceDict.get(PriceStreamingManager.TAG_EXCHANGE), priceDict.get(PriceStreamingManager.TAG_PRODUCT));
        getV2RankingCode();
        PriceStreamingManager.isEnabled();
        PriceStreamingManager.getInstance();
        // Reads the ranking list from the msgCode128 field and falls back to msgCode125 when that
        // is absent.
        String rankingList = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode128);
        if (rankingList == null) {
            PriceStreamingManager.getInstance();
            rankingList = PriceStreamingManager.getQuoteValue(priceDict, PriceQuoteManager.msgCode125);
        }
        // Entries are "exchange:code" pairs; outside the global mode the first entry is skipped.
        String[] entries = rankingList.replace(":*", ":").split(",");
        // Clears the requesting flag before the list is rebuilt.
        setIsRequestignData(false);
        StocksQuote stocksQuote = new StocksQuote();
        if (ExtendedApplication.isRiskWarningShown) {
            for (int index = 0; index < entries.length; index++) {
                Quote quote = new Quote();
                String[] parts = entries[index].split(":");
                quote.setExchangeCode(parts[0]);
                quote.setCode(parts[1]);
                StringBuilder stringBuilder = new StringBuilder("aytable messageReceviedForResponse : aytable 2");
                stringBuilder.append(parts[0]);
                stringBuilder = new StringBuilder("aytable messageReceviedForResponse : aytable 2");
                stringBuilder.append(parts[1]);
                stocksQuote.add(quote);
            }
        } else {
            // Starting at 1 drops the first entry; with the two entries above, only HKEX:2 becomes
            // a quote.
            for (int i = 1; i < entries.length; i++) {
                Quote quote = new Quote();
                String[] parts = entries[i].split(":");
                quote.setExchangeCode(parts[0]);
                quote.setCode(parts[1]);
                StringBuilder stringBuilder = new StringBuilder("aytable messageReceviedForResponse : aytable 2");
                stringBuilder.append(parts[0]);
                stringBuilder = new StringBuilder("aytable messageReceviedForResponse : aytable 2");
                stringBuilder.append(parts[1]);
                stocksQuote.add(quote);
            }
        }
        // The new list replaces the old one, then streaming is registered for its codes.
        setQuotes(stocksQuote);
        registerStreaming();
    }

    /**
     * Copies nominal, open, high, low, volume and turnover from a streamed price map into the
     * quote, then calls calculate after every field is set. Any exception is swallowed, so a
     * failing field leaves the quote partly updated.
     */
    public static void updateQuoteFromPriceMap(Quote quote, HashMap<Integer, String> quoteDict) {
        try {
            quote.nominal = CommonUtils.parseDoubleSafe(quoteDict.get(PriceStreamingManager.TAG_NOMINAL));
            quote.open = CommonUtils.parseDoubleSafe(quoteDict.get(PriceStreamingManager.TAG_KEY_4));
            quote.high = CommonUtils.parseDoubleSafe(quoteDict.get(PriceStreamingManager.TAG_KEY_5));
            quote.low = CommonUtils.parseDoubleSafe(quoteDict.get(PriceStreamingManager.TAG_KEY_6));
            // Only in this mode are the name and close price taken from the feed. The msgCode24
            // name is used unless the app language is not 1 and a msgCode25 value exists.
            if (ExtendedApplication.isRiskWarningShown) {
                PriceStreamingManager.getInstance();
                String name = PriceStreamingManager.getQuoteValue(quoteDict, PriceQuoteManager.msgCode24);
                if (!(LanguageManager.getInstance().getCurrentAppLangauge() == 1)) {
                    PriceStreamingManager.getInstance();
                    if (PriceStreamingManager.getQuoteValue(quoteDict, PriceQuoteManager.msgCode25) != null) {
                        PriceStreamingManager.getInstance();
                        name = PriceStreamingManager.getQuoteValue(quoteDict, PriceQuoteManager.msgCode25);
                    }
                }
                quote.setName(name);
                quote.close = CommonUtils.parseDoubleSafe(quoteDict.get(PriceStreamingManager.TAG_KEY_3));
            }
            quote.setVolume(quoteDict.get(PriceStreamingManager.TAG_KEY_7));
            quote.setTurnover(quoteDict.get(PriceStreamingManager.TAG_KEY_8));
            quote.calculate();
        } catch (Throwable th) {
        }
    }

    @Override
    public final void refreshMarketInfo() {
        StringBuilder stringBuilder;
        // AH tables and rankings without a v2 code use the parent's loading path instead of
        // ranking registration.
        if (getStockType() == MarketInfoTypes.TopListType.AHShares || getV2RankingCode() == null) {
            stringBuilder = new StringBuilder("aytable refreshMarketInfo ");
            stringBuilder.append(WrapperHolder.getWrapperInstance().isLoggedIn());
            super.refreshMarketInfo();
            return;
        }
        try {
            // Licence type 1 registers the ranking with false and type 0 with true; type 2 and any
            // other value register nothing. reloadData runs afterwards in every case.
            if (MarketInfoManager.getInstance().getLicenseType() == 1) {
                stringBuilder = new StringBuilder("aytable refreshMarketInfo messageReceviedForResponse : aytable : ");
                stringBuilder.append(getV2RankingCode());
                setIsRequestignData(false);
                // The fragment is set as the ranking callback before registration, so onQuotes can
                // receive the reply.
                PriceStreamingManager.getInstance().setRankingCallback(this);
                OrderSubmitter.getInstance();
                OrderSubmitter.registerRankingQuote(getV2RankingCode(), false);
            } else if (MarketInfoManager.getInstance().getLicenseType() == 2) {
                // licence type 2 requests no ranking
            } else {
                if (MarketInfoManager.getInstance().getLicenseType() == 0) {
                    stringBuilder = new StringBuilder("aytable refreshMarketInfo messageReceviedForResponse : aytable : ");
                    stringBuilder.append(getV2RankingCode());
                    setIsRequestignData(false);
                    PriceStreamingManager.getInstance().setRankingCallback(this);
                    OrderSubmitter.getInstance();
                    OrderSubmitter.registerRankingQuote(getV2RankingCode(), true);
                }
            }
            reloadData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes both nominals from the streamed maps, then derives change percentages and the A/H
     * premium from them.
     */
    public final void updateAHStockFromPriceMaps(AHStock ahStock, HashMap<Integer, String> hPriceDict, HashMap<Integer, String> aPriceDict) {
        try {
            StringBuilder stringBuilder = new StringBuilder("updateAHStock_QuoteFromPriceDictLite 1 : ");
            stringBuilder.append(ahStock.aNominal);
            stringBuilder.append(" ");
            stringBuilder.append(ahStock.hNominal);
            ahStock.hNominal = CommonUtils.parseDoubleSafe(hPriceDict.get(PriceStreamingManager.TAG_NOMINAL));
            ahStock.aNominal = CommonUtils.parseDoubleSafe(aPriceDict.get(PriceStreamingManager.TAG_NOMINAL));
            stringBuilder = new StringBuilder("updateAHStock_QuoteFromPriceDictLite 2 : ");
            stringBuilder.append(ahStock.aNominal);
            stringBuilder.append(" ");
            stringBuilder.append(ahStock.hNominal);
            double hBasePrice = CommonUtils.parseDoubleSafe(hPriceDict.get(PriceStreamingManager.TAG_KEY_3));
            double aBasePrice = CommonUtils.parseDoubleSafe(aPriceDict.get(PriceStreamingManager.TAG_KEY_3));
            // Each change is measured against the TAG_KEY_3 base: nominal 11 on base 10 gives (11
            // - 10) / 10 × 100 = 10. A zero base gives Infinity or NaN under double division.
            ahStock.hChangePer = ((ahStock.hNominal - hBasePrice) / hBasePrice) * 100.0d;
            ahStock.aChangePer = ((ahStock.aNominal - aBasePrice) / aBasePrice) * 100.0d;
            // The A price is converted at the fragment's rate into an H-equivalent price. For
            // example, A at 10 and rate 1.1 give 11, and H at 12.1 then yields a premium of (12.1
            // - 11) / 11 × 100 = 10.
            hBasePrice = ahStock.aNominal * this.rateRmbToHkd;
            ahStock.premium = ((ahStock.hNominal - hBasePrice) / hBasePrice) * 100.0d;
            stringBuilder = new StringBuilder("updateAHStock_QuoteFromPriceDictLite 3 : ");
            stringBuilder.append(ahStock.aNominal);
            stringBuilder.append(" ");
            stringBuilder.append(ahStock.hNominal);
        } catch (Throwable th) {
        }
    }
}
