/*
 * Holds one available_fund entry: a result code, a currency and an amount, the amount kept as text
 * for callers to parse.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="available_fund", strict=false)
public class preorder_suitability_check_response_available_fund implements Serializable {
	public String result_code;
	public String ccy;
	public String amount;
}
