/*
 * A message reply whose trade entries are gathered into one list field.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class client_trades_enq_response extends XMLApiResponseMessage {
	/**
	 * Not inline, so the entries are expected inside a wrapping trades element; the list is null
	 * when that wrapper is absent.
	 */
	@ElementList(inline=false, required=false)
	public ArrayList<client_trades_enq_response_trade> trades;
}
