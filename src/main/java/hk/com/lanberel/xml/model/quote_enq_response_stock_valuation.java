/*
 * Holds one stock_valuation element with its pe_ratio as text; when the element is absent, the
 * field stays null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="stock_valuation", strict=false)
public class quote_enq_response_stock_valuation implements Serializable {
	public String pe_ratio;
}
