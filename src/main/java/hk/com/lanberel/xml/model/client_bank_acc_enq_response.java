/*
 * Holds the bank accounts from a bank account enquiry reply and turns each one into a display
 * string.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class client_bank_acc_enq_response extends XMLApiResponseMessage {
    /**
     * Wrapped list inside a bank_accs element; when that element is absent the field is null, not
     * empty.
     */
    @ElementList(inline = false, required = false)
    public List<client_bank_acc_enq_response_bank_acc> bank_accs;

    @Override
    public void validate() {
        if(bank_accs!=null)
            log("XMLApiResponseMessage bank_accs " + getClass().toString() +" : "+ bank_accs.size());
    }

    /**
     * Formats each account as "ccy : bank_code account", so HKD, 004 and 123456 become "HKD : 004
     * 123456"; a null list gives an empty array, and a null part prints as "null".
     */
    public String[] getClientBankAccForDisplay(){
        ArrayList<String> result = new ArrayList<String>();
        if(bank_accs!=null){
            for(client_bank_acc_enq_response_bank_acc ba:bank_accs){
                result.add(String.format("%s : %s %s", ba.ccy, ba.payee_bank_code, ba.payee_bank_acc));

            }
        }

        return result.toArray(new String[result.size()]);
    }
}
