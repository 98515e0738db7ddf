/*
 * Binds one cacc element to an account code and three name strings from name_eng, name_big5 and
 * name_gb.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="cacc", strict=false)
public class managed_client_acc_enq_response_cacc implements Serializable {
	public String client_acc_code;
	public String name_eng;
	public String name_big5;
	public String name_gb;
}
