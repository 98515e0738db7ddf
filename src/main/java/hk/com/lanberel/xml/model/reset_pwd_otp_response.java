/*
 * Reads a message reply with no fields of its own, keeping only what XMLApiResponseMessage maps.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class reset_pwd_otp_response extends XMLApiResponseMessage {
}
