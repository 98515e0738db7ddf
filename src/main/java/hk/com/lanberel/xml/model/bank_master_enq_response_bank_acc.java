/*
 * Maps one bank element. Every field is optional and unknown child elements are ignored, so any
 * missing value stays null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="bank", strict=false)
public class bank_master_enq_response_bank_acc implements Serializable {
	public String bank_code;
	public String bank_name;
	public String bank_acc;
	public String ccy;
}
