/*
 * Binds one bank_acc element to a payee bank code, a bank account and a currency, each null when
 * its child element is absent.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="bank_acc", strict=false)
public class client_bank_acc_enq_response_bank_acc implements Serializable {
	public String payee_bank_code;
	public String payee_bank_acc;
	public String ccy;
}
