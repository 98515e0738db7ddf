/*
 * Holds one watchlist row as strings and is Serializable, so it can be passed or stored whole.
 * Three getters replace missing values on read and write the replacement back into the field, so
 * after the first call the field itself holds the default.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

public class CNWatchlistEntryModel implements Serializable{
	public String product_name;
	public String product_code;
	public String product_price;
	public String change_in_percent;
	public String change_in_value;
	public String exchange_code;
	public String product_volume;
	public String product_turnover;
	
	public CNWatchlistEntryModel(){
		
	}
	
	/**
	 * Overwrites every field of an existing entry in place, with the same argument order as the
	 * eight-argument constructor, so a row can be refreshed without creating a new object.
	 */
	public void set(String exchange_code,String product_name, String product_code,
			String product_price,
			String change_in_percent,
			String change_in_value,
			String product_volume,
			String product_turnover){
		
		this.exchange_code=exchange_code;
		this.product_name = product_name;
		this.product_code = product_code;
		this.product_price = product_price;
		this.change_in_percent = change_in_percent;
		this.change_in_value = change_in_value;
		this.product_volume = product_volume;
		this.product_turnover = product_turnover;
	}
	public CNWatchlistEntryModel(String exchange_code, String product_name, String product_code,
			String product_price,
			String change_in_percent,
			String change_in_value,
			String product_volume,
			String product_turnover) {
		super();
		
		this.exchange_code=exchange_code;
		this.product_name = product_name;
		this.product_code = product_code;
		this.product_price = product_price;
		this.change_in_percent = change_in_percent;
		this.change_in_value = change_in_value;
		this.product_volume = product_volume;
		this.product_turnover = product_turnover;
	}
	/**
	 * Leaves price, change in value, volume and turnover null. getChangeInValue and
	 * getProduct_turnover then report "0.00" and "", while getProductPrice and getProduct_volume
	 * return null.
	 */
	public CNWatchlistEntryModel(String product_name, String product_code,
			String change_in_percent,
			String exchange_code) {
		super();
		
		this.product_name = product_name;
		this.product_code = product_code;		
		this.change_in_percent = change_in_percent;		
		this.exchange_code=exchange_code;
	}
		
	public String getExchangeCode()
	{
		return exchange_code;
	}

	public String getProductName() {
		return product_name;
	}
	
	public String getProductCode() {
		return product_code;
	}
	
	public String getProductPrice() {
		return product_price;
	}	
	
	/**
	 * "NAN" is matched in upper case only, so "NaN" or "nan" pass through unchanged.
	 */
	public String getChangeInPercent() {
		
		if (change_in_percent==null||change_in_percent.equals("NAN"))
			change_in_percent = "0.00";
		
		return change_in_percent;		
	}
	
   public String getChangeInValue() {
		
		if (change_in_value==null)
			change_in_value = "0.00";
		
		return change_in_value;		
	}

	public String getProduct_volume() {
		return product_volume;
	}

	/**
	 * Unlike the change getters this blanks the value out, mapping null, "NAN" and the literal
	 * text "null" to an empty string.
	 */
	public String getProduct_turnover() {
		
		if (product_turnover==null||product_turnover.equals("NAN")||product_turnover.equals("null"))
			product_turnover = "";
		return product_turnover;
	}
}
