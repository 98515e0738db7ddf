/*
 * Binds one item element to a product code and name, a currency, a dividend class and a quantity,
 * all as strings.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="item", strict=false)
public class clientfundholding_enq_response_item implements Serializable {
	public String product_code;
	public String product_name;
	public String ccy;
	public String dividend_class;
	public String qty;
}
