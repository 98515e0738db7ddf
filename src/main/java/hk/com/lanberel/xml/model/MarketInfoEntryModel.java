/*
 * Holds one quoted product with its identifiers and prices, and derives the change from the
 * previous close as numbers and formatted strings. Fields marked @Transient are skipped by Simple
 * XML, so only the identifiers travel through XML. Prices must be filled in and calcuate called
 * afterward.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.CommonUtils;

import org.simpleframework.xml.Transient;

public class MarketInfoEntryModel {

	public String exchange_code;
	public String product_code;
	public String product_id;
	@Transient
	public String product_name;
	public String pmp_topic;
	public String counter_id;
	@Transient
	public String volume;
	@Transient
	public String nominal;
	@Transient
	public String prev_close;
	
	@Transient
	public String changesInPercentStr;// (d["nominal"]-d["prev_close"])/d["prev_close"]*100
	
	@Transient
	public String changesInValueStr;   // d["nominal"]-d["prev_close"]
	
	@Transient
	public double changesInPercent;// (d["nominal"]-d["prev_close"])/d["prev_close"]*100
	@Transient
	public double changesInValue;   // d["nominal"]-d["prev_close"]

	public String getExchangeCode() {
		return exchange_code;
	}
	
	public String getProductCode() {
		return product_code;
	}
	
	public boolean isSameExchange(String exch) {
		if (this.exchange_code==null) return false; 
		return this.exchange_code.equals(exch);
	}
	
	/**
	 * A topic match takes priority when both topics are present. Otherwise exchange and product
	 * must both match, and a null own exchange or product code gives false.
	 */
	public boolean isSameProduct(String exch,String prod,String topic) {
		if (this.pmp_topic!=null && topic!=null) {
			return this.pmp_topic.equals(topic);
		} else {
			
			if (this.exchange_code!=null && this.product_code!=null) 
			return this.exchange_code.equals(exch) && this.product_code.equals(prod);
		}
		return false;
	}
	
	/**
	 * Example: nominal "10.5" and prev_close "10" give a value of 0.5 and a percent of 5.0. A null
	 * or non-numeric price throws, which resets all four results to zero and "0". A prev_close of
	 * 0 does not throw but yields an infinite or NaN percent.
	 */
	public void calcuate() {

		try {

			double nominalD = Double.parseDouble(nominal);
			double prev_closeD = Double.parseDouble(prev_close);
			
			changesInValue = (nominalD - prev_closeD); 
			
			changesInPercent = ( changesInValue / prev_closeD ) * 100.0;  
		    
			// Forces the percent to take the sign of the value change, which differs from the raw
			// quotient when prev_close is negative.
			if (changesInValue > 0) {
				changesInPercent = Math.abs(changesInPercent);
			} else if (changesInValue < 0) {
				changesInPercent = -Math.abs(changesInPercent);
			}
		
			changesInValueStr = CommonUtils.formatSigned3(changesInValue);			
			changesInPercentStr = CommonUtils.formatSigned3(changesInPercent);
			
			
		} catch (Throwable e) {
			
			e.printStackTrace();
			changesInPercent = 0;
			changesInValue = 0;
			changesInPercentStr = "0";
			changesInValueStr = "0";
			
		}
		
	}
	
	public MarketInfoEntryModel deepCopy() {
		
		MarketInfoEntryModel obj = new MarketInfoEntryModel();
		
		obj.exchange_code = this.exchange_code;
		obj.product_code = this.product_code;
		obj.product_name = this.product_name;
		obj.pmp_topic = this.pmp_topic;
		obj.counter_id = this.counter_id;
		obj.product_id = this.product_id;
		obj.volume = this.volume;
		obj.nominal = this.nominal;
		obj.prev_close = this.prev_close;
		
		obj.changesInPercentStr =this.changesInPercentStr;// (d["nominal"]-d["prev_close"])/d["prev_close"]*100
		obj.changesInValueStr = this.changesInValueStr;   // d["nominal"]-d["prev_close"]
		obj.changesInPercent = this.changesInPercent;// (d["nominal"]-d["prev_close"])/d["prev_close"]*100
		obj.changesInValue = this.changesInValue;               // d["nominal"]-d["prev_close"]
		
		return obj;		
	}
	
	/**
	 * Copies only the identifying fields other than product_id. The copy's prices stay null and
	 * its changes zero until they are set and calcuate runs.
	 */
	public MarketInfoEntryModel deepCopyLite() {
		
		MarketInfoEntryModel obj = new MarketInfoEntryModel();
		
		obj.exchange_code = this.exchange_code;
		obj.product_code = this.product_code;
		obj.product_name = this.product_name;
		obj.pmp_topic = this.pmp_topic;
		obj.counter_id = this.counter_id;
		
		return obj;		
	}
	
}
