/*
 * Holds the state of one order being entered or amended (price, quantity, lot and tick sizes,
 * conditional and hold settings) on top of the fields inherited from order_response_order.
 * Streaming quote records fill it through updateQuote, and the step methods move price, trigger
 * price, quantity and the hit-ticks offset by exchange or ladder ticks and by lots. validInput and
 * the reset methods normalise the fields, and toKeyValueList then turns them into an ordered list
 * of keyed entries for the current action. The static handle methods take a key-to-value map that
 * uses the same keys and pass it to OrderSubmitter, dispatching on the order_action value.
 */
package hk.com.lanberel.xml.model;

import android.content.Context;

import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.LanguageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderInputOrderModel extends order_response_order {
	
	private static final long serialVersionUID = 5067451698789276310L;

	/**
	 * Action codes; toKeyValueList writes the chosen one into the hidden order_action entry, and
	 * handleOrderRetrun dispatches on it (READONLY has no handler, so it is ignored there).
	 */
	public static final String ORDER_ACTION_ADD = "0";
	public static final String ORDER_ACTION_UPDATE = "1";
	public static final String ORDER_ACTION_CANCEL = "2";
	public static final String ORDER_ACTION_READONLY = "3";
	public static final String ORDER_ACTION_RELEASE = "14";
	
	public static final String NEW_ORDERBUYSELL_ENABLED = "12";
	public static final String NEW_ORDERBUYSELL_DISABLED = "13";
	
	public static final String NEW_ORDER_BUY_ENABLED = "10";
	public static final String NEW_ORDER_SELL_ENABLED = "11";
	
	/**
	 * BUY and SELL decide whether the hit-ticks price is built from the best bid or from the best
	 * ask.
	 */
	public static final String BS_FLAG_BUY = "B";
	public static final String BS_FLAG_SELL = "S";
	public static final String BS_FLAG_SWITCH = "W";
	
	/**
	 * Conditional-order settings; an empty condition_code means no condition, and validInput then
	 * clears the trigger and stop prices.
	 */
	public String condition_code = "";
	public String trigger_price = "";
	public String stop_price = "";
	
	/**
	 * Direction codes for the step methods; STEP_ROUNDONLY returns at once and leaves the field as
	 * it is.
	 */
	public static final int STEP_DOWN = 1;
	public static final int STEP_UP = 0;
	public static final int STEP_ROUNDONLY = 2;
	
	/**
	 * The constructor's resetExchange replaces this default with 100 for SHA or SZA and 0 for any
	 * other exchange.
	 */
	public int lot_size = 100;
	public String bs_flag_order;
	/**
	 * tick_size is the step for hitTicks, and both are decimal strings; hitTicks is added to the
	 * best bid for a buy and subtracted from the best ask for a sell.
	 */
	public String tick_size = "0";
	public String hitTicks = "0";
	public String bestBidPriceString = "";
	public String bestAskPriceString = "";
	public String bestBidVolumeString = "";
	public String bestAskVolumeString = "";
	public boolean useHitTicksMode = false;
	
	/**
	 * Copies kept by backupConditionOrderSetting, so that restoreConditionOrderSetting can undo
	 * edits; before any backup they restore empty strings.
	 */
	public String last_condition_code = "";
	public String last_trigger_price = "";
	public String last_stop_price = "";

	public String enabled_order_action = OrderInputOrderModel.NEW_ORDERBUYSELL_ENABLED;
	
	/**
	 * Rounds to the nearest multiple of tick, half up. Example: value 10.23 with tick 0.05 gives
	 * 204.6, which rounds to 205, so the result is 10.25. A tick of 0 makes the quotient infinite
	 * or NaN, which is why updateQty checks lot_size before calling.
	 */
	public double roundToNearest(double value, double tick){
		return Math.round(value/tick)*tick;
	}
	
	/**
	 * Steps trigger_price by one exchange tick: getTickSize is used when going up and
	 * getTickSizeInclusive when going down, both looked up at the current price. The result is
	 * clamped at 0, snapped to the tick and formatted by format3. Example: trigger 5.00 with a
	 * tick of 0.01 stepped up gives 5.01.
	 */
	public void updateTriggerPrice(int upOrDown) {
		double curPrice = CommonUtils.parseDoubleSafe(trigger_price);
		double adjustedPrice = curPrice;
		double theTick = 0;
		if (upOrDown == STEP_UP) {
			TradeUtils tradeUtils = TradeUtils.getInstance();
			theTick = tradeUtils.getTickSize(exchange_code, adjustedPrice);
			adjustedPrice = curPrice + theTick;
		}
		else if (upOrDown == STEP_DOWN) {
			TradeUtils tradeUtils = TradeUtils.getInstance();
			theTick = tradeUtils.getTickSizeInclusive(exchange_code, adjustedPrice);
			adjustedPrice = curPrice - theTick;
		}
		else if (upOrDown == STEP_ROUNDONLY) {
			return;
		}
		if (adjustedPrice < 0) {
			adjustedPrice = 0;
		}
		// theTick is still 0 here for any upOrDown other than the three step codes.
		String adjustedPriceString = "";
		adjustedPriceString = CommonUtils.format3(roundToNearest(adjustedPrice,theTick));
		trigger_price = adjustedPriceString;
	}
	
	/**
	 * Steps price by one tick. While isRiskWarningShown is set, the tick comes from the ladder
	 * type stored under msgCode210 in the cached streaming quote, and the exchange tick is used
	 * instead when no ladder type is found. Otherwise up uses getTickSize and down uses
	 * getTickSizeInclusive. The result is clamped at 0 and snapped to the tick. Example: price
	 * 10.00 with a tick of 0.02 stepped down gives 9.98.
	 */
	public void updatePrice(int upOrDown) {
		double curPrice = CommonUtils.parseDoubleSafe(price);
		double adjustedPrice = curPrice;
		double theTick = 0;
		if (upOrDown == STEP_UP) {		
			if(ExtendedApplication.isRiskWarningShown){
				String productCode = product_code;
				String exchange = exchange_code;
				HashMap<Integer,String> rec = PriceStreamingManager.getInstance().
						getCachedQuote(exchange, productCode);
				String ladderType = "";
				// If getQuoteValue throws, ladderType stays empty, so the exchange tick size below
				// becomes the fallback.
				try{
					ladderType = PriceStreamingManager.getInstance().getQuoteValue(rec, PriceQuoteManager.msgCode210);
					theTick = TradeUtils.getInstance().getLadderTickSize(ladderType ,curPrice);
				}catch(Exception e){
					e.printStackTrace();					
				}
				if(ladderType.isEmpty()){
					TradeUtils tradeUtils = TradeUtils.getInstance();
					theTick = tradeUtils.getTickSize(exchange_code, adjustedPrice);
				}
			}else{
				TradeUtils tradeUtils = TradeUtils.getInstance();
				theTick = tradeUtils.getTickSize(exchange_code, adjustedPrice);
			}
			adjustedPrice = curPrice + theTick;
		}
		else if (upOrDown == STEP_DOWN) {
			if(ExtendedApplication.isRiskWarningShown){
				String productCode = product_code;
				String exchange = exchange_code;
				HashMap<Integer,String> rec = PriceStreamingManager.getInstance().
						getCachedQuote(exchange, productCode);
				String ladderType = "";
				try{
					ladderType = PriceStreamingManager.getInstance().getQuoteValue(rec, PriceQuoteManager.msgCode210);
					theTick = TradeUtils.getInstance().getLadderTickSize(ladderType ,curPrice);
				}catch(Exception e){
					e.printStackTrace();					
				}
				// In the ladder branch the down step falls back to getTickSize, not to the
				// inclusive variant used when no risk warning is shown.
				if(ladderType.isEmpty()){				
					TradeUtils tradeUtils = TradeUtils.getInstance();
					theTick = tradeUtils.getTickSize(exchange, adjustedPrice);
				}
			}else{
				TradeUtils tradeUtils = TradeUtils.getInstance();
				theTick = tradeUtils.getTickSizeInclusive(exchange_code, adjustedPrice);
			}
			adjustedPrice = adjustedPrice - theTick;
		}
		else if (upOrDown == STEP_ROUNDONLY) {
			return;
		}
		// A price below 0 is clamped to 0 before rounding, so stepping down from a very small
		// price ends at 0.
		if (adjustedPrice < 0) {
			adjustedPrice = 0;
		}
		String adjustedPriceString = "";
		adjustedPriceString = CommonUtils.format3(roundToNearest(adjustedPrice,theTick));
		price = adjustedPriceString;
	}
	
	public void updateQty(int upOrDown) {
		// Thousands separators are stripped before parsing, so "1,200" is read as 1200; format3
		// writes the new value back.
		String curQtyString = qty.replace(",", "");
		double curQty = CommonUtils.parseDoubleSafe(curQtyString);
		double adjustedQty = curQty;
		if (upOrDown == STEP_UP) {
			adjustedQty = adjustedQty + lot_size;
		}
		else if (upOrDown == STEP_DOWN) {
			adjustedQty = adjustedQty - lot_size;
		}
		else if (upOrDown == STEP_ROUNDONLY) {
			return;
		}
		if (adjustedQty < 0) {
			adjustedQty = 0;
		}
		// The result is snapped to a whole number of lots. Example: qty 250 with lot_size 100
		// stepped up becomes 350, which rounds to 400. A lot_size of 0, which resetExchange sets
		// for any exchange other than SHA or SZA, leaves the value unrounded.
		double temp = lot_size != 0 ? roundToNearest(adjustedQty, lot_size) : adjustedQty;
		String adjustedQtyString = "";
		adjustedQtyString = CommonUtils.format3(temp);
		qty = adjustedQtyString;
	}
	
	/**
	 * Starts from a reset order; the reset relies on exchange_code from the superclass, and a
	 * failure there is caught inside resetOrder.
	 */
	public OrderInputOrderModel() {
		resetOrder();
	}
	
	/**
	 * Returns hitTicks plus tick_size, computed on the decimal strings by addStrings. An empty
	 * result or any Throwable yields "0". Example: hitTicks 0.02 with tick_size 0.01 gives 0.03.
	 */
	public String getUpTick() {
		try {
			String ret = CommonUtils.addStrings(hitTicks, tick_size);
			if (ret.equals("")) return "0";
			return ret;
		}
		catch (Throwable e) {
			
		}
		return "0";
	}
	
	/**
	 * upTick and downTick store the stepped offset back into hitTicks, so repeated calls keep
	 * adding or removing one tick_size.
	 */
	public void upTick(){
		hitTicks= getUpTick();
	}
	public void downTick(){
		hitTicks= getDownTick();
	}
	/**
	 * Returns hitTicks minus tick_size by string subtraction, with "0" on an empty result or any
	 * error; the result is not clamped at zero.
	 */
	public String getDownTick() {
		try {
			String ret = CommonUtils.subtractStrings(hitTicks, tick_size);
			if (ret.equals("")) return "0";			
			return ret;
		}
		catch (Throwable e) {
			
		}
		return "0";
	}

	/**
	 * Buy price in hit-ticks mode: best bid plus the offset, formatted by format8. Example: bid
	 * 10.50 with hitTicks 0.02 gives 10.52. Empty or unparsable strings are read by
	 * parseDoubleSafe, not thrown.
	 */
	public String getHitBuy() {
		return CommonUtils.format8(CommonUtils.parseDoubleSafe(bestBidPriceString) + CommonUtils.parseDoubleSafe(hitTicks));
	}
	
	/**
	 * Sell price in hit-ticks mode: best ask minus the offset. Example: ask 10.60 with hitTicks
	 * 0.02 gives 10.58.
	 */
	public String getHitSell() {
		return CommonUtils.format8(CommonUtils.parseDoubleSafe(bestAskPriceString) - CommonUtils.parseDoubleSafe(hitTicks));
	}
	
	/**
	 * The same hit prices as the two methods above, computed by string arithmetic on the original
	 * strings instead of the format8 rendering.
	 */
	public String getPrettyFormatHitBuy() {
		return CommonUtils.addStrings(bestBidPriceString, hitTicks);
	}
	
	public String getPrettyFormatHitSell() {
			return CommonUtils.subtractStrings(bestAskPriceString, hitTicks);
	}
	
	public void validate() {
		
	}
	public void calculate() {
		
	}
	
	public String getBidPriceWithTicks() {
		return "bidprice";
	}
	
	public String getAskPriceWithTicks() {
		return "askprice";
	}
	
	/**
	 * Loads a streaming quote record into the order. A missing or empty nominal price returns
	 * false and changes nothing. Otherwise exchange, product, name and price (set to the nominal)
	 * are overwritten, the best bid and ask are cleared and then refilled, and lot_size and
	 * tick_size are read before calculate runs. Any Throwable returns false, and fields already
	 * assigned keep their new values.
	 */
	public boolean updateQuote(HashMap<Integer, String> rec) {
		try {
			String theQuote = rec.get(PriceStreamingManager.TAG_NOMINAL);
			if (theQuote == null || theQuote.equals("")) {
				return false;
			}
			exchange_code = rec.get(PriceStreamingManager.TAG_EXCHANGE);
			product_code = rec.get(PriceStreamingManager.TAG_PRODUCT);
			product_name = rec.get(PriceStreamingManager.TAG_NAME);
			price = rec.get(PriceStreamingManager.TAG_NOMINAL);
			bestBidPriceString = "";
			bestAskPriceString = "";
			bestBidVolumeString = "";
			bestAskVolumeString = "";
			// A bid or ask string holds entries separated by "@", each with comma-separated fields
			// where index 1 is the price and index 2 the volume. Only the first entry is read, and
			// one with fewer than three fields leaves both strings empty. Example:
			// "1,10.5,2000@2,10.4,500" gives price 10.5 and volume 2000.
			String bid = rec.get(PriceStreamingManager.TAG_BID);
			if (bid != null) {
				String [] bidList = bid.split("@");
				if (bidList != null) {
					int size = 1;
					if (bidList.length <= 0) {
						size = bidList.length;
					}
					for (int i = 0; i < size; ++i) {
						String [] parts = bidList[i].split(",");
						if (parts.length >= 3) {
							bestBidPriceString = parts[1];
							bestBidVolumeString = parts[2];
						}
					}
				}
			}
			
			String ask = rec.get(PriceStreamingManager.TAG_ASK);
			if (ask != null) {
				String [] askList = ask.split("@");
				if (askList != null) {
					int size = 1;
					if (askList.length <= 0) {
						size = askList.length;
					}
					for (int i = 0; i < size; ++i) {
						String [] parts = askList[i].split(",");
						if (parts.length >= 3) {
							bestAskPriceString = parts[1];
							bestAskVolumeString = parts[2];
						}
					}
				}
			}
			
			new StringBuilder("UpdateQuote : ").append(bestBidPriceString);
			new StringBuilder("UpdateQuote : ").append(bestAskPriceString);
			new StringBuilder("UpdateQuote : ").append(bestBidVolumeString);
			new StringBuilder("UpdateQuote : ").append(bestAskVolumeString);
			
			// Lot size is taken from the TAG_LOT_SIZE entry of the record, and parseIntSafe turns a
			// missing or unparsable value into a number instead of throwing.
			lot_size = CommonUtils.parseIntSafe(rec.get(PriceStreamingManager.TAG_LOT_SIZE));
			
			
			// tick_size is taken as it stands and may become null when the record has no
			// TAG_KEY_10 entry.
			tick_size = rec.get(PriceStreamingManager.TAG_KEY_10);
			
			calculate();
		}
		catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
				
	
	/**
	 * Saves the current condition, trigger and stop prices so that restoreConditionOrderSetting
	 * can bring them back; call it before changes that may need to be undone.
	 */
	public void backupConditionOrderSetting() {
		last_condition_code = condition_code;
		last_trigger_price = trigger_price;
		last_stop_price = stop_price;
	}
	
	public void restoreConditionOrderSetting() {
		condition_code = last_condition_code;
		trigger_price = last_trigger_price;
		stop_price = last_stop_price;
	}
	
	/**
	 * Replaces all three condition settings at once, with no trimming or validation; validInput
	 * does that later.
	 */
	public void saveConditionOrderSetting(String conditionCode, String triggerPrice, String stopPrice) {
		condition_code = conditionCode;
		trigger_price = triggerPrice;
		stop_price = stopPrice;
	}
	
	/**
	 * Normalises the order before use: trims user input, drops the trigger and stop prices when no
	 * condition is set, and clears the expiry date unless validity is GTD or GTW. It then turns
	 * any remaining nulls among price, qty, trigger, stop, product code and name into empty
	 * strings. The trim runs first because it skips null fields.
	 */
	public void validInput() {
		trimUserInput();
		if (isConditionEnabled() == false) {
			trigger_price = "";
			stop_price = "";
		}
		if (!("GTD".equals(order_validity) 
				|| "GTW".equals(order_validity))) {
			order_expiry_date = "";
		}
		if (price == null) {
			price = "";
		}
		if (qty == null) {
			qty = "";
		}
		if (trigger_price == null) {
			trigger_price = "";
		}
		if (stop_price == null) {
			stop_price = "";
		}
		if (product_code == null) {
			product_code = "";
		}
		if (product_name == null) {
			product_name = "";
		}
	}
	
	/**
	 * Clears price and qty and reapplies the exchange defaults, validity and condition, while
	 * keeping the product. Catching the exchange reset's exception lets the validity and condition
	 * resets still run, for example when exchange_code is null.
	 */
	public void resetOrder() {
		price = "";
		qty = "";
		try {
			resetExchange();
		} catch (Exception e) {

			e.printStackTrace();
		}
		resetOrderValidity();
		resetConditionOrder();
	}
	/**
	 * The same as resetOrder, but it also clears the product code and name.
	 */
	public void initOrder(){
		product_code = "";
		product_name = "";
		price = "";
		qty = "";
		try {
			resetExchange();
		} catch (Exception e) {

			e.printStackTrace();
		}
		resetOrderValidity();
		resetConditionOrder();
	}
	/**
	 * Sets the lot size from the exchange (100 for SHA and SZA, 0 otherwise) and defaults
	 * order_type to the first order type the session's exchange master lists for that exchange, or
	 * "" when it lists none. A null exchange_code throws from here. Any error in the lookup is
	 * logged and leaves order_type unchanged.
	 */
	public void resetExchange(){
		if (this.exchange_code.equals("SHA")) {
			lot_size = 100;
		}else if(this.exchange_code.equals("SZA")){
			lot_size = 100;
		}else{
			lot_size = 0;
		}
		
		ArrayList<exchange_master_response_exchange_order_type> t_exchange_order_types;
		try {
			t_exchange_order_types = SessionManager.getInstance().getExchangeMaster().getExchangeOrderType(exchange_code);
			ArrayList<String> title_list = new ArrayList<String>();
			ArrayList<String> code_list = new ArrayList<String>();
			for(exchange_master_response_exchange_order_type t_exchange_order_type : t_exchange_order_types)
			{
				code_list.add(t_exchange_order_type.ordertype);
				title_list.add(TradeUtils.getInstance().getOrderTypeTitle(t_exchange_order_type.ordertype));
			}
			if (code_list.size() > 0  ) {
				order_type = code_list.get(0);
			} else {
				order_type = "";
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sets validity to the first default time-in-force code and clears the expiry date and the
	 * trigger and stop prices, so a reset order keeps no conditional prices.
	 */
	private void resetOrderValidity() {
		order_validity = TradeUtils.TimeInForceType.getDefault()[0].code;
		order_expiry_date = "";
		trigger_price = "";
		stop_price = "";
	}
	
	/**
	 * The first default conditional type becomes the condition code; whether that counts as a
	 * condition depends on isConditionEnabled finding it non-empty.
	 */
	private void resetConditionOrder() {
		condition_code = TradeUtils.ConditionalOrderType.getDefault()[0].code;
	}
	
	private void trimUserInput() {
		if (product_code != null) {
			product_code = product_code.trim();
		}
		if (trigger_price != null) {
			trigger_price = trigger_price.trim();
		}
		if (stop_price != null) {
			stop_price = stop_price.trim();
		}
		if (price != null) {
			price = price.trim();
		}
		if (qty != null) {
			qty = qty.trim();
		}
	}
	
	
	/**
	 * A condition counts as set only when condition_code is neither null nor empty.
	 */
	public boolean  isConditionEnabled() {
		if ( condition_code != null && condition_code.equals("")==false) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the ordered entries for the given action. Each entry carries a key, a field type, a
	 * display value, a label and a raw value. The order number comes first for update, cancel or
	 * release, followed by exchange, product, name, account, price and quantity, conditional and
	 * hold details, order type and validity, and then hidden entries for bs_flag, the action code,
	 * c_order_no and counter_id. The keys match those the handle methods read back.
	 */
	public ArrayList<KeyValueInputListEntryModel> toKeyValueList(String actionType) {
		ArrayList<KeyValueInputListEntryModel> ret = new ArrayList<KeyValueInputListEntryModel>();
		new KeyValueInputListEntryModel();
		Context context = ExtendedApplication.getTopActivity();
		if ( (actionType.equals(ORDER_ACTION_UPDATE)||actionType==ORDER_ACTION_CANCEL||actionType==ORDER_ACTION_RELEASE)
				&& order_no!=null && order_no.length() > 0) {

			ret.add(KeyValueInputListEntryModel.newInstance("order_no", "text",
					order_no, context.getString(R.string.label_order_no), order_no));
		}
		if(!ExtendedApplication.isDepositEnabled){
			ret.add(KeyValueInputListEntryModel.newInstance("exchange_code", "text",
					exchange_code, context.getString(R.string.label_exchange), exchange_code));

		}
		ret.add(KeyValueInputListEntryModel.newInstance("product_code", "text", product_code,
				context.getString(R.string.label_product_code), product_code));

		// The product name shown depends on language code 3 (gb_name), code 2 (big5_name) or any
		// other (eng_name), but only when all three names are present; otherwise other fields
		// stand in. When isMigrationDone is set, these entries carry an empty label.
		if (product_name != null
				|| gb_name != null
				|| big5_name != null
				|| eng_name != null) {
			if(ExtendedApplication.isMigrationDone){
				String product_name_val = "";
				if (gb_name != null
						&& big5_name != null
						&& eng_name != null) {

					if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
						product_name_val = gb_name;
						ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
								product_name_val, "", product_name_val));
					}
					else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
						product_name_val = big5_name;
						ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
								product_name_val, "", product_name_val));
					}
					else {
						product_name_val = eng_name;
						ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
								product_name_val, "", product_name_val));
					}
				}
				else if (ExtendedApplication.isDepositEnabled) {
					String product_name_gbbig = "";
					if (LanguageManager.getInstance().getCurrentAppLangauge() == 3 || LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
						if (product_name != null
								) {
							product_name_gbbig = product_name;
							if (product_name_gbbig.contains("PUT OPTIONS")){
								product_name_gbbig = product_name_gbbig.replace("PUT OPTIONS", ExtendedApplication.getAppContext().getString(R.string.put_options));
							}
							else if(product_name_gbbig.contains("CALL OPTIONS")){
								product_name_gbbig = product_name_gbbig.replace("CALL OPTIONS", ExtendedApplication.getAppContext().getString(R.string.call_options));
							}
						}
					}else{
						product_name_gbbig = product_name;
					}
					ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
							product_name_gbbig, "", product_name_gbbig));
				}
				else{
					ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
							product_name, "", product_name));
				}
			}
			else{
				if (gb_name != null
						&& big5_name != null
						&& eng_name != null) {

					if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
						ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
								gb_name, context.getString(R.string.label_product_name), gb_name));
					}
					else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
						ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
								big5_name, context.getString(R.string.label_product_name), big5_name));
					}
					else {
						ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
								eng_name, context.getString(R.string.label_product_name), eng_name));
					}
				}
				else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3
						&& product_name_gb != null) {
					ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
							product_name_gb, context.getString(R.string.label_product_name), product_name_gb));
				}
				else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2
						&& product_name_big5 != null) {
					ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
							product_name_big5, context.getString(R.string.label_product_name), product_name_big5));
				}
				else {
					ret.add(KeyValueInputListEntryModel.newInstance("product_name", "text",
							product_name, context.getString(R.string.label_product_name), product_name));
				}
			}
		}

		// The contract size entry displays contract_size but carries ps_code as its raw value.
		if (contract_size!=null&&contract_size.length() > 0 && ExtendedApplication.isDepositEnabled) {

			ret.add(KeyValueInputListEntryModel.newInstance("contract_size", "text",
					contract_size, context.getString(R.string.label_contract_size), ps_code));
		}
		// The account entry is added only for an authorised user; any error in the session lookup
		// just leaves it out.
		try {
			if( SessionManager.getInstance().getClientAuthResponse().isUserAuth()){
				ret.add(KeyValueInputListEntryModel.newInstance("client_acc_code",
						"text", SessionManager.getInstance().getClientAccCode(),
						context.getString(R.string.label_client_acc_code), 
						SessionManager.getInstance().getClientAccCode()));
			}
		} catch (Throwable e) {
		}
		String fieldType = "input";
		if (actionType == "1") {
			fieldType = "input";
		} else {
			fieldType = "text";
		}
		
		// This path asks for a password entry on the add action and always shows the currency.
		if(ExtendedApplication.phillipLogicEnabled){
			if(actionType.equals("0")){
				ret.add(KeyValueInputListEntryModel.newInstance("password",
						"password" , "", context.getString(R.string.label_password), ""));
			}
			ret.add(KeyValueInputListEntryModel.newInstance("ccy",
					"text" , ccy, context.getString(R.string.label_ccy), ccy));
		}

		// Deposit mode shows price, then the total, then quantity, and omits the price for market
		// orders. In hit-ticks mode the price is the hit buy or sell price, and it stays empty
		// when bs_flag is neither B nor S.
		if(ExtendedApplication.isDepositEnabled){
			if (TradeUtils.getInstance().isNotMarketOrder(order_type)) {
				String value = "";
				if(this.useHitTicksMode) {
					if (this.bs_flag.equals(OrderInputOrderModel.BS_FLAG_BUY)) {
						value = getHitBuy();
					} else if (this.bs_flag.equals(OrderInputOrderModel.BS_FLAG_SELL)) {
						value = getHitSell();
					}
				} else {
					value = price;
				}
				ret.add(KeyValueInputListEntryModel.newInstance("price",
						fieldType, value, context.getString(R.string.label_price), value));
				if(!ExtendedApplication.getTopActivity().getPackageName().equals("hk.com.lanberel.posang.trade") &&
						!ExtendedApplication.getTopActivity().getPackageName().contains("hk.com.lanberel.kdf.trade.de")){
				try {
					if( SessionManager.getInstance().getUserSetting().isSecuritiesMode()
							&& actionType.equals("0")){
						// The total is qty times price after the commas are removed, shown only in
						// securities mode for the add action. Example: "1,000" and "2.50" give
						// 2500. An empty or unparsable qty or price throws inside the try, so the
						// total entry is left out.
						String plainQty = qty.replace(",", "");
						String plainPrice = price.replace(",", "");

						double totalAmount = Double.parseDouble(plainQty)
								* Double.parseDouble(plainPrice);

						String totalAmountString = CommonUtils.formatThreeDecimals(FormatUtils.formatThreeDecimalsOrEmpty(totalAmount));
						ret.add(KeyValueInputListEntryModel.newInstance("total_amount",
								"text" , "$"+totalAmountString, context.getString(R.string.label_total_amount), totalAmountString));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				}
			}
			ret.add(KeyValueInputListEntryModel.newInstance("qty", fieldType, qty, context.getString(R.string.label_qty), qty));
		}else{
			// For package names containing "elong" or "pchk", qty is placed after the price on
			// non-market orders, so it is held back here unless the order is a market order.
			if ((!ExtendedApplication.getTopActivity().getPackageName().contains("elong") && !ExtendedApplication.getTopActivity().getPackageName().contains("pchk"))
					|| !TradeUtils.getInstance().isNotMarketOrder(order_type))
			{
				ret.add(KeyValueInputListEntryModel.newInstance("qty",
						fieldType, qty, context.getString(R.string.label_qty), qty));
			}
			if (TradeUtils.getInstance().isNotMarketOrder(order_type)) {
				if(ExtendedApplication.getTopActivity().getPackageName().contains("pchk")){
					String value = "";
					if(this.useHitTicksMode) {
						if (this.bs_flag.equals(OrderInputOrderModel.BS_FLAG_BUY)) {
							value = getHitBuy();
						} else if (this.bs_flag.equals(OrderInputOrderModel.BS_FLAG_SELL)) {
							value = getHitSell();
						}
					} else {
						value = price;
					}
					ret.add(KeyValueInputListEntryModel.newInstance("price",
							fieldType, value, context.getString(R.string.label_price), value));
					ret.add(KeyValueInputListEntryModel.newInstance("qty",
							fieldType, qty, context.getString(R.string.label_qty), qty));
				}else{
					String value = "";
					if(this.useHitTicksMode) {
						if (this.bs_flag.equals(OrderInputOrderModel.BS_FLAG_BUY)) {
							value = getHitBuy();
						} else if (this.bs_flag.equals(OrderInputOrderModel.BS_FLAG_SELL)) {
							value = getHitSell();
						}
					} else {
						value = price;
					}
					ret.add(KeyValueInputListEntryModel.newInstance("price",
							fieldType, value, context.getString(R.string.label_price), value));
					if(ExtendedApplication.getTopActivity().getPackageName().contains("elong")){
						ret.add(KeyValueInputListEntryModel.newInstance("qty",
								fieldType, qty, context.getString(R.string.label_qty), qty));
					}
				}
				if(!ExtendedApplication.getTopActivity().getPackageName().equals("hk.com.lanberel.posang.trade") &&
						!ExtendedApplication.getTopActivity().getPackageName().contains("hk.com.lanberel.kdf.trade.de")){
				try {
					if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()
							&& actionType.equals("0")) {
						String plainQty = qty.replace(",", "");
						String plainPrice = price.replace(",", "");

						double totalAmount = Double.parseDouble(plainQty) * Double.parseDouble(plainPrice);

						String totalAmountString = CommonUtils.formatThreeDecimals(FormatUtils.formatThreeDecimalsOrEmpty(totalAmount));

						ret.add(KeyValueInputListEntryModel.newInstance("total_amount",
								"text", "$" + totalAmountString, context.getString(R.string.label_total_amount), totalAmountString));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			  }
		    }
		}

//	    Condition Buy/Sell	            
		if (condition_code != null && condition_code.length() > 0) {
			ret.add(KeyValueInputListEntryModel.newInstance("condition_code",
					"text", TradeUtils.ConditionalOrderType
							.getTitleForCode(condition_code), context.getString(
									R.string.label_condition), condition_code));
			ret.add(KeyValueInputListEntryModel.newInstance("trigger_price", "text",
					trigger_price, context.getString(R.string.label_trigger_price), trigger_price));
			if (TradeUtils.getInstance().isOcoOrder(condition_code)) {
				ret.add(KeyValueInputListEntryModel.newInstance("stop_price", "text",
						stop_price, context.getString(R.string.label_stop_price), stop_price));
			}	
		}
		
//	    Hold Buy/Sell
		if (hold_release_condition != null && hold_release_condition.length() > 0) {
			if (!hold_release_condition.equals("HOLD")){
				String priceTemp = TradeUtils.getInstance().getValueAfterSeparator(hold_release_condition);
				ret.add(KeyValueInputListEntryModel.newInstance("trigger_price", 
						SessionManager.getInstance().getUserSetting().ConditionalOrderUpdatePriceAndQtyOnly()?"text":fieldType, 
						priceTemp, context.getString(R.string.label_hold_trigger_price), priceTemp));
			}
			ret.add(KeyValueInputListEntryModel.newInstance("hold_release_condition", "text",
					hold_release_condition, context.getString(R.string.label_hold_release_condition), hold_release_condition));
		}
//	    order_type,order_validity,bs_flag,holdbuy

		if(useHitTicksMode) {
			ret.add(KeyValueInputListEntryModel.newInstance( "order_type", "text",
					TradeUtils.getInstance().getOrderTypeTitle("PL"), context.getString(R.string.label_order_type),
					"PL"));
			
		}
		else {
			ret.add(KeyValueInputListEntryModel.newInstance( "order_type", "text",
					TradeUtils.getInstance().getOrderTypeTitle(order_type ), context.getString(R.string.label_order_type), order_type));
		}
		ret.add(KeyValueInputListEntryModel.newInstance("order_validity", "text", TradeUtils.TimeInForceType.
				getTitleForCode(order_validity), context.getString(R.string.label_order_validity), order_validity));
		new StringBuilder("toKeyValueList:haha ").append(TradeUtils.TimeInForceType.getTitleForCode(order_validity));
		// The expiry date is listed only for good-till validities, which matches validInput
		// clearing it for anything other than GTD or GTW.
		if (TradeUtils.getInstance().isGoodTillOrder(order_validity)) {
			ret.add(KeyValueInputListEntryModel.newInstance("order_expiry_date", "text",
					order_expiry_date, context.getString(R.string.label_expiry_date), order_expiry_date));
		}
		if(!ExtendedApplication.getTopActivity().getPackageName().contains("hk.com.lanberel.pchk.trade")){
		if (t1_session!=null&& t1_session.length() > 0 && !ExtendedApplication.isDepositEnabled) {
			ret.add(KeyValueInputListEntryModel.newInstance("t1_session", "text", 
					t1_session, context.getString(R.string.label_t1_session), t1_session));
		}	
		}
		//	COP
		if (hold_release_condition != null && hold_release_condition.length() > 0) {
			if (hold_release_condition.equals("HOLD")) {
				ret.add(KeyValueInputListEntryModel.newInstance("hold_release_condition",  "text",
						"Y", context.getString(R.string.label_hold), "Y"));	
			}
		}
		
		// Hidden entries carry no label, and order_action records the action code that
		// handleOrderRetrun later dispatches on.
		ret.add(KeyValueInputListEntryModel.newInstance("bs_flag", "hidden", bs_flag, "", bs_flag));
		ret.add(KeyValueInputListEntryModel.newInstance("order_action", "hidden", String.valueOf(actionType), "", String.valueOf(actionType)));
		if(c_order_no != null && c_order_no.length() > 0){
			ret.add(KeyValueInputListEntryModel.newInstance("c_order_no", "hidden",
					c_order_no, "", c_order_no));
		}
		if(counter_id != null && counter_id.length() > 0){
			ret.add(KeyValueInputListEntryModel.newInstance("counter_id", "hidden",
					counter_id, "", counter_id));
		}
		return ret;
	}
	
	public ArrayList<KeyValueInputListEntryModel> toUpdateOrderModel() {
		ArrayList<KeyValueInputListEntryModel> ret = new ArrayList<KeyValueInputListEntryModel>();
		return ret;
	}
	
	public ArrayList<KeyValueInputListEntryModel> toCancelOrderModel() {
		ArrayList<KeyValueInputListEntryModel> ret = new ArrayList<KeyValueInputListEntryModel>();
		return ret;
	}
	
	/**
	 * Routes a submitted map to the add, update, cancel or release handler by its order_action
	 * value; other codes do nothing. A missing order_action, or any exception thrown by a handler,
	 * is caught and logged, so nothing reaches the caller.
	 */
	public static void handleOrderRetrun(HashMap<String, String> params) {
		try {
			String order_action = params.get("order_action");
			if (order_action.equals(ORDER_ACTION_ADD)) {
				handleAddOrder(params);
			}
			else if (order_action.equals(ORDER_ACTION_UPDATE)) {
				handleUpdateOrder(params);
			}
			else if (order_action.equals(ORDER_ACTION_CANCEL)) {
				handleCancelOrder(params);
			}
			else if (order_action.equals(ORDER_ACTION_RELEASE)) {
				handleReleaseOrder(params);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a new order. Deposit mode always uses exchange "HKF", and the qty value (held in a
	 * variable named lot_size) has its commas stripped, so a map without qty throws here. The
	 * login-session path adds the session ids, counter id, currency and password, while the other
	 * path sends hold_release_condition instead.
	 */
	public static void handleAddOrder(HashMap<String, String> params) {
		String bs_flag = params.get("bs_flag");
		String client_acc_code = SessionManager.getInstance().getClientAccCode();
		String exchange_code = params.get("exchange_code");
		String exchange = "";
		if(ExtendedApplication.isDepositEnabled){
			exchange = "HKF";
		}else{
			exchange = exchange_code;
		}
		String product_code = params.get("product_code");
		String order_type = params.get("order_type");
		String price = params.get("price");
		String lot_size = params.get("qty");
		lot_size = lot_size.replace(",", "");
		String order_validity = params.get("order_validity");
		String trigger_price = params.get("trigger_price");
		String stop_price = params.get("stop_price");
		String condition_code = params.get("condition_code");
		String order_expiry_date = params.get("order_expiry_date");
		String t1_session = params.get("t1_session");
		String hold_release_condition = params.get("hold_release_condition");
		String phillip_login_id = SessionManager.getInstance().get__phillip_login_id();
		String phillip_session_id = SessionManager.getInstance().get__phillip_session_id();
		String counter_id = params.get("counter_id");
		String ccy = params.get("ccy");
		String password = params.get("password");
		if(ExtendedApplication.phillipLogicEnabled){
			OrderSubmitter.getInstance().addOrderWithPin(bs_flag, exchange, product_code, order_type, 
					price, lot_size, order_validity, trigger_price, stop_price, condition_code, 
					order_expiry_date, t1_session, phillip_login_id,phillip_session_id, counter_id, ccy, password);
		}else{
			OrderSubmitter.getInstance().addOrder(bs_flag, exchange, product_code, order_type, 
					price, lot_size, order_validity, trigger_price, stop_price, condition_code, 
					order_expiry_date, t1_session, hold_release_condition);
		}
	}
	/**
	 * Amends an order by number with the new price, comma-free quantity, trigger price and hold
	 * condition; like the add path, it throws when qty is absent.
	 */
	public static void handleUpdateOrder(HashMap<String, String> params) {
		String order_no = params.get("order_no");
		String price = params.get("price");
		String lot_size = params.get("qty");
		lot_size = lot_size.replace(",", "");
		String trigger_price = params.get("trigger_price");
		String hold_release_condition = params.get("hold_release_condition");
		OrderSubmitter.getInstance().updateOrder(order_no, price, lot_size, 
				trigger_price, hold_release_condition);
	}
	
	/**
	 * Cancels by order number; the session path also passes c_order_no, the session ids and
	 * counter_id.
	 */
	public static void handleCancelOrder(HashMap<String, String> params) {
		String order_no = params.get("order_no");
		String c_order_no = params.get("c_order_no");		
		String phillip_login_id = SessionManager.getInstance().get__phillip_login_id();
		String phillip_session_id = SessionManager.getInstance().get__phillip_session_id();
		String counter_id = params.get("counter_id");
		
		if (ExtendedApplication.phillipLogicEnabled) {
			OrderSubmitter.getInstance().cancelOrderBySession(order_no, c_order_no, phillip_login_id, phillip_session_id, counter_id);
		} else {
			OrderSubmitter.getInstance().cancelOrder(order_no);
		}
	}
	
	/**
	 * Releases a held order identified only by its order number.
	 */
	public static void handleReleaseOrder(HashMap<String, String> params) {
		String order_no = params.get("order_no");
		OrderSubmitter.getInstance().releaseHoldOrder(order_no);
	}
	
}
