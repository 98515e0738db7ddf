/*
 * Reads one account_no element as its optional PRIMARY attribute plus its text content.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="account_no", strict=false)
public class client_auth_response_msg_account_no implements Serializable {
	@Attribute(name="PRIMARY", required=false)
	public String a_PRIMARY;

	@Text(required=false)
	public String value;
}
