/*
 * Binds one record element to seven strings: id, currency, amount, status, bank code, client bank
 * account id and creation time. None are parsed, so each may be null or free text.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="record", strict=false)
public class edda_fund_hist_enq_response_record implements Serializable {
	public String id;
	public String ccy;
	public String amount;
	public String status;
	public String bank_code;
	public String client_bank_acc_id;
	public String create_time;
}
