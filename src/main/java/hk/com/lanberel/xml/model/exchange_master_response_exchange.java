/*
 * Binds one exchange element to its code, a disallow_order_input flag and the list of order types
 * it offers.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="exchange", strict=false)
public class exchange_master_response_exchange implements Serializable {
	public String exchange_code;
	public String disallow_order_input;

	/**
	 * Not inline, so order_type entries sit inside an ordertypes wrapper; the list is null when
	 * that wrapper is missing.
	 */
	@ElementList(inline=false, required=false)
	public ArrayList<exchange_master_response_exchange_order_type> ordertypes;
}
