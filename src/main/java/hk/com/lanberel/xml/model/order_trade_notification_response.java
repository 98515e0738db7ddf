/*
 * Binds a single order or trade notification "message" as flat string fields, one per XML element,
 * all optional and null when absent. order_response_order reads these fields to create or update
 * an order, while validate only logs the class name. getProductNameInCurrentLanguage picks a
 * display name for the current app language.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.util.LanguageManager;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Root(name = "message", strict = false)
@Default(required = false, value = DefaultType.FIELD)
public class order_trade_notification_response extends XMLApiResponseMessage{
    public String b2b_remisier_code;
    public String product_name;
    public String market;
    public String reference1;
    public String t1_session;
    public String b2b_settle_ccy;
    public String c_order_no;
    /**
     * Not carried into order_response_order by its notification copy, and neither are
     * product_name_big5 and product_name_gb below.
     */
    public String product_group_names;

    public String b2b_acct_no;
    public String b2b_order_ref;

    public String updated_time;
    public String order_sub_status;
    public String order_no;
    public String bs_flag;
    public String product_code;
    public String client_acc_code;
    public String exchange_code;
    public String cr_action_code;
    public String qty;
    public String order_type;
    public String order_status;
    public String input_channel;

    public String price;

    public String reference;
    public String order_validity;
    public String ccy;
    public String reject_reason;
    public String order_status_desc;
    public String create_time;
    public String exec_amt;
    public String exec_price;
    public String exec_qty;
    public String outstand_qty;
    public String last_order_action_code;
    public String settle_ccy;
    public String last_timestamp;
    public String last_history_id;
    public String order_expiry_date;
    public String last_release_condition;
    public String product_group;
    public String hold_release_condition;
    public String channel;
    public String by;
    public String msg;
    public String counter_id;
    public String lot_size;
    public String name;
    public String eng_name;
    public String big5_name;
    public String gb_name;
    public String contract_month;
    public String contract_size;

    public String product_name_big5;
    public String product_name_gb;

    @Override
	public void validate() {
		Logd(this.getClass().toString());
	}

    /**
     * Within the chosen language it tries the product-specific name before the general localized
     * name, then falls back to product_name and finally "". With language 2, product_name_big5
     * null and big5_name set, big5_name is returned. With language 1, eng_name wins over
     * product_name. Only null counts as missing, so an empty string is returned as is.
     */
    public String getProductNameInCurrentLanguage(){

        // 3 = simplified Chinese (GB), 2 = traditional Chinese (Big5), otherwise English
        if(LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
            if (product_name_gb != null) {
                return product_name_gb;
            }
            if (gb_name != null) {
                return gb_name;
            }
        }

        else if(LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
            if (product_name_big5 != null) {
                return product_name_big5;
            }
            if (big5_name != null) {
                return big5_name;
            }
        }

        else {

            if (eng_name != null) {
                return eng_name;
            }
        }

        if (product_name != null) {
            return product_name;
        } else {
            return "";
        }
    }

}
