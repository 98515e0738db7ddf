/*
 * Maps a "message" XML reply about one fund order into public string fields, then turns those
 * fields into ordered lists of KeyValueInputListEntryModel rows for a key/value screen. Simple XML
 * fills the fields by element name, so any field can be null when its element is absent. Both list
 * builders read only these fields and their order_action argument. bs_flag picks either a buy/sell
 * section or a switch section with out and in parts, and order_action "1" turns the amount or
 * quantity into an editable "input" row. A trailing block of "hidden" rows carries ids and raw
 * codes; toKeyValueListPCHK is a shorter variant whose optional rows appear only when order_action
 * is "3".
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

/**
 * FIELD default with required=false binds every field to the element of the same name and leaves
 * it null when the element is missing. strict=false on the "message" root lets parsing skip
 * elements that have no matching field instead of failing.
 */
@Default(value = DefaultType.FIELD, required = false)
@Root(name = "message", strict = false)
public class fundtradedetails_enq_response extends XMLApiResponseMessage {

	/**
	 * Order identity and dates. Every field here is kept as the raw XML string and is only checked
	 * for null or empty before use; neither builder parses it as a number or date.
	 */
	public String order_no;
	public String trade_Date;
	public String broker_id;
	public String broker_name;
	/**
	 * product_id is never shown as text; it only becomes the hidden "product_id_hidden" row, while
	 * product_code and fund_name are the visible product rows.
	 */
	public String product_id;
	public String product_dividend_class;
	public String product_code;
	public String fund_name;
	/**
	 * Compared against "R", "C" and "N": R and C are shown through localized labels, while N or
	 * any other code adds no visible row but still produces the hidden dividend_class row.
	 */
	public String dividend_class;
	/**
	 * qty is shown only for sell orders (bs_flag "S") and becomes editable when order_action is
	 * "1".
	 */
	public String qty;
	public String price;
	public String price_date; 
	public String settlement_date;
	/**
	 * order_amount is shown only for buy orders (bs_flag "B"), with the same editable-or-formatted
	 * choice as qty.
	 */
	public String order_amount;
	public String order_ccy;
	public String fee_rate;
	public String fee_amount;
	/**
	 * Chooses the main section: "B" or "S" builds the buy/sell rows, "W" builds the switch-out and
	 * switch-in rows, and any other value builds neither; it is also echoed as a hidden row
	 * whenever it is non-empty.
	 */
	public String bs_flag;
	public String order_statua;
	public String create_date;
	public String create_by;
	public String updated_time;
	public String updated_by;
	public String is_unamended;
	public String channel;
	/**
	 * Source side of a switch, read only when bs_flag is "W" except for the id and order number,
	 * which become hidden rows whenever they are set.
	 */
	public String switchout_order_no;
	public String switchout_broker_name;
	public String switchout_broker_id;
	public String switchout_product_id;
	public String switchout_product_code;
	public String switchout_fund_name;
	public String switchout_dividend_class;
	public String switchout_qty;
	public String switchout_price;
	public String switchout_sell_fee_rate;
	public String switchout_product_ccy;
	public String switchout_fee_amount;
	/**
	 * Target side of a switch, read the same way; it has no quantity field, and the share moved is
	 * given by switchin_percentage instead.
	 */
	public String switchin_order_no;
	public String switchin_broker_name;
	public String switchin_broker_id;
	public String switchin_product_id;
	public String switchin_product_code;
	public String switchin_fund_name;
	public String switchin_product_ccy;
	public String switchin_dividend_class;
	public String switchin_percentage;
	public String switchin_price;
	public String switchin_buy_fee_rate;
	public String switchin_switch_fee_rate;
	public String switchin_fee_amount;
	public String switchin_product_dividend_class;
	
	/**
	 * Builds the full detail list in this order: header rows, the buy/sell section, audit rows,
	 * the switch section, then hidden rows. A row is added only when its source field is non-null
	 * and non-empty, so the list length depends on the reply. With every field null and a null
	 * order_action, the result is an empty list. order_action is read with equals inside the
	 * amount and quantity branches, so it must not be null whenever bs_flag is B, S or W and the
	 * matching amount or quantity field is set.
	 */
	public ArrayList<KeyValueInputListEntryModel> toKeyValueList(
			String order_action) {
		
		// Row order on the screen follows insertion order, so moving any block below changes where
		// its rows appear.
		ArrayList<KeyValueInputListEntryModel> arrayList = new ArrayList<KeyValueInputListEntryModel>();
		
		if(order_no != null && order_no.length()>0){
			// For plain text rows the third and fifth arguments carry the same raw string. They
			// differ only for dividend class rows, where the third is a localized label and the
			// fifth keeps the raw code.
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_no", "text",order_no, ExtendedApplication.getAppContext().getString(R.string.order_no_label),order_no));
		}
		if(trade_Date != null && trade_Date.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("trade_Date", "text", trade_Date, ExtendedApplication.getAppContext().getString(R.string.trade_date_label), trade_Date));
		}
		if(broker_name != null && broker_name.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("broker_name", "text", broker_name, ExtendedApplication.getAppContext().getString(R.string.broker_name_label), broker_name));
		}
		if(fund_name != null && fund_name.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("fund_name", "text", fund_name,  ExtendedApplication.getAppContext().getString(R.string.fund_name_label), fund_name));
		}
		if(dividend_class != null && dividend_class.length()>0){
			
			// R and C each map to their own localized label under the shared dividend class label;
			// "N" has an empty branch, so it adds no visible row, the same as any unknown code.
			if(dividend_class.equals("R")){
				arrayList.add(KeyValueInputListEntryModel.newInstance("dividend_class", "text",  
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_r_label) ,
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_label), 
						dividend_class));
			}else if(dividend_class.equals("C")){
				arrayList.add(KeyValueInputListEntryModel.newInstance("dividend_class", "text",  
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_c_label) , 
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_label), 
						dividend_class));
			}else if(dividend_class.equals("N")){
				
			}
			
		}
		// In this list product_code follows fund name and dividend class; the PCHK variant shows
		// it before fund_name.
		if(product_code != null && product_code.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("product_code", "text", product_code, ExtendedApplication.getAppContext().getString(R.string.product_code_label), product_code));
		}
		if(order_ccy != null && order_ccy.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_ccy", "text", order_ccy, ExtendedApplication.getAppContext().getString(R.string.order_ccy_label), order_ccy));
		}
		if(bs_flag != null && bs_flag.length()>0){
			// Only B and S enter this section. W is handled later, after the audit rows, so in
			// this list switch rows follow create_by, create_date and updated_time.
			if(bs_flag.equals("B") || bs_flag.equals("S") ){
				
				
				// A buy shows order_amount and never qty; a sell shows qty and never order_amount,
				// even if the reply carries both.
				if(bs_flag.equals("B")){
					if(order_amount != null && order_amount.length()>0){
						// Example: bs_flag "B", order_amount "5000" and order_action "1" give an
						// "input" row holding the raw "5000" for editing. With order_action "2",
						// the row is "text" and holds "$" plus
						// CommonUtils.formatWithDigits("5000", 4).
						if (order_action.equals("1")) {
							arrayList.add(KeyValueInputListEntryModel.newInstance("order_amount","input",  order_amount,ExtendedApplication.getAppContext().getString(R.string.order_amount_label),  order_amount));
						} else{
							arrayList.add(KeyValueInputListEntryModel.newInstance("order_amount", "text", "$"+ CommonUtils.formatWithDigits(order_amount, 4),ExtendedApplication.getAppContext().getString(R.string.order_amount_label),  "$"+ CommonUtils.formatWithDigits(order_amount, 4)));
						}
					}
				}else{
					// Quantity gets no "$" prefix but follows the same input-or-text choice as the
					// amount, keyed on order_action "1".
					if(qty != null && qty.length()>0){
						if (order_action.equals("1")) { 
							arrayList.add(KeyValueInputListEntryModel.newInstance("qty","input", qty, ExtendedApplication.getAppContext().getString(R.string.qty_label),  qty));
						}else{
							arrayList.add(KeyValueInputListEntryModel.newInstance("qty", "text", CommonUtils.formatWithDigits(qty, 4), ExtendedApplication.getAppContext().getString(R.string.qty_label), CommonUtils.formatWithDigits(qty, 4)));
						}
					}
				}
				// Rates stay raw strings. Fee amount and price get the "$" prefix and go through
				// formatWithDigits with 4, like the amount.
				if(fee_rate != null && fee_rate.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("fee_rate", "text", fee_rate, ExtendedApplication.getAppContext().getString(R.string.fee_rate_label), fee_rate));
				}
				if(fee_amount != null && fee_amount.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("fee_amount", "text", "$"+ CommonUtils.formatWithDigits(fee_amount, 4), ExtendedApplication.getAppContext().getString(R.string.fee_amount_label), "$"+ CommonUtils.formatWithDigits(fee_amount, 4)));
				}			
				if(price != null && price.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("price", "text", "$"+ CommonUtils.formatWithDigits(price, 4), ExtendedApplication.getAppContext().getString(R.string.price_label), "$"+ CommonUtils.formatWithDigits(price, 4)));
				}			
				// price_date appears only in this builder; toKeyValueListPCHK never adds it.
				if(price_date != null && price_date.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("price_date", "text", price_date, ExtendedApplication.getAppContext().getString(R.string.price_date_label), price_date));
				}			
			}
		}
		// Audit rows are added for every bs_flag value. create_by appears only in this builder.
		if(create_by != null && create_by.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("create_by", "text", create_by, ExtendedApplication.getAppContext().getString(R.string.create_by_label), create_by));
		}
		if(create_date != null && create_date.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("create_date", "text", create_date, ExtendedApplication.getAppContext().getString(R.string.create_date_label), create_date));
		}
		if(updated_time != null && updated_time.length()>0){
			
			arrayList.add(KeyValueInputListEntryModel.newInstance("updated_time", "text", updated_time, ExtendedApplication.getAppContext().getString(R.string.updated_time_label), updated_time)); 
		}
		if(bs_flag != null && bs_flag.length()>0){
			// A switch is laid out as a switch-out part followed by a switch-in part, each opened
			// by its own header row.
			if(bs_flag.equals("W")){
				
				// Section header with null in both value slots and only a label. It is added
				// whenever bs_flag is "W", even if every switch-out field is empty.
				arrayList.add(KeyValueInputListEntryModel.newInstance("bs_flag_ws", "text",   null, ExtendedApplication.getAppContext().getString(R.string.bs_flag_ws_label), null));
				
				if(switchout_broker_name != null && switchout_broker_name.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_broker_name", "text", switchout_broker_name, ExtendedApplication.getAppContext().getString(R.string.switchout_broker_name_label), switchout_broker_name));
				}
				if(switchout_fund_name != null && switchout_fund_name.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_fund_name", "text", switchout_fund_name, ExtendedApplication.getAppContext().getString(R.string.switchout_fund_name_label), switchout_fund_name));
				}
				
				if(switchout_product_ccy != null && switchout_product_ccy.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_product_ccy", "text", switchout_product_ccy, ExtendedApplication.getAppContext().getString(R.string.switchout_product_ccy_label), switchout_product_ccy));
				}
				// Same R/C/N rule as the order-level dividend class, but shown under the
				// switch-out dividend label.
				if(switchout_dividend_class != null && switchout_dividend_class.length()>0){
				
					if(switchout_dividend_class.equals("R")){ 
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_r_label), ExtendedApplication.getAppContext().getString(R.string.switchout_dividend_class_label), switchout_dividend_class));
						
					}else if(switchout_dividend_class.equals("C")){
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_c_label), ExtendedApplication.getAppContext().getString(R.string.switchout_dividend_class_label), switchout_dividend_class));
					} else if(switchout_dividend_class.equals("N")){
					}
				}
				if(switchout_product_code != null && switchout_product_code.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_product_code", "text", switchout_product_code, ExtendedApplication.getAppContext().getString(R.string.switchout_product_code_label), switchout_product_code));
				}
				// The switch-out quantity is the only switch value that can become an "input" row,
				// again only when order_action is "1".
				if(switchout_qty != null && switchout_qty.length()>0){ 
					
					if (order_action.equals("1")) {
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_qty", "input", switchout_qty, ExtendedApplication.getAppContext().getString(R.string.switchout_qty_label), switchout_qty));

					} else{
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_qty", "text", CommonUtils.formatWithDigits(switchout_qty, 4), ExtendedApplication.getAppContext().getString(R.string.switchout_qty_label), CommonUtils.formatWithDigits(switchout_qty, 4)));
					}		
				}
				// Switch-out price and fee amount get the "$" prefix and 4-digit formatting; the
				// sell fee rate stays raw.
				if(switchout_price != null && switchout_price.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_price", "text", "$"+ CommonUtils.formatWithDigits(switchout_price, 4), ExtendedApplication.getAppContext().getString(R.string.switchout_price_label), "$"+ CommonUtils.formatWithDigits(switchout_price, 4)));
				}
				if(switchout_sell_fee_rate != null && switchout_sell_fee_rate.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_sell_fee_rate", "text", switchout_sell_fee_rate, ExtendedApplication.getAppContext().getString(R.string.switchout_sell_fee_rate_label), switchout_sell_fee_rate));
				}
				if(switchout_fee_amount != null && switchout_fee_amount.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_fee_amount", "text", "$"+CommonUtils.formatWithDigits(switchout_fee_amount, 4), ExtendedApplication.getAppContext().getString(R.string.switchout_fee_amount_label), "$"+CommonUtils.formatWithDigits(switchout_fee_amount, 4)));
				}
				
				// Switch-in header, also added unconditionally inside the W branch, so it appears
				// even when the switch-in fields are all empty.
				arrayList.add(KeyValueInputListEntryModel.newInstance("bs_flag_wb", "text", null, ExtendedApplication.getAppContext().getString(R.string.bs_flag_wb_label), null));
				
				if(switchin_broker_name != null && switchin_broker_name.length()>0){
					
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_broker_name", "text", switchin_broker_name, ExtendedApplication.getAppContext().getString(R.string.switchin_broker_name_label), switchin_broker_name));
				}
				if(switchin_fund_name != null && switchin_fund_name.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_fund_name", "text", switchin_fund_name, ExtendedApplication.getAppContext().getString(R.string.switchin_fund_name_label), switchin_fund_name));
				}
				if(switchin_product_ccy != null && switchin_product_ccy.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_product_ccy", "text", switchin_product_ccy, ExtendedApplication.getAppContext().getString(R.string.switchin_product_ccy_label), switchin_product_ccy));
				}
				
				// Same R/C/N rule for the switch-in side; the raw switch-in code is also echoed
				// later as a hidden row.
				if(switchin_dividend_class != null && switchin_dividend_class.length()>0){
					
					if(switchin_dividend_class.equals("R")){
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_r_label), ExtendedApplication.getAppContext().getString(R.string.switchin_dividend_class_label), switchin_dividend_class));
					}else if(switchin_dividend_class.equals("C")){
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_c_label), ExtendedApplication.getAppContext().getString(R.string.switchin_dividend_class_label), switchin_dividend_class));
					}else if(switchin_dividend_class.equals("N")){
					}
				}
				if(switchin_product_code != null && switchin_product_code.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_product_code", "text", switchin_product_code, ExtendedApplication.getAppContext().getString(R.string.switchin_product_code_label), switchin_product_code));
				}
				
				// Percentage is shown raw, without "$" or digit formatting.
				if(switchin_percentage != null && switchin_percentage.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_percentage", "text", switchin_percentage, ExtendedApplication.getAppContext().getString(R.string.switchin_percentage_label), switchin_percentage));
				}
				if(switchin_price != null && switchin_price.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_price", "text", "$"+ CommonUtils.formatWithDigits(switchin_price, 4), ExtendedApplication.getAppContext().getString(R.string.switchin_price_label), "$"+ CommonUtils.formatWithDigits(switchin_price, 4)));
				}
				
				// Both switch-in rates are shown raw; switchin_switch_fee_rate appears only in
				// this builder.
				if(switchin_buy_fee_rate != null && switchin_buy_fee_rate.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_buy_fee_rate", "text", switchin_buy_fee_rate, ExtendedApplication.getAppContext().getString(R.string.switchin_buy_fee_rate_label), switchin_buy_fee_rate));
				}
				if(switchin_switch_fee_rate != null && switchin_switch_fee_rate.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_switch_fee_rate", "text", switchin_switch_fee_rate, ExtendedApplication.getAppContext().getString(R.string.switchin_switch_fee_rate_label), switchin_switch_fee_rate));
				}
				if(switchin_fee_amount != null && switchin_fee_amount.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_fee_amount", "text", "$"+ CommonUtils.formatWithDigits(switchin_fee_amount, 4), ExtendedApplication.getAppContext().getString(R.string.switchin_fee_amount_label), "$"+ CommonUtils.formatWithDigits(switchin_fee_amount, 4)));
				}
			}
		}
		
		
		/**
		 * add hidden data into list
		 */		
		//order_no
		if(order_no != null && order_no.length()>0){
			// Hidden rows use "hidden" as the type and an empty label, and repeat the raw value in
			// both slots. They come after all visible rows and are added whatever bs_flag holds.
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_no_hidden", "hidden", order_no, "", order_no));
		}
		if(bs_flag != null && bs_flag.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("bs_flag_hidden", "hidden", bs_flag, "", bs_flag));
		}
		if(dividend_class != null && dividend_class.length()>0){
			// The raw dividend code is kept here even when the visible row was skipped for "N" or
			// an unknown code.
			arrayList.add(KeyValueInputListEntryModel.newInstance("dividend_class_hidden", "hidden", dividend_class, "", dividend_class));
		}
		if(product_id != null && product_id.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("product_id_hidden", "hidden", product_id, "", product_id));
		}
		// Switch product ids are added whenever they are set, even if bs_flag is not "W" and no
		// switch rows were shown.
		if(switchout_product_id != null && switchout_product_id.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_product_id_hidden", "hidden", switchout_product_id, "", switchout_product_id));
		}
		if(switchin_product_id != null && switchin_product_id.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_product_id_hidden", "hidden", switchin_product_id, "", switchin_product_id));
		}
		
		if(switchin_order_no != null && switchin_order_no.length()>0){
			
			new StringBuilder().append("this.switchin_order_no : ").append(switchin_order_no);
			
			// Switch-in and switch-out order numbers have no visible row in either builder; they
			// appear only as these hidden rows.
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_order_no_hidden", "hidden", switchin_order_no, "", switchin_order_no));
		}
		if(switchout_order_no != null && switchout_order_no.length()>0){
			
			new StringBuilder().append("this.switchout_order_no : ").append(switchout_order_no);
			
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_order_no_hidden", "hidden", switchout_order_no, "", switchout_order_no));
		}
		
		
		
		if(switchin_dividend_class != null && switchin_dividend_class.length()>0){
			
			new StringBuilder().append("this.switchin_dividend_class : ").append(switchin_dividend_class);
			
			// Only the switch-in dividend class gets a hidden row; the switch-out class has no
			// hidden counterpart.
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_dividend_class_hidden", "hidden", switchin_dividend_class, "", switchin_dividend_class));
		}
		
		if(order_action != null && order_action.length()>0){
			// order_action is added as the last hidden row when non-empty; a null or empty action
			// adds nothing.
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_action_hidden", "hidden", order_action, "", order_action));
		}
		
		
		// Returns the built list, which may be empty but is never null.
		return arrayList;
	}
	
	/**
	 * Shorter variant of toKeyValueList that uses the same keys, row types, formatting and hidden
	 * block. It shows product_code before fund_name, omits price_date and create_by, and puts the
	 * switch section before the audit rows. Rows gated by viewAll appear only when order_action is
	 * "3". Editable rows still need "1", so a single call cannot both show every row and allow
	 * editing.
	 */
	public ArrayList<KeyValueInputListEntryModel> toKeyValueListPCHK(
			String order_action) {
		
		ArrayList<KeyValueInputListEntryModel> arrayList = new ArrayList<KeyValueInputListEntryModel>();
		
		boolean viewAll = false;
		// The constant-first equals tolerates a null action, which leaves viewAll false. For
		// example, "3" adds trade date, fee amounts, prices, create_date and updated_time; "1"
		// leaves those out but makes the amount or quantity editable.
		if("3".equals(order_action)) {
			viewAll = true;
		}
		
		if(order_no != null && order_no.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_no", "text",order_no, ExtendedApplication.getAppContext().getString(R.string.order_no_label),order_no));
		}
		// Trade date is shown only in the full view.
		if(viewAll){
			if(trade_Date != null && trade_Date.length()>0){
				arrayList.add(KeyValueInputListEntryModel.newInstance("trade_Date", "text", trade_Date, ExtendedApplication.getAppContext().getString(R.string.trade_date_label), trade_Date));
			}
		}
		if(broker_name != null && broker_name.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("broker_name", "text", broker_name, ExtendedApplication.getAppContext().getString(R.string.broker_name_label), broker_name));
		}
		// Product code comes before fund name here, the reverse of toKeyValueList.
		if(product_code != null && product_code.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("product_code", "text", product_code, ExtendedApplication.getAppContext().getString(R.string.product_code_label), product_code));
		}	
		if(fund_name != null && fund_name.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("fund_name", "text", fund_name,  ExtendedApplication.getAppContext().getString(R.string.fund_name_label), fund_name));
		}
		if(dividend_class != null && dividend_class.length()>0){
			
			if(dividend_class.equals("R")){
				arrayList.add(KeyValueInputListEntryModel.newInstance("dividend_class", "text",  
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_r_label) ,
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_label), 
						dividend_class));
			}else if(dividend_class.equals("C")){
				arrayList.add(KeyValueInputListEntryModel.newInstance("dividend_class", "text",  
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_c_label) , 
						ExtendedApplication.getAppContext().getString(R.string.dividend_class_label), 
						dividend_class));
			}else if(dividend_class.equals("N")){
				
			}
			
		}
		if(order_ccy != null && order_ccy.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_ccy", "text", order_ccy, ExtendedApplication.getAppContext().getString(R.string.order_ccy_label), order_ccy));
		}
		// Buy/sell handling matches toKeyValueList, except that fee amount and price depend on
		// viewAll and price_date is never added.
		if(bs_flag != null && bs_flag.length()>0){
			if(bs_flag.equals("B") || bs_flag.equals("S") ){
				
				
				if(bs_flag.equals("B")){
					// Same precondition as the full builder: order_action.equals runs here, so a
					// null action fails once bs_flag is "B" and order_amount is set.
					if(order_amount != null && order_amount.length()>0){
						if (order_action.equals("1")) {
							arrayList.add(KeyValueInputListEntryModel.newInstance("order_amount","input",  order_amount,ExtendedApplication.getAppContext().getString(R.string.order_amount_label),  order_amount));
						} else{
							arrayList.add(KeyValueInputListEntryModel.newInstance("order_amount", "text", "$"+ CommonUtils.formatWithDigits(order_amount, 4),ExtendedApplication.getAppContext().getString(R.string.order_amount_label),  "$"+ CommonUtils.formatWithDigits(order_amount, 4)));
						}
					}
				}else{
					if(qty != null && qty.length()>0){
						if (order_action.equals("1")) { 
							arrayList.add(KeyValueInputListEntryModel.newInstance("qty","input", qty, ExtendedApplication.getAppContext().getString(R.string.qty_label),  qty));
						}else{
							arrayList.add(KeyValueInputListEntryModel.newInstance("qty", "text", CommonUtils.formatWithDigits(qty, 4), ExtendedApplication.getAppContext().getString(R.string.qty_label), CommonUtils.formatWithDigits(qty, 4)));
						}
					}
				}
				// fee_rate is shown in every view; only the amount-like values below are limited
				// to the full view.
				if(fee_rate != null && fee_rate.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("fee_rate", "text", fee_rate, ExtendedApplication.getAppContext().getString(R.string.fee_rate_label), fee_rate));
				}
				if(viewAll){
					if(fee_amount != null && fee_amount.length()>0){
						arrayList.add(KeyValueInputListEntryModel.newInstance("fee_amount", "text", "$"+ CommonUtils.formatWithDigits(fee_amount, 4), ExtendedApplication.getAppContext().getString(R.string.fee_amount_label), "$"+ CommonUtils.formatWithDigits(fee_amount, 4)));
					}			
					if(price != null && price.length()>0){
						arrayList.add(KeyValueInputListEntryModel.newInstance("price", "text", "$"+ CommonUtils.formatWithDigits(price, 4), ExtendedApplication.getAppContext().getString(R.string.price_label), "$"+ CommonUtils.formatWithDigits(price, 4)));
					}					
				}
			}
		}
		// In this variant the switch block comes before create_date and updated_time, because
		// those are added after it.
		if(bs_flag != null && bs_flag.length()>0){
			if(bs_flag.equals("W")){
				
				// Header row with null values, added whenever bs_flag is "W", just as in the full
				// builder.
				arrayList.add(KeyValueInputListEntryModel.newInstance("bs_flag_ws", "text",   null, ExtendedApplication.getAppContext().getString(R.string.bs_flag_ws_label), null));
				
				if(switchout_broker_name != null && switchout_broker_name.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_broker_name", "text", switchout_broker_name, ExtendedApplication.getAppContext().getString(R.string.switchout_broker_name_label), switchout_broker_name));
				}	
				
				// Switch-out rows here run code, fund name, dividend class, currency; the full
				// builder lists currency before dividend class and code.
				if(switchout_product_code != null && switchout_product_code.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_product_code", "text", switchout_product_code, ExtendedApplication.getAppContext().getString(R.string.switchout_product_code_label), switchout_product_code));
				}
				if(switchout_fund_name != null && switchout_fund_name.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_fund_name", "text", switchout_fund_name, ExtendedApplication.getAppContext().getString(R.string.switchout_fund_name_label), switchout_fund_name));
				}
				if(switchout_dividend_class != null && switchout_dividend_class.length()>0){
					
					if(switchout_dividend_class.equals("R")){ 
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_r_label), ExtendedApplication.getAppContext().getString(R.string.switchout_dividend_class_label), switchout_dividend_class));
						
					}else if(switchout_dividend_class.equals("C")){
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_c_label), ExtendedApplication.getAppContext().getString(R.string.switchout_dividend_class_label), switchout_dividend_class));
					} else if(switchout_dividend_class.equals("N")){
					}
				}
				if(switchout_product_ccy != null && switchout_product_ccy.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_product_ccy", "text", switchout_product_ccy, ExtendedApplication.getAppContext().getString(R.string.switchout_product_ccy_label), switchout_product_ccy));
				}				
				// Still editable only when order_action is "1"; otherwise the quantity is shown
				// through formatWithDigits with 4 and no "$".
				if(switchout_qty != null && switchout_qty.length()>0){ 
					
					if (order_action.equals("1")) {
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_qty", "input", switchout_qty, ExtendedApplication.getAppContext().getString(R.string.switchout_qty_label), switchout_qty));

					} else{
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_qty", "text", CommonUtils.formatWithDigits(switchout_qty, 4), ExtendedApplication.getAppContext().getString(R.string.switchout_qty_label), CommonUtils.formatWithDigits(switchout_qty, 4)));
					}		
				}
				
				if(switchout_sell_fee_rate != null && switchout_sell_fee_rate.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_sell_fee_rate", "text", switchout_sell_fee_rate, ExtendedApplication.getAppContext().getString(R.string.switchout_sell_fee_rate_label), switchout_sell_fee_rate));
				}
				// Switch-out fee amount and price are shown only in the full view; the sell fee
				// rate above is always shown.
				if(viewAll){
					if(switchout_fee_amount != null && switchout_fee_amount.length()>0){
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_fee_amount", "text", "$"+CommonUtils.formatWithDigits(switchout_fee_amount, 4), ExtendedApplication.getAppContext().getString(R.string.switchout_fee_amount_label), "$"+CommonUtils.formatWithDigits(switchout_fee_amount, 4)));
					}
					if(switchout_price != null && switchout_price.length()>0){
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_price", "text", "$"+ CommonUtils.formatWithDigits(switchout_price, 4), ExtendedApplication.getAppContext().getString(R.string.switchout_price_label), "$"+ CommonUtils.formatWithDigits(switchout_price, 4)));
					}
				}
				
				
				// Switch-in header, also unconditional within the W branch.
				arrayList.add(KeyValueInputListEntryModel.newInstance("bs_flag_wb", "text", null, ExtendedApplication.getAppContext().getString(R.string.bs_flag_wb_label), null));
				
				if(switchin_broker_name != null && switchin_broker_name.length()>0){
					
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_broker_name", "text", switchin_broker_name, ExtendedApplication.getAppContext().getString(R.string.switchin_broker_name_label), switchin_broker_name));
				}
				
				// Switch-in rows follow the same code, fund name, dividend class, currency order
				// as the switch-out side.
				if(switchin_product_code != null && switchin_product_code.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_product_code", "text", switchin_product_code, ExtendedApplication.getAppContext().getString(R.string.switchin_product_code_label), switchin_product_code));
				}
				if(switchin_fund_name != null && switchin_fund_name.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_fund_name", "text", switchin_fund_name, ExtendedApplication.getAppContext().getString(R.string.switchin_fund_name_label), switchin_fund_name));
				}
				
				if(switchin_dividend_class != null && switchin_dividend_class.length()>0){
					
					if(switchin_dividend_class.equals("R")){
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_r_label), ExtendedApplication.getAppContext().getString(R.string.switchin_dividend_class_label), switchin_dividend_class));
					}else if(switchin_dividend_class.equals("C")){
						
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_dividend_class", "text", ExtendedApplication.getAppContext().getString(R.string.dividend_class_c_label), ExtendedApplication.getAppContext().getString(R.string.switchin_dividend_class_label), switchin_dividend_class));
					}else if(switchin_dividend_class.equals("N")){
					}
				}
				if(switchin_product_ccy != null && switchin_product_ccy.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_product_ccy", "text", switchin_product_ccy, ExtendedApplication.getAppContext().getString(R.string.switchin_product_ccy_label), switchin_product_ccy));
				}
				
				if(switchin_percentage != null && switchin_percentage.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_percentage", "text", switchin_percentage, ExtendedApplication.getAppContext().getString(R.string.switchin_percentage_label), switchin_percentage));
				}
				// The buy fee rate is always shown, while switchin_switch_fee_rate is never shown
				// by this builder.
				if(switchin_buy_fee_rate != null && switchin_buy_fee_rate.length()>0){
					arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_buy_fee_rate", "text", switchin_buy_fee_rate, ExtendedApplication.getAppContext().getString(R.string.switchin_buy_fee_rate_label), switchin_buy_fee_rate));
				}
				// Switch-in fee amount and price are limited to the full view, like their
				// switch-out counterparts.
				if(viewAll){

					if(switchin_fee_amount != null && switchin_fee_amount.length()>0){
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_fee_amount", "text", "$"+ CommonUtils.formatWithDigits(switchin_fee_amount, 4), ExtendedApplication.getAppContext().getString(R.string.switchin_fee_amount_label), "$"+ CommonUtils.formatWithDigits(switchin_fee_amount, 4)));
					}		
					if(switchin_price != null && switchin_price.length()>0){
						arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_price", "text", "$"+ CommonUtils.formatWithDigits(switchin_price, 4), ExtendedApplication.getAppContext().getString(R.string.switchin_price_label), "$"+ CommonUtils.formatWithDigits(switchin_price, 4)));
					}	
				}
			}
		}
		
		// Audit times are shown only when order_action is "3" and come after every section row.
		if(viewAll){
			if(create_date != null && create_date.length()>0){
				arrayList.add(KeyValueInputListEntryModel.newInstance("create_date", "text", create_date, ExtendedApplication.getAppContext().getString(R.string.create_date_label), create_date));
			}
			if(updated_time != null && updated_time.length()>0){
				
				arrayList.add(KeyValueInputListEntryModel.newInstance("updated_time", "text", updated_time, ExtendedApplication.getAppContext().getString(R.string.updated_time_label), updated_time)); 
			}
		}
		
		
		
		/**
		 * add hidden data into arrayList
		 */		
		//order_no
		if(order_no != null && order_no.length()>0){
			// The hidden block matches toKeyValueList key for key and in the same order, so both
			// lists carry the same hidden values.
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_no_hidden", "hidden", order_no, "", order_no));
		}
		if(bs_flag != null && bs_flag.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("bs_flag_hidden", "hidden", bs_flag, "", bs_flag));
		}
		if(dividend_class != null && dividend_class.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("dividend_class_hidden", "hidden", dividend_class, "", dividend_class));
		}
		if(product_id != null && product_id.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("product_id_hidden", "hidden", product_id, "", product_id));
		}
		if(switchout_product_id != null && switchout_product_id.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_product_id_hidden", "hidden", switchout_product_id, "", switchout_product_id));
		}
		if(switchin_product_id != null && switchin_product_id.length()>0){
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_product_id_hidden", "hidden", switchin_product_id, "", switchin_product_id));
		}
		
		if(switchin_order_no != null && switchin_order_no.length()>0){
			
			new StringBuilder().append("this.switchin_order_no : ").append(switchin_order_no);
			
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_order_no_hidden", "hidden", switchin_order_no, "", switchin_order_no));
		}
		if(switchout_order_no != null && switchout_order_no.length()>0){
			
			new StringBuilder().append("this.switchout_order_no : ").append(switchout_order_no);
			
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchout_order_no_hidden", "hidden", switchout_order_no, "", switchout_order_no));
		}
		
		 
		
		// As in the full builder, only the switch-in dividend class gets a hidden row.
		if(switchin_dividend_class != null && switchin_dividend_class.length()>0){
			
			new StringBuilder().append("this.switchin_dividend_class : ").append(switchin_dividend_class);
			
			arrayList.add(KeyValueInputListEntryModel.newInstance("switchin_dividend_class_hidden", "hidden", switchin_dividend_class, "", switchin_dividend_class));
		}
		
		if(order_action != null && order_action.length()>0){
			// The caller's action is echoed as the final hidden row when it is non-empty.
			arrayList.add(KeyValueInputListEntryModel.newInstance("order_action_hidden", "hidden", order_action, "", order_action));
		}
		
		
		// Returns the built list, which may be empty but is never null.
		return arrayList;
	}


}
