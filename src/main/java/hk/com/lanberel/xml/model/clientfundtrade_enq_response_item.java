/*
 * One item element that reuses the order_response_order fields and adds fund_name and order_amount
 * strings.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="item", strict=false)
public class clientfundtrade_enq_response_item extends order_response_order {
	public String fund_name;
	public String order_amount;
}
