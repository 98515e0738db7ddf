/*
 * Holds one outgoing request as a Simple XML object that serializes to a <message> root carrying
 * language, type and msgnum attributes. Every element is optional, so the written XML holds only
 * the fields a caller fills in, plus those the constructors fill from device, settings and session
 * state. strict=false also lets a read skip content with no matching field. A caller builds an
 * instance with one of the two constructors, sets the request-specific fields, then passes it to a
 * Serializer such as Persister. The no-arg constructor reads far more global state than the one
 * taking a server index.
 */
package hk.com.lanberel.xml;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.context.ContextFlags;
import hk.com.lanberel.net.SessionManager;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "message", strict = false)
public class XMLRequestMessage {

    /**
     * Written as the language attribute of <message>. Both constructors fill it with the
     * web-service locale, except the no-arg one under the activity-context flag.
     */
    @Attribute(name="language", required=false) public String a_language;
    /**
     * Each element takes its field name as its tag, so renaming a field changes the wire format. A
     * field left null is left out when written.
     */
    @Element(required=false) public String t1_session;
    @Element(required=false) public String auto_token;
    @Element(required=false) public String sorting;
    @Element(required=false) public String login_id;
    @Element(required=false) public String ccy;
    @Element(required=false) public String password;
    @Element(required=false) public String site;
    @Element(required=false) public String host_id;
    @Element(required=false) public String pwd;
    @Element(required=false) public String sell_product_id;
    @Element(required=false) public String qty;
    @Element(required=false) public String create_user;
    @Element(required=false) public String site_device_id;
    @Element(required=false) public String input_channel;
    @Element(required=false) public String eid_sn;
    @Element(required=false) public String eid_issuer_sn;
    @Element(required=false) public String eid_issuer;
    @Element(required=false) public String eid_sign;
    @Element(required=false) public String data_to_sign;
    @Element(required=false) public String fx_transfer;
    @Element(required=false) public String reference;
    @Element(required=false) public String account_key;
    @Element(required=false) public String random_code;
    @Element(required=false) public String device_id;
    @Element(required=false) public String ay_e2e_session_id;
    @Element(required=false) public String token;
    @Element(required=false) public String platform;
    @Element(required=false) public String model;
    @Element(required=false) public String version;
    @Element(required=false) public String remark;
    @Element(required=false) public String cash_tran_type;
    @Element(required=false) public String settle_ccy;
    @Element(required=false) public String cacc_user_code;
    @Element(required=false) public String cacc_user_type;
    @Element(required=false) public String reset_pwd;
    @Element(required=false) public String product_id;
    @Element(required=false) public String enable_price_warning;
    @Element(required=false) public String enable_approval_warning;
    @Element(required=false) public String message_prompt;
    @Element(required=false) public String show_order_type;
    @Element(required=false) public String show_avail_limit_e;
    @Element(required=false) public String show_zero_qty;
    @Element(required=false) public String master_user;
    @Element(required=false) public String old_pwd;
    @Element(required=false) public String new_pwd;
    @Element(required=false) public String otp;
    @Element(required=false) public String amount;
    @Element(required=false) public String file_id;
    @Element(required=false) public String tran_method;
    @Element(required=false) public String product_code;
    @Element(required=false) public String show_details;
    @Element(required=false) public String last_timestamp;
    @Element(required=false) public String day_offset;
    @Element(required=false) public String loan_ratio;
    @Element(required=false) public String id_code;
    @Element(required=false) public String test_case;
    @Element(required=false) public String time_stamp;
    @Element(required=false) public String app_id;
    @Element(required=false) public String enabled_only;
    @Element(required=false) public String log_login;
    @Element(required=false) public String log_login_remark;
    @Element(required=false) public String internet_login_id;
    @Element(required=false) public String show_default_order_type;
    @Element(required=false) public String notification_type;
    @Element(required=false) public String disable_notification;
    @Element(required=false) public String result_only;
    @Element(required=false) public String search_keyword;
    @Element(required=false) public String bio;
    @Element(required=false) public String login_pwd_bypass;
    @Element(required=false) public String mode;
    @Element(required=false) public String mobile_num;
    @Element(required=false) public String mobile;
    @Element(required=false) public String name_lang;
    @Element(required=false) public String suppress_error;
    @Element(required=false) public String localized_name;
    @Element(required=false) public String ignore_otp;
    @Element(required=false) public String dividend_class;
    @Element(required=false) public String keyword;
    @Element(required=false) public String product_ids;
    @Element(required=false) public String station;
    @Element(required=false) public String counter_id;
    @Element(required=false) public String statement_file_path;
    @Element(required=false) public String from_date;
    @Element(required=false) public String check_validate_risk_level;
    @Element(required=false) public String from_trade_date;
    @Element(required=false) public String to_date;
    @Element(required=false) public String to_trade_date;
    @Element(required=false) public String order_no;
    @Element(required=false) public String order_filter;
    @Element(required=false) public String order_recovery;
    @Element(required=false) public String order_type;
    @Element(required=false) public String price;
    @Element(required=false) public String trigger_price;
    @Element(required=false) public String order_validity;
    @Element(required=false) public String order_expiry_date;
    @Element(required=false) public String condition_code;
    @Element(required=false) public String exchange_code;
    @Element(required=false) public String validate_id_code;
    @Element(required=false) public String require_price_entitlement;


    @Element(required=false)
    public String msg_tag;

    @Element(required=false) public String show_os_order;
    @Element(required=false) public String code;
    @Element(required=false) public String exoticDerivativeScore;
    @Element(required=false) public String riskToleranceScore;
    @Element(required=false) public String knowledgeAndExperienceTotalScore;
    @Element(required=false) public String productFamilyScore;
    @Element(required=false) public String assetClassScore;
    /**
     * Capitalized names are sent exactly as written; for example, this field becomes <RiskLevel>.
     */
    @Element(required=false) public String RiskLevel;
    @Element(required=false) public String RiskTolerance;
    @Element(required=false) public String PiAssessmentScore;
    @Element(required=false) public String InvestmentStrategy;
    @Element(required=false) public String RawInvestStrategy;
    @Element(required=false) public String bcan_enable;

    /**
     * The <type> element is separate from the type attribute on <message>, which is held in
     * a_type.
     */
    @Element(required=false) public String type;
    @Element(required=false) public String ProductFamily;
    @Element(required=false) public String MarketGroup;
    @Element(required=false) public String AssetClass;
    @Element(required=false) public String ExoticDerivative;

    @Element(required=false) public String bank_code;
    @Element(required=false) public String bank_acc;
    @Element(required=false) public String edda_provider_code;
    @Element(required=false) public String bond_product_id;
    @Element(required=false) public String bond_bs_flag;
    @Element(required=false) public String bond_qty;
    @Element(required=false) public String bond_price;
    @Element(required=false) public String fund_buy_product_id;
    @Element(required=false) public String fund_buy_price;
    @Element(required=false) public String fund_buy_dividend_class;
    @Element(required=false) public String fund_order_ccy;
    @Element(required=false) public String fund_sell_product_id;
    @Element(required=false) public String fund_sell_qty;
    @Element(required=false) public String fund_sell_dividend_class;
    @Element(required=false) public String bond_order_ccy;
    @Element(required=false) public String bond_update_price;
    @Element(required=false) public String bond_update_qty;
    @Element(required=false) public String switch_out_product_id;
    @Element(required=false) public String switch_in_product_id;
    @Element(required=false) public String fund_switch_in_dividend_class;
    @Element(required=false) public String underlying_product_id;
    @Element(required=false) public String buy_product_id;
    @Element(required=false) public String fund_house_id;
    @Element(required=false) public String fund_switch_out_product_id;
    @Element(required=false) public String fund_switch_out_qty;
    @Element(required=false) public String fund_switch_in_product_id;

    @Element(required=false) public String deposit_method;
    /**
     * Because this is a primitive int it can never be null, so it is always written, as 0 when
     * unset.
     */
    @Element(required=false) public int deposit_method_int;

    @Element(required=false) public String receipt;
    @Element(required=false) public String receipt2;

    @Element(required=false) public String id;
    @Element(required=false) public String otpDestination;
    @Element(required=false) public String ip_address;

    @Element(required=false) public String reference1;
    @Element(required=false) public String reference2;

    @Element(required=false) public String hkex_nominal;

  @Element(required=false) public String hold_release_condition;

  @Element(required=false) public String contract_month;

    @Element(required=false) public String c_order_no;

    @Element(required=false) public String bank_acc_id;

    @Element(required=false) public String is_all_fund;
    @Element(required=false) public String is_init_subscription;
    @Element(required=false) public String fund_checking;

    @Element(required=false) public String push_token;
    @Element(required=false) public String app_type;
    @Element(required=false) public String result;

    // Alert order
    @Element(required=false) public String alert_id;
    @Element(required=false) public String alert_price;
    @Element(required=false) public String alert_type;

    @Element(required=false) public String pushDevice;

    // attribute in header of <message>
    @Attribute(name="type",required=false)
    public String a_type;


    /**
     * Always set by the constructors: to the caller's value, to "0" under the activity-context
     * flag, or else from the application's current index.
     */
    @Element(required=false)
    public String api_server_index;

    @Element(required=false)
    public String t_push_token;
    /**
     * Filled only by the no-arg constructor, with a fixed list of push categories, and only when
     * push fields are enabled.
     */
    @Element(required=false)
    public String push_mapping;

    /**
     * Message number attribute, built by the constructors from the device id and the current time
     * in milliseconds.
     */
    @Attribute(name="msgnum",required=false)
    public String a_msgnum;

    /**
     * Element named Cookie. The no-arg constructor puts the app version name here when chat is
     * enabled.
     */
    @Element(required=false)
    public String Cookie;

    /**
     * Static and unannotated, so it is not serialized. Only its value modulo 10 is read, as the
     * last part of the message number built by the index-taking constructor.
     */
    static int msg_num_offset = 0;

  /**
   * Carries the same device model value as model.
   */
  @Element(required = false) public String model_swtoken;

    @Element(required = false)
    public String client_acc_code;

    @Element(required = false) public String user_code;
    /**
     * Set to "Y" when the session's client auth response reports the user as authenticated;
     * otherwise it stays null and is omitted.
     */
    @Element(required = false) public String is_user_auth;

    @Element(required = false)
    public String user;

    /**
     * Session id copied from the stored user setting by the no-arg constructor, when one is
     * available.
     */
    @Element(required = false)
    public String client_session_id;

    @Element(required=false) public String agreement_code;
    @Element(required=false) public String bs_flag;
    @Element(required=false) public String cheque_no;
    @Element(required=false) public String client_name;
    @Element(required=false) public String close_time;
    @Element(required=false) public String email;
    @Element(required=false) public String encrypted_pin;
    @Element(required=false) public String fund_bs_flag;
    @Element(required=false) public String fund_switchin_order_no;
    @Element(required=false) public String fund_switchout_order_no;
    @Element(required=false) public String generate_seq;
    @Element(required=false) public String inject_ip_address;
    @Element(required=false) public String internet_enabled;
    @Element(required=false) public String module_name;
    @Element(required=false) public String payee_bank_acc;
    @Element(required=false) public String session_id;
    @Element(required=false) public String stop_price;

    /**
     * Fills the language, device and app fields and the message number, and takes the server index
     * from the caller. Unlike the no-arg constructor, it sets no push, app id, cookie, user or
     * session fields. With device id abc, a time of 12345 ms and an offset of 13, the message
     * number is abc_12345_3.
     */
    public XMLRequestMessage(String api_server_index) {
        a_language = LanguageManager.getInstance().getWebserviceLocale();

        device_id = DeviceInfo.getUniqueId();
        // The platform element carries the OS version string from DeviceInfo.
        platform = DeviceInfo.getOsVersion();

        model = DeviceInfo.getDeviceModel();
        model_swtoken = DeviceInfo.getDeviceModel();

        version = DeviceInfo.getAppVersion();

        // message number: device id, timestamp and offset
        a_msgnum = device_id + "_" + System.currentTimeMillis() + "_" + (msg_num_offset % 10);

        this.api_server_index = api_server_index;
    }

    public XMLRequestMessage() {
        // Under the activity-context flag the locale is not looked up, so the language attribute
        // is left out of the message.
        if (!ContextFlags.useActivityContext) {
            a_language = LanguageManager.getInstance().getWebserviceLocale();
        }

        device_id = DeviceInfo.getUniqueId();
        platform = DeviceInfo.getOsVersion();
        model = DeviceInfo.getDeviceModel();
        model_swtoken = DeviceInfo.getDeviceModel();

        version = DeviceInfo.getAppVersion();


        int pushNotificationSetting = AppSettings.getInstance().getPushNotificationSetting();

        // Push fields are sent only with pushFieldsEnabled set; the token is the application device
        // id whatever the push setting is.
        if (ExtendedApplication.pushFieldsEnabled) {
            t_push_token = ExtendedApplication.deviceId;

            if (pushNotificationSetting == AppSettings.pushNotificationOn){
                t_push_token = ExtendedApplication.deviceId;
            }

            // Fixed mapping string, sent unchanged whatever the push notification setting is.
            push_mapping = "TRADE=Y,PALERT=Y,INBOX=Y";
        }


        // The app id is the application package name.
        app_id = ExtendedApplication.appPackageName;

        // Unlike the other constructor, this one adds no offset suffix. Device abc at 12345 ms
        // gives abc_12345.
        a_msgnum = device_id + "_" + System.currentTimeMillis();



        // Both conditions must hold; if chat is disabled or no version name is known, Cookie stays
        // null and is not sent.
        if(ExtendedApplication.getInstance().isChatEnabled && ExtendedApplication.appVersionName != null){
            this.Cookie = ExtendedApplication.appVersionName;
        }

        // The activity-context flag pins the server index to "0"; otherwise apiServerIndex is used.
        if (ContextFlags.useActivityContext) {
            this.api_server_index = "0";
        }
        else {
            // The index string is copied now, so a later change to the application's index does
            // not affect an instance already built.
            this.api_server_index = ExtendedApplication.getInstance().apiServerIndex;
        }

        try {
            // In a new instance user_code is still null here, so the session's user code is filled
            // in whenever chat is disabled. Any failure is printed and leaves the field null.
            if (!ExtendedApplication.getInstance().isChatEnabled &&
                    (this.user_code == null || this.user_code.isEmpty())) {
                this.user_code = SessionManager.getInstance().getUserCode();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }


        try {
            // Any failure here, such as no stored auth response, is swallowed silently and leaves
            // is_user_auth null.
            if(SessionManager.getInstance().getClientAuthResponse().isUserAuth()){
                this.is_user_auth = "Y";
            }
        } catch (Throwable t) {

        }

        try {
            // A failure leaves client_session_id null, so the element is simply absent from the
            // request.
            this.client_session_id = SessionManager.getInstance().getUserSetting().SessionID;
        }
        catch (Throwable t) {

        }
    }

}
