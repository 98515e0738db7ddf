/*
 * Reads a message reply with two agreement flags and a quote access list. From these it answers
 * whether to prompt for each agreement and whether a given product's quotes are open.
 */
package hk.com.lanberel.xml.model;


import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="message", strict=false)
public class user_cme_info_enq_response extends XMLApiResponseMessage {
	public String agreement_4a;
	public String agreement_7;
	public String quote_access;

	/**
	 * Any value but exactly "Y", including null, "y" or "N", means the prompt is needed.
	 */
	public boolean shouldPromptForAcceptAgreement4A() {
		return !"Y".equals(agreement_4a);
	}

	public boolean shouldPromptForAcceptAgreement7() {
		return !"Y".equals(agreement_7);
	}

	/**
	 * quote_access lists "EXCHANGE:PRODUCT" entries separated by commas; "EXCHANGE:*" opens every
	 * product of that exchange.
	 */
	public boolean isProductCodeQuoteAccessEnabled(String exchangeCode, String productCode) {
		if (quote_access == null) {
			return false;
		}
		// An empty quote_access splits into one empty entry with a single part, so it grants
		// nothing; a null exchangeCode never matches.
		for (String entry : quote_access.split(",")) {
			String[] parts = entry.trim().split(":");
			// Matching is exact and case-sensitive. For "HK:5, US:*" with ("US", "X"), the trimmed
			// second entry gives ["US", "*"] and passes. An entry with a second colon splits into
			// three parts and is skipped.
			if (parts.length == 2 && parts[0].equals(exchangeCode) && (parts[1].equals("*") || parts[1].equals(productCode))) {
				return true;
			}
		}
		return false;
	}
}
