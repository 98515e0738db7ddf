/*
 * Holds one cash element of a cash in/out enquiry as nine strings. Amount and create_time stay
 * unparsed text, so callers convert them and must allow for null when a child element is missing.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="cash", strict=false)
public class cash_io_enq_response_cash implements Serializable {
	public String id;
	public String ccy;
	public String cash_tran_type;
	public String tran_type;
	public String amount;
	public String status;
	public String create_time;
	public String create_user;
	public String remark;
}
