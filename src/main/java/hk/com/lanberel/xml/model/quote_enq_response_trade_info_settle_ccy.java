/*
 * Holds one settle_ccy entry of a trade_info's settle_ccys list: just its currency code as text.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="settle_ccy", strict=false)
public class quote_enq_response_trade_info_settle_ccy implements Serializable {
	public String ccy;
}
