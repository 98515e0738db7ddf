/*
 * Binds one order_type element to three string flags. getDefault builds an instance in code rather
 * than from XML, with ordertype L and both flags set to Y.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="order_type", strict=false)
public class exchange_master_response_exchange_order_type implements Serializable {
	public String ordertype;
	public String internet_enabled;
	public String default_order_type;

	/**
	 * The limit order type, used when an exchange lists none.
	 */
	public static exchange_master_response_exchange_order_type getDefault() {
		// Each call creates a new object, so a caller that changes one default does not affect any
		// other.
		exchange_master_response_exchange_order_type orderType = new exchange_master_response_exchange_order_type();
		orderType.ordertype = "L";
		orderType.internet_enabled = "Y";
		orderType.default_order_type = "Y";
		return orderType;
	}
}
