/*
 * Binds one documents element to a document number, an expiry date and a received indicator, all
 * kept as unparsed strings.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="documents", strict=false)
public class get_account_document_response_document implements Serializable {
	public String docNumber;
	public String docExpiredDate;
	public String docReceivedInd;
}
