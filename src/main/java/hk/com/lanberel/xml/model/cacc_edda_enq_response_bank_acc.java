/*
 * Holds one eDDA bank account entry read by Simple XML, and picks the bank name that suits the
 * app's current language.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.util.LanguageManager;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value = DefaultType.FIELD, required = false)
@Root(strict = false, name = "bank_acc")
public class cacc_edda_enq_response_bank_acc {
	public String bank_big5_name;
	public String bank_gb_name;
	public String bank_name;
	public String ccy;
	public String max_transfer_limit;
	public String payee_bank_acc;
	public String payee_bank_code;
	public String payee_bank_id;
	public String payee_name;

	public String getBankName() {
		int currentLangauge = LanguageManager.getInstance()
				.getCurrentAppLangauge();
		
		// 2: traditional Chinese, 3: simplified Chinese
		if (currentLangauge == 2
				&& bank_big5_name != null)
			return bank_big5_name;
		
		if (currentLangauge == 3
				&& bank_gb_name != null)
			return bank_gb_name;

		// Falls back to the default name when the language is neither of the two above or the
		// localised name is missing, and never returns null.
		return bank_name == null ? "" : bank_name;
	}
}
