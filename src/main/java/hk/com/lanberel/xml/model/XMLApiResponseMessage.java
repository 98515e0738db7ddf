/*
 * Base class for XML API response messages. Simple XML maps msg_tag, type and msgnum as attributes
 * of a message root and the remaining fields as optional child elements, while subclasses add
 * their own fields and override validate. Each instance records a client-side timestamp when it is
 * constructed, and the two logging helpers write debug lines to the Android log.
 */
package hk.com.lanberel.xml.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Default(required = false, value = DefaultType.FIELD)
@Root(name = "message", strict = false)
public class XMLApiResponseMessage {

	@Attribute(required = false)
	public String msg_tag;

	@Attribute(required = false)
	public String type;

	@Attribute(required = false)
	public String msgnum;

	// ------------------------------

	@Element(required = false)
	public String status;

	@Element(required = false)
	public String error_code;

	@Element(required = false)
	public String message_prompt;

	@Element(required = false)
	public String target_url;

	@Element(required = false)
	public String information;

	@Element(required = false)
	public String error;

	@Element(required = false)
	public String errorCode;

	@Element(required = false)
	public String errorBasicStockInfo;

	// client only: save last updated (set every time in constructor)
	public String __lastUpdated = null;

	public XMLApiResponseMessage()
	{
		generateLastUpdated();
	}

	private void generateLastUpdated()
	{
		// Locale.ENGLISH keeps the digits and layout fixed whatever the device locale is; the
		// pattern gives local time to the second on a 24-hour clock.
		__lastUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}
	public String getLastUpdated()
	{
		return __lastUpdated;
	}

	// ------------------------------
	public void validate() {
		new StringBuilder("XMLApiResponseMessage ").append(this.getClass());
	}

	public String getStatus()
	{
		return status;
	}

	public void print()
	{

	}

	protected void log(String message)
	{
		Log.d("XMLApiResponseMessage", message);
	}

	public static void Logd(String tag, Object... values)
	{
		// Joins the tag and each value with " : ", so Logd("t", 1, "a") logs "t : 1 : a" under the
		// XMLApiResponseMessage log tag.
		StringBuilder sb = new StringBuilder(tag);
		for (Object value : values) {
			sb.append(" : ").append(value);
		}
		Log.d("XMLApiResponseMessage", sb.toString());
	}
}
