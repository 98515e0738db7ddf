package hk.com.lanberel.xml.model;

import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(value = DefaultType.FIELD, required = false)
@Root(strict = false, name = "message")
public class cacc_edda_enq_response extends XMLApiResponseMessage {
	@ElementList(inline = false, required = false)
	public List<cacc_edda_enq_response_bank_acc> bank_accs;

	/**
	 * Removes the leading entries that have no account number, because such an entry is not a
	 * usable account. The first call removes them all, so later calls see the same list.
	 */
	public List<cacc_edda_enq_response_bank_acc> getBankAccs() {
		// Filter invalid response
		while (bank_accs != null && bank_accs.size() > 0
				&& bank_accs.get(0).payee_bank_acc == null) {
			bank_accs.remove(0);
		}

		return bank_accs;
	}

	/**
	 * A negative index is not checked; get(-1) throws. This calls getBankAccs once, so the size
	 * check and the read see the same list.
	 */
	public cacc_edda_enq_response_bank_acc getBankAcc(int index) {
		List<cacc_edda_enq_response_bank_acc> bankAccs = getBankAccs();
		if (bankAccs != null && index < bankAccs.size()) {
			return bankAccs.get(index);
		}
		return null;
	}

	@Override
	public void validate() {
		if (getBankAccs() != null) {
			new StringBuilder().append("bank size::").append(bank_accs.size());
		}
	}

	/**
	 * Each line shows the currency, the bank code and the account number with all but its last
	 * part masked.
	 */
	public String[] getEDDABankAccForDisplay() {
		List<String> result = new ArrayList<String>();
		List<cacc_edda_enq_response_bank_acc> bankAccs = getBankAccs();

		if (bankAccs != null) {
			for (cacc_edda_enq_response_bank_acc bankAcc : bankAccs) {
				result.add(String
						.format("%s : %s %s", bankAcc.ccy,
								bankAcc.payee_bank_code,
								FormatUtils.maskAllButLast(bankAcc.payee_bank_acc)));
			}
		}

		return result.toArray(new String[result.size()]);
	}
}
