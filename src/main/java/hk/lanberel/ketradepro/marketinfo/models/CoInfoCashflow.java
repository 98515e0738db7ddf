/*
 * Holds one period of per-share and profit figures (earnings, dividends, yield, net profit, NAV,
 * P/E) as deserialized by Jackson from short keys. Numbers absent from the JSON stay 0.0, and the
 * date and currency getters return an empty string instead of null.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CoInfoCashflow {
    @JsonProperty("ym")
    private String date;
    @JsonProperty("c")
    private String currency;

    @JsonProperty("eps")
    public double earningsPerShare;
    @JsonProperty("epsg")
    public double epsGrowth;
    @JsonProperty("npg")
    public double netProfitGrowth;
    @JsonProperty("dps")
    public double dividendPerShare;
    @JsonProperty("dp")
    public double dividendPayout;
    @JsonProperty("y")
    public double yield;
    @JsonProperty("np")
    public double netProfit;
    @JsonProperty("nav")
    public double nav;
    @JsonProperty("pe")
    public double peRatio;

    public String getDate() {
        return (date == null) ? "" : date;
    }

    public String getCurrency() {
        return (currency == null) ? "" : currency;
    }

}
