/*
 * Extends Stock with live quote data. Jackson fills the l_* keys into numeric and text fields, and
 * callers fill depth, ranges and ratios directly through public fields. calculate derives the
 * change, percentage and market cap from the nominal price, previous close and issued shares, so
 * it must run after those are set. Text getters store an empty string in place of null on first
 * read. Depth data sits in fixed arrays of 11 slots per side.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import android.util.Pair;

import com.fasterxml.jackson.annotation.JsonProperty;

import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Quote extends Stock {

    @JsonProperty("response")
    public String response;
    public String command;
    private String pmp_topic = null;
    private String counter_id = null;


    public void setPmpTopic(String top) {
        this.pmp_topic = top;
    }

    public void setCounterId(String id) {
        this.counter_id = id;
    }

    public String getPmpTopic() {
        return this.pmp_topic;
    }

    public String getCounterId() {
        return this.counter_id;
    }

    /**
     * Pairs two IndexField values as left and right, kept in Pair's public first and second
     * fields.
     */
    public static class PropertyPair extends Pair<MarketInfoTypes.IndexField, MarketInfoTypes.IndexField> {
        public PropertyPair(MarketInfoTypes.IndexField _l, MarketInfoTypes.IndexField _r) {
            super(_l, _r);
        }
    }

    public Quote() {
    }
    /**
     * Copies only the two real-time flags; code, prices and all other fields start at their
     * defaults. A null source gives an empty quote.
     */
    public Quote(Quote data) {
        if(data != null) {
            this.isRealTime = data.isRealTime;
            this.isRealTimeEntitlement = data.isRealTimeEntitlement;
        }
    }

    /**
     * Any Throwable from parsing is swallowed, and marketCap keeps its previous value.
     */
    public void setMarketCapDoubleString(String marketCapString) {
        try {
            this.marketCap = FormatUtils.formatAbbreviatedString(marketCapString);
        } catch (Throwable e) {

        }
    }
    private String ccy;
    public void setCCY(String s) {
        ccy = s;
    }

    public String getCCY() {
        return ccy;
    }

    @JsonProperty("l_last")
    public double nominal;
    @JsonProperty("l_change")
    public double change;

    /**
     * Overwrites change and changePer with values derived from nominal and close, e.g. nominal
     * 10.5 and close 10 give change 0.5 and changePer 5.0. The sign of changePer is then forced to
     * follow change, so a negative close still yields a positive percentage for a rise.
     */
    public void calculate() {
        change = this.nominal - this.close;
        changePer = change / close * 100;

        if (change > 0) {
            changePer = Math.abs(changePer);
        } else if (change < 0) {
            changePer = -Math.abs(changePer);
        }

        // calculate the market cap
        if (this.isc > 0 && this.nominal > 0) {
            this.marketCap = FormatUtils.formatAbbreviated(this.isc * this.nominal);
        }
    }

    @JsonProperty("l_chgpct")
    public double changePer;
    @JsonProperty("l_prev")
    public double close;
    @JsonProperty("l_day_high")
    public double high;
    @JsonProperty("l_day_low")
    public double low;
    @JsonProperty("l_day_open")
    public double open;
    @JsonProperty("l_vol")
    private String volume;
    @JsonProperty("l_value")
    private String turnover;
    @JsonProperty("l_timestamp")
    public String date;

    private String marketCap;
    public boolean isRealTime;
    public boolean isRealTimeEntitlement = false;
    public long isc = 0;  // issued shares, used for calculating the stock market cap.

    public double month1High;
    public double month1Low;
    public double week52High;
    public String week52HighDate;
    public double week52Low;
    public String week52LowDate;
    public double spreadUp;
    public double spreadDown;
    public int daysToExp;
    public double callPrice;

    public double i_v;
    public double yield;
    public double p_e;
    public double e_price;

    /**
     * Eleven slots per side, so the *At accessors accept indexes 0 to 10 only.
     */
    public double[] bidPrices = new double[11];
    public double[] askPrices = new double[11];
    public String[] bidVolumes = new String[11];
    public String[] askVolumes = new String[11];
    public int[] bidBrokers = new int[11];
    public int[] askBrokers = new int[11];
    public ArrayList<String> transTimes = new ArrayList<String>();
    public ArrayList<String> bidBrokerIDs = new ArrayList<String>();
    public ArrayList<String> askBrokerIDs = new ArrayList<String>();

    public int lot;

    public double egRatio;

    public boolean isQuoteLocal = false;

    public void setStock(Stock stock) {
        copyFrom(stock);
    }

    /**
     * Stores the empty string back into the field, so later reads see "" rather than null.
     */
    public String getVolume() {
        if (volume == null) {
            volume = "";
        }
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTurnover() {
        if (turnover == null) {
            turnover = "";
        }
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getMarketCap() {
        if (marketCap == null) {
            marketCap = "";
        }
        return marketCap;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }


    // bid ask
    public String bidVolumeAt(int index) {
        // An index outside 0 to 10 throws ArrayIndexOutOfBoundsException; an unset slot reads as
        // an empty string.
        String data = bidVolumes[index];
        return data == null ? "" : data;
    }

    public String askVolumeAt(int index) {
        String data = askVolumes[index];
        return data == null ? "" : data;
    }

    public void updateQuoteFromPriceDictLite(HashMap<Integer, String> priceDict) {

    }

    /**
     * Returns this object typed as Stock, not a copy.
     */
    public Stock getStock() {
        return this;
    }

}
