/*
 * Holds one stock_data element: market cap and the 52-week high and low, kept as text, so callers
 * parse the numbers.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="stock_data", strict=false)
public class quote_enq_response_stock_data implements Serializable {
	public String market_cap;
	public String week_52_high;
	public String week_52_low;
}
