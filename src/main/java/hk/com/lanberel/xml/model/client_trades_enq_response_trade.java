/*
 * Holds one trade row from a trades enquiry reply, with every value kept as text, and derives a
 * deal amount and a product name in the app's current language.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.util.LanguageManager;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Root(name="trade", strict = false)
@Default(value = DefaultType.FIELD, required = false)
public class client_trades_enq_response_trade {
    public String product_code;
    public String product_name;
    public String exchange_code;
    public String order_no;
    public String order_id;
    public String qty;
    public String price;
    public String bs_flag;
    public String charge;
    public String create_time;
    public String product_name_big5;
    public String product_name_gb;

    /**
     * Parses price and qty as doubles and returns their product as text, so price "1.5" and qty
     * "200" give "300.0"; both must be numeric strings, or parsing throws.
     */
    public String calculateDeal()
    {
        String total = "0";
        total = String.valueOf(Double.valueOf(price) * Double.valueOf(qty));
        return total;
    }

    public String getProductNameInCurrentLanguage(){
        // 3: simplified Chinese name, 2: traditional Chinese name
        if( LanguageManager.getInstance().getCurrentAppLangauge() == 3 &&
            product_name_gb!=null)
            return product_name_gb;
        if( LanguageManager.getInstance().getCurrentAppLangauge() == 2 &&
                product_name_big5!=null)
            return product_name_big5;

        // Used when the language-specific name is missing or the language is neither code; an
        // empty string comes back when no name was sent at all.
        if(product_name!=null){
            return product_name;
        }

        return "";
    }

}
