/*
 * Holds one watchlist product: its identifying codes, which Simple XML persists, plus quote values
 * and derived change figures that exist only in memory. calcuate turns the nominal and
 * previous-close strings into a numeric change and percentage and caches both as strings. The two
 * copy methods either duplicate all of this or only the identifying part.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.CommonUtils;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Default(required = false, value = DefaultType.FIELD)
@Root(name = "item", strict = false)
public class WatchlistEntryModel {

	// --------------- order ---------------
	public String exchange_code;
	public String product_code;

	// --------------- basic info ---------------
	@Transient public String product_name;
	public String pmp_topic;
	public String counter_id;

    // --------------- quote info ---------------
	@Transient public String volume;
	@Transient public String turnover;
	@Transient public String nominal;
	@Transient public String prev_close;
    @Transient public String changesInPercentStr;
    @Transient public String changesInValueStr;

	// --------------- calculated fields ---------------
    @Transient public double changesInPercent;
    @Transient public double changesInValue;


	public String getExchangeCode()
	{
		return this.exchange_code;
	}

	public String getProductCode()
	{
		return this.product_code;
	}

	public boolean isSameExchange(String exchangeCode)
	{
		if (this.exchange_code == null)
		{
			return false;
		}
		return this.exchange_code.equals(exchangeCode);
	}

	/**
	 * A topic match takes precedence when both sides have a topic; otherwise both codes must be
	 * non-null and equal. The list models pass a null topic, so for them only the codes decide.
	 */
	public boolean isSameProduct(String exchangeCode, String productCode, String pmpTopic)
	{
		if ( (this.pmp_topic != null) && (pmpTopic != null) )
		{
			return this.pmp_topic.equals(pmpTopic);
		}
		return (this.exchange_code != null)&&(this.product_code != null)&&(this.exchange_code.equals(exchangeCode))&&(this.product_code.equals(productCode));
	}

	public void calcuate()
	{
		try
		{
	    	// A missing or literal "0" previous close leaves no base for the percentage, so both
	    	// strings show "--" and the numeric fields keep whatever values they held before.
	    	if ( (this.prev_close == null) || (this.prev_close.equals("0")) )
	    	{
	    		this.changesInValueStr         = "--";
	    		this.changesInPercentStr       = "--";
	    		return;
	    	}

			double nominalD = Double.parseDouble(this.nominal);
			double prevCloseD = Double.parseDouble(this.prev_close);

			this.changesInValue = nominalD - prevCloseD;

			// Example: nominal "10.5" and prev_close "10" give a change of 0.5 and 0.5 / 10 * 100
			// = 5.0 percent. With a negative previous close the division flips the sign, e.g. 0.5
			// over -10 gives -5.0, which the step below turns back to 5.0; a zero change is left
			// as computed.
			this.changesInPercent = this.changesInValue / prevCloseD * 100.0;
			// the sign of the percentage follows the sign of the change
			if (this.changesInValue > 0) {
				this.changesInPercent = Math.abs(this.changesInPercent);
			} else if (this.changesInValue < 0) {
				this.changesInPercent = -Math.abs(this.changesInPercent);
			}

			// save cache
			this.changesInValueStr =  CommonUtils.formatSigned3(this.changesInValue);
			this.changesInPercentStr =  CommonUtils.formatSigned3(this.changesInPercent);
		}
		catch (Throwable e) // null pointer exception etc
		{
			// A parse failure, such as a null or non-numeric nominal, lands here and resets all
			// four derived fields to zero.
			e.printStackTrace();
			this.changesInPercent = 0.0;
			this.changesInValue = 0.0;
			this.changesInPercentStr = "0";
			this.changesInValueStr = "0";
		}
	}

	/**
	 * Copies every field one by one, including the transient quote and derived values.
	 */
	public WatchlistEntryModel deepCopy()
	{
		WatchlistEntryModel copy = new WatchlistEntryModel();
		copy.exchange_code                = this.exchange_code;
		copy.product_code                 = this.product_code;
		copy.product_name                 = this.product_name;
		copy.pmp_topic                    = this.pmp_topic;
		copy.counter_id                   = this.counter_id;
		copy.volume                       = this.volume;
		copy.turnover                     = this.turnover;
		copy.nominal                      = this.nominal;
		copy.prev_close                   = this.prev_close;
		copy.changesInPercentStr          =this.changesInPercentStr;
		copy.changesInValueStr            = this.changesInValueStr;
		copy.changesInPercent             = this.changesInPercent;
		copy.changesInValue               = this.changesInValue;
		return copy;
	}

	// copies only the identifying fields, no quote data
	public WatchlistEntryModel deepCopyLite()
	{
		WatchlistEntryModel copy = new WatchlistEntryModel();
		copy.exchange_code                = this.exchange_code;
		copy.product_code                 = this.product_code;
		copy.product_name                 = this.product_name;
		copy.pmp_topic                    = this.pmp_topic;
		copy.counter_id                   = this.counter_id;
		return copy;
	}
}
