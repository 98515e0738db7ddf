/*
 * Holds one quote's fields as strings. They are filled either from a message root by the XML
 * mapper or from a streaming price dictionary by itemFromPriceFeedData. newQuote copies them into
 * a Quote model and parses the numeric ones. It also puts today's date in front of a time-only
 * update stamp, derives tick sizes from the bid and ask, and ends with the Quote's calculate step.
 * All writes go to a Quote made inside the method, built from the passed-in one or empty when that
 * is null.
 */
package hk.com.lanberel.xml.model;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.PriceStreamingManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(required=false, value=DefaultType.FIELD)
@Root(name="message", strict=false)
public class mg_quote_enq_response extends XMLApiResponseMessage  {
    public String command;
    public String exchange_code;
    public String product_code;
    public String name;
	public String full_name;
    public String mg_updated;
    public String pf_updated;

    public String bid;
    public String ask;
    public String bid_volume;
    public String ask_volume;
    public String updated;
	public String day_low;
	public String day_high;
	public String day_volume;
	public String day_open;
	public String day_turnover;
	public String prev_close;
	public String lot_size;
    public String nominal;

	public Quote newQuote(Quote quote) {
		if (quote != null) {
			// The parameter is reassigned to a new object, so the assignments below never touch
			// the caller's reference.
			quote = new Quote(quote);	
		} else {
			quote = new Quote();
		}
		
		final String exchangeCode = this.exchange_code;
		final String code = this.product_code;
		quote.command = this.command;
		quote.isRealTime = false;
		quote.isQuoteLocal = false;
		quote.setName(this.name);
		quote.setCode(code);
		quote.setExchangeCode(exchangeCode);
		quote.type = 2;
		
		// The market flag is read back through getStock after setCode, so it depends on the code
		// set above.
		quote.market = TradeUtils.getInstance().getHkFlag(quote.getStock().getCode());	
		quote.isSHHK = false;
		quote.isSZHK = false;
		quote.setAShare(false);
		quote.setHShare(false);
		
		// Each numeric string passes through parseDoubleSafe instead of Double.parseDouble, so
		// unparsable or absent values go through that helper.
		quote.nominal = CommonUtils.parseDoubleSafe(this.nominal);
		quote.open = CommonUtils.parseDoubleSafe(this.day_open);
		quote.high = CommonUtils.parseDoubleSafe(this.day_high);
		quote.low = CommonUtils.parseDoubleSafe(this.day_low);
		quote.setVolume(this.day_volume);
		
		final String date = this.pf_updated;
		// A short value holds only the time, so today's date is put in front of it
		if ((date != null) && (date.length() <= 9)) {
			// A stamp such as "10:15:30" has 8 characters and becomes today's date in yyyy-MM-dd
			// form, a space, then "10:15:30". Longer values pass through as they are.
			long systemTimestamp = new Date().getTime();
			
			// Locale.ENGLISH keeps the formatted date in ASCII digits whatever the device locale
			// is.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			final String modifiedDate = f.format(systemTimestamp) + " " + date;
			
			quote.date = modifiedDate;
		} else {
			quote.date = date;	
		}
		quote.setTurnover(this.day_turnover);
		// Only level 0 of the ask and bid arrays is filled, from the single bid, ask and volume
		// fields.
		quote.askPrices[0] = CommonUtils.parseDoubleSafe(this.ask);
		quote.askVolumes[0] = this.ask_volume;
		quote.bidPrices[0] = CommonUtils.parseDoubleSafe(this.bid);
		quote.bidVolumes[0] = this.bid_volume;
		quote.close = CommonUtils.parseDoubleSafe(this.prev_close);
		quote.lot = CommonUtils.parseIntSafe(this.lot_size);
		
		// Tick sizes use the exchange code and the prices just parsed, so the bid and ask must be
		// set before these calls.
		quote.spreadDown = TradeUtils.getInstance().getTickSizeInclusive(exchangeCode, quote.bidPrices[0]);
		quote.spreadUp = TradeUtils.getInstance().getTickSizeInclusive(exchangeCode, quote.askPrices[0]);
		
		// calculate runs last, after the prices, volumes, previous close and lot size are in
		// place.
		quote.calculate();
		return quote;
	}

	/**
	 * Reads each field from the streaming dictionary by its integer tag. A missing tag leaves that
	 * field null, and newQuote's parse helpers then receive null.
	 */
	public static mg_quote_enq_response itemFromPriceFeedData( ConcurrentHashMap<Integer,String> dictionary) {
		mg_quote_enq_response aItem = new mg_quote_enq_response();
		aItem.bid = dictionary.get(PriceStreamingManager.TAG_KEY_11);
		aItem.ask = dictionary.get(PriceStreamingManager.TAG_KEY_12);
		aItem.bid_volume = dictionary.get(PriceStreamingManager.TAG_KEY_24);
		aItem.ask_volume = dictionary.get(PriceStreamingManager.TAG_KEY_25);
		aItem.day_low = dictionary.get(PriceStreamingManager.TAG_KEY_6);
		aItem.day_high = dictionary.get(PriceStreamingManager.TAG_KEY_5);
		aItem.day_open = dictionary.get(PriceStreamingManager.TAG_KEY_4);
		aItem.prev_close = dictionary.get(PriceStreamingManager.TAG_KEY_3);
		aItem.day_volume = dictionary.get(PriceStreamingManager.TAG_KEY_7);
		aItem.day_turnover = dictionary.get(PriceStreamingManager.TAG_KEY_8);
		aItem.lot_size = dictionary.get(PriceStreamingManager.TAG_LOT_SIZE);
		aItem.nominal = dictionary.get(PriceStreamingManager.TAG_NOMINAL);
		aItem.name = dictionary.get(PriceStreamingManager.TAG_NAME);
		aItem.full_name = dictionary.get(PriceStreamingManager.TAG_LOCALIZED_NAME);
		aItem.exchange_code = dictionary.get(PriceStreamingManager.TAG_EXCHANGE);
		aItem.product_code = dictionary.get(PriceStreamingManager.TAG_PRODUCT);
		aItem.command = dictionary.get(PriceStreamingManager.TAG_SOURCE);
		// The single update time fills both updated and pf_updated; newQuote reads pf_updated for
		// the quote date.
		aItem.updated = aItem.pf_updated = dictionary.get(PriceStreamingManager.TAG_UPDATE_TIME);
		return aItem;
	}
	
}
