/*
 * Holds one trade_info element: the exchange, symbol, counter id, lot size, last done and delay
 * indicator as text, plus a list of settlement currencies.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="trade_info", strict=false)
public class quote_enq_response_trade_info implements Serializable {
	public String exchange;
	public String symbol;
	public String counter_id;
	public String lot_size;
	public String last_done;
	public String delay_indicator;

	/**
	 * Unlike the other lists, this one is not inline: its entries sit inside a wrapping
	 * settle_ccys element, named after the field.
	 */
	@ElementList(inline=false, required=false)
	public ArrayList<quote_enq_response_trade_info_settle_ccy> settle_ccys;
}
