/*
 * Maps one dividend record from short JSON keys and exposes strings ready for display. Missing
 * text fields become empty, and dates stored as yyyyMMdd are reformatted to yyyy/MM/dd through
 * DateFormatter. The dividend type is turned into a localized label from the app's string
 * resources.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;

public class Dividend {

	@JsonProperty("pc")
	private String stockCode;

	@JsonProperty("pn")
	private String stockName;

	@JsonProperty("ec")
	private String exchangeCode;

	@JsonProperty("dp")
	private String dividendPeriod;

	@JsonProperty("dt")
	private String dividendType;

	@JsonProperty("di")
	private String dividendInformation;

	@JsonProperty("dr") public double rate;

	@JsonProperty("dc")
	private String currency;

	@JsonProperty("pd")
	private String payable;

	@JsonProperty("bdf")
	private String bookCloseFrom;

	@JsonProperty("bdt")
	private String bookCloseTo;

	@JsonProperty("ad")
	private String announceDate;

	@JsonProperty("yed")
	private String yearEndDate;

	@JsonProperty("ed")
	private String exDate;

	public String getStockCode() {
		return stockCode == null ? "" : stockCode;
	}

	public String getStockName() {
		return stockName == null ? "" : stockName;
	}

	/**
	 * Gives the currency followed by the rate to three decimals, e.g. currency HKD and rate 1.5
	 * give "HKD 1.500". An absent currency leaves a leading space.
	 */
	public String getD() {
		return String.format("%s %.3f", getCurrency(), rate);
	}

	public String getCurrency() {
		return currency == null ? "" : currency;
	}

	public String getPayable() {
		if(payable == null)
			return "";
		return DateFormatter.formatDate(DateFormatter.parseDate(payable, "yyyyMMdd"), "yyyy/MM/dd");
	}

	/**
	 * Joins the two book-close dates as "from - to". An empty from part shows as "--", and the " -
	 * to" tail is added only when the to part formats to a non-empty string.
	 */
	public String getBookClose() {
		String bookCloseStrFrom = DateFormatter.formatDate(DateFormatter.parseDate(bookCloseFrom, "yyyyMMdd"), "yyyy/MM/dd");
		String bookCloseStrTo = DateFormatter.formatDate(DateFormatter.parseDate(bookCloseTo, "yyyyMMdd"), "yyyy/MM/dd");

		if(bookCloseStrFrom.equals(""))
			bookCloseStrFrom = "--";

		if(!bookCloseStrTo.equals(""))
			bookCloseStrFrom += " - " + bookCloseStrTo;

		return bookCloseStrFrom;
	}

	public String getAnnounce() {
		return DateFormatter.formatDate(DateFormatter.parseDate(announceDate, "yyyyMMdd"), "yyyy/MM/dd");
	}

	public String getYearEnded() {
		return DateFormatter.formatDate(DateFormatter.parseDate(yearEndDate, "yyyyMMdd"), "yyyy/MM/dd");
	}

	public String getEvent() {
		return dividendPeriod == null ? "" : dividendPeriod;
	}

	public String getType() {
		return getCATypeString(dividendType);
	}

	/**
	 * Looks up a string resource named ca_type_ plus the lower-cased code through the global
	 * context. If codeIn is null the exception is swallowed and null is returned. If no resource
	 * matches, getIdentifier yields 0 and getString throws, so the lower-cased code is returned.
	 */
	public String getCATypeString(String codeIn) {
		String localizedName = codeIn;
		try {// ca_type_sc
			// falls back to the lower-cased code when no string resource exists
			localizedName = codeIn.toLowerCase();
			String caTypeName = String.format("ca_type_%s", localizedName);
			Context globalContext = AppUtils.getGlobalContext();
			int resId = AppUtils.getGlobalContext().getResources().getIdentifier(caTypeName, "string", globalContext.getPackageName());
			localizedName = globalContext.getString(resId);
		} catch (Exception e) {
		}
		return localizedName;
	}

	public String getParticular() {
		return dividendInformation == null ? "" : dividendInformation;
	}

	public String getEXDate() {
		if(exDate == null)
			return "";
		return DateFormatter.formatDate(DateFormatter.parseDate(exDate, "yyyyMMdd"), "yyyy/MM/dd");
	}
}
