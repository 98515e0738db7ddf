/*
 * Bond trade detail response whose fields Simple XML fills from optional child elements of the
 * message root. toKeyValueList turns these fields into an ordered list of rows for display or
 * editing. Each row gets a key, a kind of "text", "input" or "hidden", a value, a label from the
 * app's string resources, and a display value. Rows follow the order of the checks, and a null or
 * empty field adds no row. bs_flag gates the amount, quantity and price rows, and orderAction
 * decides whether quantity and price can be edited.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(required = false, value = DefaultType.FIELD)
@Root(name = "message", strict = false)
public class bondtradedetails_enq_response extends XMLApiResponseMessage {

    public String product_id;
    public String orderStatus;
    public String order_no;
    public String bond_issuer_name;
    public String name;
    public String product_code;
    public String ccy;
    public String trade_date;

    public String bs_flag;

    public String trade_amt_client;
    public String qty;

    public String trade_price_client;

    public String create_user;
    public String create_time;
    public String updated_user;
    public String updated_time;
    public String input_channel;


    /**
     * orderAction must be non-null whenever bs_flag is B or S and qty or price is present, since
     * those branches call equals on it; in every other case a null or empty orderAction only drops
     * the hidden order-action row.
     */
    public ArrayList<KeyValueInputListEntryModel> toKeyValueList(String orderAction) {

        ArrayList<KeyValueInputListEntryModel> list = new ArrayList<>();

        if ((this.order_no != null) && (this.order_no.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("order_no", "text", this.order_no, ExtendedApplication.getAppContext().getString(R.string.orderNoLabel), this.order_no));
        }

        {

            new StringBuilder("trade_date = ").append(this.trade_date);

            // A null or empty trade date adds no row; a date containing the marker shows the
            // localized no-date text as both value and display.
            if ((this.trade_date != null) && (this.trade_date.length() > 0)) {
                // "1/1/0001" stands for a trade date that is not set
                if (this.trade_date.contains("1/1/0001")) {
                    list.add(KeyValueInputListEntryModel.newInstance("trade_Date", "text", ExtendedApplication.getAppContext().getString(R.string.noDateText), ExtendedApplication.getAppContext().getString(R.string.tradeDateLabel), ExtendedApplication.getAppContext().getString(R.string.noDateText)));
                } else {
                    list.add(KeyValueInputListEntryModel.newInstance("trade_Date", "text", this.trade_date, ExtendedApplication.getAppContext().getString(R.string.tradeDateLabel), this.trade_date));
                }
            }
        }

        if ((this.bond_issuer_name != null) && (this.bond_issuer_name.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("bond_issuer_name", "text", this.bond_issuer_name, ExtendedApplication.getAppContext().getString(R.string.bondIssuerNameLabel), this.bond_issuer_name));
        }

        if ((this.name != null) && (this.name.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("name", "text", this.name, ExtendedApplication.getAppContext().getString(R.string.bondNameLabel), this.name));
        }

        if ((this.product_code != null) && (this.product_code.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("product_code", "text", this.product_code, ExtendedApplication.getAppContext().getString(R.string.productCodeLabel), this.product_code));
        }

        if ((this.ccy != null) && (this.ccy.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("ccy", "text", this.ccy, ExtendedApplication.getAppContext().getString(R.string.currencyLabel), this.ccy));
        }

        // The amount, quantity and price rows appear only for a bs_flag of exactly "B" or "S"; any
        // other non-empty flag skips all three but still produces the hidden flag row further
        // down.
        if ((this.bs_flag != null)&&(this.bs_flag.length()>0)) {
            if ((this.bs_flag.equals("B"))||(this.bs_flag.equals("S"))) {

                if ((this.trade_amt_client != null)&&(this.trade_amt_client.length()>0)) {
                    // The amount goes through CommonUtils.formatWithDigits with 4 and gets a "$"
                    // prefix, identically for value and display.
                    list.add(KeyValueInputListEntryModel.newInstance("order_amount","text", "$" + CommonUtils.formatWithDigits(this.trade_amt_client,4), ExtendedApplication.getAppContext().getString(R.string.orderAmountLabel),"$" + CommonUtils.formatWithDigits(this.trade_amt_client,4)));
                }

                if ((this.qty != null) && (this.qty.length() > 0)) {
                    // With orderAction "1" the quantity becomes an editable input holding the raw
                    // string; otherwise it is read-only text formatted by
                    // CommonUtils.formatWithDigits with 4.
                    if (orderAction.equals("1")) {
                        list.add(KeyValueInputListEntryModel.newInstance("qty", "input", this.qty, ExtendedApplication.getAppContext().getString(R.string.qtyLabel), this.qty));
                    } else {
                        list.add(KeyValueInputListEntryModel.newInstance("qty", "text", CommonUtils.formatWithDigits(this.qty,4), ExtendedApplication.getAppContext().getString(R.string.qtyLabel), CommonUtils.formatWithDigits(this.qty, 4)));
                    }
                }

                // Price
                if ((this.trade_price_client != null) && (this.trade_price_client.length() > 0)) {
                    // The price is never reformatted; orderAction "1" only switches the row from
                    // text to input.
                    if (orderAction.equals("1")) {
                        list.add(KeyValueInputListEntryModel.newInstance("trade_price_client", "input", this.trade_price_client, ExtendedApplication.getAppContext().getString(R.string.priceLabel), this.trade_price_client));
                    } else {
                        list.add(KeyValueInputListEntryModel.newInstance("trade_price_client", "text", this.trade_price_client, ExtendedApplication.getAppContext().getString(R.string.priceLabel), this.trade_price_client));
                    }
                }
            }
        }

        // The audit rows for creator, creation time, update time and channel come after the trade
        // rows, so their order in the list matches the order of these checks.
        if ((this.create_user != null) && (this.create_user.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("create_user", "text", this.create_user, ExtendedApplication.getAppContext().getString(R.string.createUserLabel), this.create_user));
        }

        if ((this.create_time != null) && (this.create_time.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("create_time", "text", this.create_time, ExtendedApplication.getAppContext().getString(R.string.createTimeLabel), this.create_time));
        }

        if ((this.updated_time != null) && (this.updated_time.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("updated_time", "text", this.updated_time, ExtendedApplication.getAppContext().getString(R.string.updatedTimeLabel), this.updated_time));
        }

        if ((this.input_channel != null) && (this.input_channel.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("input_channel", "text", this.input_channel, ExtendedApplication.getAppContext().getString(R.string.inputChannelLabel), this.input_channel));
        }


        if ((this.bs_flag != null) && (this.bs_flag.length() > 0)) {
            // The hidden rows come last and carry bs_flag, orderAction and product_id with an
            // empty label, so they hold values without a visible caption.
            list.add(KeyValueInputListEntryModel.newInstance("bs_flag_hidden","hidden",this.bs_flag, "", this.bs_flag));
        }

        if ((orderAction != null) && (orderAction.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("order_action_hidden","hidden",orderAction, "", orderAction));
        }

        if ((this.product_id != null) && (this.product_id.length() > 0)) {
            list.add(KeyValueInputListEntryModel.newInstance("product_id_hidden","hidden",this.product_id, "", this.product_id));
        }


        return list;
    }

}
