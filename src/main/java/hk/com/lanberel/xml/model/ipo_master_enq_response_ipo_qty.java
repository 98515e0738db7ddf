/*
 * Binds one ipo_qty element to an id, a quantity and an amount, all kept as text.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="ipo_qty", strict=false)
public class ipo_master_enq_response_ipo_qty implements Serializable {
	public String id;
	public String qty;
	public String amount;
}
