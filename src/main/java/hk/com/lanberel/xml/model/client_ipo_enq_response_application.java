/*
 * Binds one application element to ten strings. Quantities, amounts, loan, interest and charge all
 * stay text, so callers parse them, and any field is null when its child element is missing.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="application", strict=false)
public class client_ipo_enq_response_application implements Serializable {
	public String exchange_code;
	public String product_code;
	public String name;
	public String qty;
	public String amount;
	public String loan_amt;
	public String interest;
	public String charge;
	public String web_cancel;
	public String create_time;
}
