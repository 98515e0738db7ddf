/*
 * Holds one stock_dividend element with its div_yield_annual text; other children are skipped
 * because strict is off.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="stock_dividend", strict=false)
public class quote_enq_response_stock_dividend implements Serializable {
	public String div_yield_annual;
}
