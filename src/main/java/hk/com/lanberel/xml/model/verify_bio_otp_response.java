/*
 * Maps a Simple XML "message" answer; unknown elements are ignored and verify_string may be
 * missing.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class verify_bio_otp_response extends XMLApiResponseMessage {
	public String verify_string;
}
