/*
 * Carries the buy, sell and switch fee rates for one client account and product, kept as the text
 * the server sent; print() writes the rates to the log.
 */
package hk.com.lanberel.xml.model;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Root(name="message", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class clientfeerate_enq_response extends XMLApiResponseMessage{

    public String client_acc_code;
    public String product_id;
    public String buy_fee_rate;
    public String sell_fee_rate;
    public String switch_fee_rate;

    @Override
    public void print() {
        log("------------- clientfeerate_enq_response : <<>>"+buy_fee_rate+"<<>>"+sell_fee_rate+"<<>>"+sell_fee_rate);
    }

}
