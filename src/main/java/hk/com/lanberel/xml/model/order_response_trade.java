/*
 * Binds one trade element to seven strings: id, buy/sell flag, quantity, price, charge, trade date
 * and creation time. None are parsed or checked here.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="trade", strict=false)
public class order_response_trade implements Serializable {
	public String trade_id;
	public String bs_flag;
	public String qty;
	public String price;
	public String charge;
	public String trade_date;
	public String create_time;
}
