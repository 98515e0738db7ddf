/*
 * A message reply whose only added field, params, comes from a params element; getParams returns
 * it unchanged, or null when the element is absent.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class disclaimer_response extends XMLApiResponseMessage {
	/**
	 * The disclaimer text, as HTML.
	 */
	public String params;

	public String getParams() {
		return params;
	}
}
