/*
 * A message reply that adds four strings about a one-time password, including a resend interval
 * that is kept as text and must be parsed by the caller.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class generate_bio_otp_response extends XMLApiResponseMessage {
	public String otp_type;
	public String otp_destination;
	public String otp_random_code;
	public String otp_resend_interval;
}
