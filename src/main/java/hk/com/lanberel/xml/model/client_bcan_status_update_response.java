/*
 * An update reply with the same bcan_enable flag and the same boolean reading.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class client_bcan_status_update_response extends XMLApiResponseMessage {
	public String bcan_enable;

	/**
	 * Case-sensitive: "Y" gives true, while "N", "y" or a missing element gives false.
	 */
	public boolean isEnable() {
		return "Y".equals(bcan_enable);
	}
}
