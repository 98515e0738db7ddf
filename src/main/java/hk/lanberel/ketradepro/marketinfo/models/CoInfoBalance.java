/*
 * Holds one period of a company's balance sheet as deserialized by Jackson from short keys. The
 * period, currency and unit are text and the amounts are doubles. Amounts absent from the JSON
 * stay 0.0, and the text getters return an empty string instead of null.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CoInfoBalance {

    @JsonProperty("ym")
    private String date;
    @JsonProperty("c")
    private String currency;
    @JsonProperty("u")
    private String unit;

    @JsonProperty("fa")
    public double fixedAssets;

    @JsonProperty("coh")
    public double cashOnHand;
    @JsonProperty("d")
    public double deposits;
    @JsonProperty("l")
    public double loans;
    @JsonProperty("lf")
    public double liquidFunds;
    @JsonProperty("ca")
    public double currentAssets;
    @JsonProperty("cl")
    public double currentLiabilities;
    @JsonProperty("ltd")
    public double longTermDebt;
    @JsonProperty("ta")
    public double totalAssets;
    @JsonProperty("e")
    public double equity;
    @JsonProperty("ol")
    public double otherLiabilities;

    public String getDate() {
        return (date == null) ? "" : date;
    }

    public String getCurrency() {
        return (currency == null) ? "" : currency;
    }

    public String getUnit() {
        return (unit == null) ? "" : unit;
    }

}
