/*
 * Holds one client_suitability entry: a result code with the client's age, status, expiry and form
 * fields, all raw text. Each element name is the field name exactly, so the reply must use the
 * same spelling.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="client_suitability", strict=false)
public class preorder_suitability_check_response_client_suitability implements Serializable {
	public String result_code;
	public String age;
	public String cpf_status;
	public String cpf_expiry_date;
	public String vulnerable_status;
	public String vulnerable_reason;
	public String vulnerable_form_signed;
	public String w8_form_status;
	public String w8_fprm_expiry_date;
}
