/*
 * Binds one client element to an account code, name and type as strings, each left null when its
 * child element is missing.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="client", strict=false)
public class client_auth_response_client implements Serializable {
	public String client_acc_code;
	public String client_acc_name;
	public String client_acc_type;
}
