/*
 * Holds one recently searched product and its latest quote, mapped by Simple XML to an "item"
 * element. Every non-transient field becomes an optional element and unknown elements are ignored.
 * As a result only exchange, product code, topic and counter id are read or written, while name,
 * prices and derived changes live in memory only.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.CommonUtils;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "item", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class RecentSearchEntryModel {

	public String exchange_code;
	public String product_code;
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
	public String changesInPercentStr;
	@Transient
	public String changesInValueStr;
	@Transient
	public double changesInPercent;
	@Transient
	public double changesInValue;

	public String getExchangeCode() {
		return exchange_code;
	}
	
	public String getProductCode() {
		return product_code;
	}

	public boolean isSameExchange(String exch) {
		if (this.exchange_code == null)
			return false;
		return this.exchange_code.equals(exch);
	}

	/**
	 * When both sides carry a topic, only the topic is compared. Otherwise exchange and product
	 * code must both equal the arguments, and a missing own code returns false.
	 */
	public boolean isSameProduct(String exch, String prod, String topic) {
		if (this.pmp_topic != null && topic != null) {
			return this.pmp_topic.equals(topic);
		} else {

			if (this.exchange_code != null && this.product_code != null)
				return this.exchange_code.equals(exch) && this.product_code.equals(prod);
		}
		return false;
	}

	/**
	 * Example: nominal "8" and prev_close "10" give a value of -2.0 and a percent of -20.0.
	 * Unparsable or null prices reset everything to zero and "0".
	 */
	public void calcuate() {

		try {

			double nominalD = Double.parseDouble(nominal);
			double prev_closeD = Double.parseDouble(prev_close);

			changesInValue = (nominalD - prev_closeD);

			changesInPercent = (changesInValue / prev_closeD) * 100.0;

			// Ties the percent's sign to the value change even if prev_close is negative; a zero
			// change leaves the quotient as computed.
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

	public RecentSearchEntryModel deepCopy() {

		RecentSearchEntryModel obj = new RecentSearchEntryModel();

		obj.exchange_code = this.exchange_code;
		obj.product_code = this.product_code;
		obj.product_name = this.product_name;
		obj.pmp_topic = this.pmp_topic;
		obj.counter_id = this.counter_id;
		obj.volume = this.volume;
		obj.nominal = this.nominal;
		obj.prev_close = this.prev_close;

		obj.changesInPercentStr = this.changesInPercentStr;// (d["nominal"]-d["prev_close"])/d["prev_close"]*100
		obj.changesInValueStr = this.changesInValueStr; // d["nominal"]-d["prev_close"]
		obj.changesInPercent = this.changesInPercent;// (d["nominal"]-d["prev_close"])/d["prev_close"]*100
		obj.changesInValue = this.changesInValue; // d["nominal"]-d["prev_close"]

		return obj;
	}

	/**
	 * Keeps only the identity fields, so the copy needs fresh prices and a calcuate call before
	 * its change values mean anything.
	 */
	public RecentSearchEntryModel deepCopyLite() {

		RecentSearchEntryModel obj = new RecentSearchEntryModel();

		obj.exchange_code = this.exchange_code;
		obj.product_code = this.product_code;
		obj.product_name = this.product_name;
		obj.pmp_topic = this.pmp_topic;
		obj.counter_id = this.counter_id;

		return obj;
	}


}
