/*
 * Response message carrying a list of bank accounts, parsed as repeated elements directly under
 * the message root, with a helper that turns them into display strings.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(required = false, value = DefaultType.FIELD)
@Root(name = "message", strict = false)
public class bank_master_enq_response extends XMLApiResponseMessage {

    @ElementList(inline = true, required = false)
    public List<bank_master_enq_response_bank_acc> bank;


    @Override
    public void validate() {
        if (this.bank != null) {
            new StringBuilder("XMLApiResponseMessage bank ").append(this.getClass().toString()).append(" : ").append(this.bank.size());
        }
    }

    /**
     * Builds one line per account in list order: with a non-empty bank name, ccy C, name N and
     * account 123 give "C : N 123"; otherwise "C : 123". A null list gives an empty array.
     */
    public String[] getBankMasterForDisplay() {
        ArrayList<String> list = new ArrayList<>();

        if (this.bank != null) {

            for (bank_master_enq_response_bank_acc bank_acc : this.bank) {
                String temp;
                if ((bank_acc.bank_name != null) && (bank_acc.bank_name.length() > 0)) {
                    temp = String.format("%s : %s %s", bank_acc.ccy, bank_acc.bank_name, bank_acc.bank_acc);
                } else {
                    temp = String.format("%s : %s", bank_acc.ccy, bank_acc.bank_acc);
                }
                list.add(temp);
            }
        }

        return list.toArray(new String[list.size()]);
    }

}
