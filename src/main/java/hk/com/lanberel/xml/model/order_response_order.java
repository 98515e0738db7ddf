/*
 * Holds one order as read from XML and keeps it current from trade notifications. An instance is
 * filled by Simple XML, by copyFrom from another order, or from an
 * order_trade_notification_response. The notification routes are initWithNotificationData, merge
 * and addNew, and all of them go through overwriteWithNotificationData. merge only applies a
 * notification whose order_no equals this order's, so a list of orders can be updated in place.
 * The fund and bond flags change only through their setters, and getProductNameInCurrentLanguage
 * picks a display name from the app language.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.util.LanguageManager;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict=false lets Simple XML skip elements that have no matching field, and required=false lets
 * any field be absent and stay null.
 */
@Default(required = false, value = DefaultType.FIELD)
@Root(name = "order", strict=false)
public class order_response_order implements Serializable {
	private static final long serialVersionUID = -2395735367590741238L;
	public String b2b_remisier_code;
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
	public String b2b_order_ref;
	public String price;
	public String backup_price;
	public String b2b_acct_no;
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
	public String c_order_no;
	public String counter_id;
    public String reference1;
    public String b2b_settle_ccy;
    public String t1_session;
    public String product_name;
    public String market;
	public String contract_month;
	public String contract_size;
    public String ps_code;
    public String lot_size;
    public String name;
    public String eng_name;
    public String big5_name;
    public String gb_name;

    public String product_name_big5;
    public String product_name_gb;

    /**
     * Not inline, so trades are expected inside their own wrapping element under each order; when
     * that element is absent the list stays null.
     */
    @ElementList(required=false, inline=false)
    public List<order_response_trade> trades;

    /**
     * Starts false. copyFrom and the notification methods leave both flags untouched, so they keep
     * whatever the setters last stored.
     */
    private boolean fundOrder=false;

    private boolean bondOrder=false;

    public void setFundOrder(boolean flag){
        fundOrder=flag;
    }

    public void setBondOrder(boolean flag){
        bondOrder=flag;
    }

    public boolean isFundOrder(){
        return fundOrder;
    }

    public boolean isBondOrder(){
        return bondOrder;
    }

    /**
     * Copies field by field rather than cloning. backup_price and the two flags are not copied and
     * keep this object's values.
     */
    public void copyFrom(order_response_order info) {
        this.reference = info.reference;
        this.reference1 = info.reference1;
        this.updated_time = info.updated_time;
        this.create_time = info.create_time;
        this.price = info.price;
        this.qty = info.qty;
        this.outstand_qty = info.outstand_qty;
        this.exec_qty = info.exec_qty;
        this.exec_price = info.exec_price;
        this.order_status = info.order_status;
        this.order_sub_status = info.order_sub_status;
        this.order_no = info.order_no;
        this.reject_reason = info.reject_reason;
        this.last_order_action_code = info.last_order_action_code;
        this.bs_flag = info.bs_flag;
        this.client_acc_code = info.client_acc_code;
        this.exchange_code = info.exchange_code;
        this.product_code = info.product_code;
        this.product_name = info.product_name;

        this.order_type = info.order_type;
        this.input_channel = info.input_channel;
        this.cr_action_code = info.cr_action_code;
        this.hold_release_condition = info.hold_release_condition;
        this.last_history_id = info.last_history_id;
        this.order_validity = info.order_validity;
        this.order_expiry_date = info.order_expiry_date;
        this.ccy = info.ccy;
        this.last_release_condition = info.last_release_condition;

        this.product_group = info.product_group;
        this.contract_month = info.contract_month;
        this.contract_size = info.contract_size;
        this.t1_session = info.t1_session;

        this.exec_amt = info.exec_amt;
        this.last_timestamp = info.last_timestamp;
        // Assigns the same list reference, so both orders then share one trades list, and a change
        // made through either shows in the other.
        this.trades = info.trades;
        this.ps_code = info.ps_code;
        this.b2b_remisier_code = info.b2b_remisier_code;
        this.b2b_acct_no = info.b2b_acct_no;
        this.b2b_order_ref = info.b2b_order_ref;
        this.market = info.market;
        this.c_order_no = info.c_order_no;
        this.counter_id = info.counter_id;
        this.name = info.name;
        this.order_status_desc = info.order_status_desc;
        this.settle_ccy = info.settle_ccy;
        this.b2b_settle_ccy = info.b2b_settle_ccy;
        this.msg = info.msg;
        this.by = info.by;
        this.channel = info.channel;
        this.lot_size = info.lot_size;

        this.big5_name = info.big5_name;
        this.gb_name = info.gb_name;
        this.eng_name = info.eng_name;

        this.product_name_big5 = info.product_name_big5;
        this.product_name_gb = info.product_name_gb;
    }

    /**
     * The new order's trades stay null because the notification has no trades field.
     */
    public static order_response_order initWithNotificationData(order_trade_notification_response n) {
        order_response_order tmp = new order_response_order();
        tmp.overwriteWithNotificationData(n);
        return tmp;
    }

    /**
     * Every copied field is assigned even when the notification value is null, so a missing
     * element clears what was there. trades, ps_code, backup_price, product_name_big5,
     * product_name_gb and the flags are not touched, so an order filled from XML keeps its trades
     * and localized product names after an update.
     */
    private void overwriteWithNotificationData(order_trade_notification_response n) {
        this.reference = n.reference;
        this.reference1 = n.reference1;
        this.updated_time = n.updated_time;
        this.create_time = n.create_time;
        this.price = n.price;
        this.qty = n.qty;
        this.outstand_qty = n.outstand_qty;
        this.exec_qty = n.exec_qty;
        this.exec_price = n.exec_price;
        this.order_status = n.order_status;
        this.order_sub_status = n.order_sub_status;
        this.order_no = n.order_no;
        this.reject_reason = n.reject_reason;
        this.last_order_action_code = n.last_order_action_code;
        this.bs_flag = n.bs_flag;
        this.client_acc_code = n.client_acc_code;
        this.exchange_code = n.exchange_code;
        this.product_code = n.product_code;
        this.product_name = n.product_name;

        this.order_type = n.order_type;
        this.input_channel = n.input_channel;
        this.cr_action_code = n.cr_action_code;
        this.hold_release_condition = n.hold_release_condition;
        this.last_history_id = n.last_history_id;
        this.order_validity = n.order_validity;
        this.order_expiry_date = n.order_expiry_date;
        this.ccy = n.ccy;
        this.last_release_condition = n.last_release_condition;

        this.product_group = n.product_group;
        this.contract_month = n.contract_month;
        this.contract_size = n.contract_size;
        this.t1_session = n.t1_session;

        this.exec_amt = n.exec_amt;
        this.last_timestamp = n.last_timestamp;
        this.b2b_remisier_code = n.b2b_remisier_code;
        this.b2b_acct_no = n.b2b_acct_no;
        this.b2b_order_ref = n.b2b_order_ref;
        this.market = n.market;
        this.c_order_no = n.c_order_no;
        this.counter_id = n.counter_id;
        this.name = n.name;
        this.order_status_desc = n.order_status_desc;
        this.settle_ccy = n.settle_ccy;
        this.b2b_settle_ccy = n.b2b_settle_ccy;
        this.msg = n.msg;
        this.by = n.by;
        this.channel = n.channel;
        this.lot_size = n.lot_size;

        this.big5_name = n.big5_name;
        this.gb_name = n.gb_name;
        this.eng_name = n.eng_name;

    }

    /**
     * Returns false and changes nothing when the order numbers differ or either is null. Returns
     * true after overwriting when they match, for example "A1" against "A1".
     */
    public boolean merge(order_trade_notification_response n) {
        if(isSameOrder(n)){
            overwriteWithNotificationData(n);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites without checking order_no. A null notification throws at the first read; that is
     * caught, printed and reported as false, with no field changed.
     */
    public boolean addNew(order_trade_notification_response n) {
        try {
            overwriteWithNotificationData(n);
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    public boolean isSameOrder(order_trade_notification_response n) {
        // Exact, case-sensitive string match; two null order numbers do not count as the same
        // order. A null notification itself throws NullPointerException.
        if(order_no!=null && n.order_no!=null && order_no.equals(n.order_no) ) {
            return true;
        }
        return false;
    }




    /**
     * Looks the language up again for each branch. Only null falls through, so an empty localized
     * string is returned as is. There is no fallback to gb_name, big5_name or eng_name. With
     * language 3, a null product_name_gb and product_name "ABC", the result is "ABC"; with
     * everything null it is "".
     */
    public String getProductNameInCurrentLanguage(){
        // 3 = simplified Chinese (GB), 2 = traditional Chinese (Big5)
        if(LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
            if (product_name_gb != null) {
                return product_name_gb;
            }
        }

        if(LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
            if (product_name_big5 != null) {
                return product_name_big5;
            }
        }

        if (product_name != null) {
            return product_name;
        } else {
            return "";
        }
    }


}
