/*
 * Binds one pg element to an exchange code, a pg_code and three names: eng_name, big5_name and
 * gb_name.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="pg", strict=false)
public class pg_list_response_pg implements Serializable {
	public String exchange_code;
	public String pg_code;
	public String eng_name;
	public String big5_name;
	public String gb_name;
}
