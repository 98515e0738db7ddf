/*
 * Holds one period of a company's profit and loss as deserialized by Jackson from short keys:
 * turnover and its growth, operating profit, interest and other income, net profit and its growth.
 * Missing numbers stay 0.0, and the text getters return an empty string instead of null.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CoInfoPL {
	
	@JsonProperty("ym")
	private String date;
	@JsonProperty("c")
	private String currency;
	@JsonProperty("u")
	private String unit;
	@JsonProperty("to")
	public double turnover;
	@JsonProperty("tog")
	public double turnoverGrowth;
	@JsonProperty("op")
	public double operatingProfit;
    @JsonProperty("nii")
    public double netInterestIncome;
    @JsonProperty("ooi")
    public double otherOperatingIncome;
	@JsonProperty("np")
	public double netProfit;
    @JsonProperty("npg")
    public double netProfitGrowth;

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
