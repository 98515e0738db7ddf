/*
 * Maps one "product" position element from XML, field by field and all as strings, with absent
 * elements left null. It also provides a P/L helper and picks a product name to match the current
 * app language.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.util.LanguageManager;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Root(name="product", strict=false)
@Default(value=DefaultType.FIELD, required = false)
public class portfolio_response_product {
	public String product_code;
	public String exchange_code;
	public String product_name;
	public String product_group;
	public String product_type;
	public String product_sub_type;
	
	public String qty;
	public String prev_qty;
	public String today_buy;
	public String today_sell;
	public String today_trade_net_qty;
	public String uncleared_qty;
	public String os_sell_qty;
	public String cover_qty;
	public String avail_qty;
	public String avail_sell_qty;
	public String contract_size;
	public String contract_month;
	public String odd_lot_qty;
	public String loan_percent;
	public String loan_counter_limit;	
	public String avg_cost;
	public String prev_close;
	public String price;
	public String mv;
	public String pl;
	public String pl_percent;
	public String ccy;
	public String rate;
	public String delay_price;
	public String product_name_big5;
	public String product_name_gb;
	public String strike_price;
	
	/**
	 * Computes (mp − avg_cost) × qty × contract_size from its arguments, not from the fields of
	 * the same names. Example: "12", "10", "100", "1" gives "200.0". Null or non-numeric input
	 * throws.
	 */
	public String calculatePL(String mp, String avg_cost,String qty, String contract_size) {
		return String.valueOf((Double.parseDouble(mp)-Double.parseDouble(avg_cost))*Double.parseDouble(qty)*Double.parseDouble(contract_size));	
	}
	
	/**
	 * When the current app language value is 3, product_name_gb is used if set; when it is 2,
	 * product_name_big5 is used if set. Otherwise it falls back to product_name, and then to "",
	 * so the result is never null.
	 */
	public String getProductNameInCurrentLanguage() {
		
		if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
			if (product_name_gb != null) {
				return product_name_gb;
			}
		}

		if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
			if (product_name_big5 != null) {
				return product_name_big5;
			}
		}
		
		if (product_name != null) {
			return product_name;
		}
				
		return "";
	}
}
