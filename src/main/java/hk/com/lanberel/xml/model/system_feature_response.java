/*
 * Reads a message reply made of feature switches and an input pattern, each kept as raw text;
 * element names must match the mixed-case field names exactly.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class system_feature_response extends XMLApiResponseMessage {
	public String EnableManualInputDomain;
	public String DisableResetPasswordLinkSMS;
	public String PwdResetInputIDCode;
	public String IDCodeInputPattern;
}
