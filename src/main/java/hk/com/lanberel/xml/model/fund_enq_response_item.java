/*
 * Binds one item element to eight strings for a fund: codes, name, house id, currency, dividend
 * class, risk level and minimum amounts, all unparsed.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="item", strict=false)
public class fund_enq_response_item implements Serializable {
	public String product_code;
	public String product_name;
	public String fund_house_id;
	public String ccy;
	public String dividend_class;
	public String fund_inv_risk_level;
	public String min_sub_amount;
	public String min_sub_initamount;
}
