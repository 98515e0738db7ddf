/*
 * Describes one row of a key-value form. The public constants give the accepted type values and
 * the keys that name each row, and newInstance builds a row from five strings. The type decides
 * whether the hidden value is kept, since editable rows drop it.
 */
package hk.com.lanberel.xml.model;

public class KeyValueInputListEntryModel {

	
	/**
	 * Values accepted for the type field; only input and password change how newInstance treats
	 * the hidden argument.
	 */
	public static final String TYPE_HIDDEN = "hidden";
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_INPUT = "input";
	public static final String TYPE_PASSWORD = "password";


	/**
	 * Keys identify rows by their text, not by which constant was used. Constants that share a
	 * value, such as the three qty keys, the dummy buy and dummy sell keys or the two order_amount
	 * keys, cannot be told apart once stored.
	 */
	public static final String KEY_EXCHANGE_CODE = "exchange_code";
	
	public static final String KEY_PRODUCT_NAME  = "product_name";
	public static final String KEY_PRODUCT_CODE  = "product_code";
	public static final String KEY_BS_FLAG       = "bs_flag";
	public static final String KEY_BS_FLAG_ORDER = "bs_flag_order";
	
	public static final String KEY_CCY     = "ccy";
	public static final String KEY_QTY     = "qty";
	public static final String KEY_PRICE   = "price";

	public static final String KEY_CLIENT_ACC_CODE = "client_acc_code";
	public static final String KEY_COUNTER_ID = "counter_id";
	
	public static final String KEY_ORDER_ACTION = "order_action";
	public static final String KEY_ORDER_EXPIRY_DATE = "order_expiry_date";
	public static final String KEY_ORDER_TYPE = "order_type";
	public static final String KEY_ORDER_VALIDITY = "order_validity";
	
	public static final String KEY_TOTAL_AMOUNT = "total_amount";
	
	// Bond Order
	public static final String BOND_ORDER_KEY_BOND_NAME   = "bond_name";
	public static final String BOND_ORDER_KEY_BOND_CODE   = "bond_code";
	public static final String BOND_ORDER_KEY_BOND_ISSUER = "bond_issuer";
	public static final String BOND_ORDER_KEY_ORDER_AMOUNT = "order_amount";
	public static final String BOND_ORDER_KEY_QTY = "qty";
	public static final String BOND_ORDER_KEY_DUMMY_BUY = "dummy buy";
	public static final String BOND_ORDER_KEY_DUMMY_SELL = "dummy sell";
	
	// Fund Order
	public static final String FUND_ORDER_KEY_FUND_CODDE = "fund_code";
	public static final String FUND_ORDER_KEY_FUND_NAME = "fund_name";
	public static final String FUND_ORDER_KEY_DIVIDEND_CLASS = "dividend_class";
	public static final String FUND_ORDER_KEY_CURRENCY = "currency";
	public static final String FUND_ORDER_KEY_FUND_HOUSE = "fund_house";
	public static final String FUND_ORDER_KEY_FUND_RISK_LV = "fund_risk_lv";
	public static final String FUND_ORDER_KEY_CLIENT_RISK_LV = "client_risk_lv";
	public static final String FUND_ORDER_KEY_SUBSCRIPTION_FREE = "subscription_free";
	public static final String FUND_ORDER_KEY_REDEMPETION_FREE = "redempetion_free";
	public static final String FUND_ORDER_KEY_TRAILER_FEE = "trailer_fee";
	public static final String FUND_ORDER_MIN_INITIAL_SUB_AMT = "min_initial_sub_amt";
	public static final String FUND_ORDER_MIN_SUB_AMT = "min_sub_amt";
	public static final String FUND_ORDER_KEY_DUMMY_BUY = "dummy buy";
	public static final String FUND_ORDER_KEY_DUMMY_SELL = "dummy sell";
	public static final String FUND_ORDER_KEY_ORDER_AMOUNT = "order_amount";

	public static final String FUND_ORDER_KEY_QTY = "qty";
	
	/**
	 * KEY_PASSWORD has the same text as TYPE_PASSWORD, so a key and a type compare equal if the
	 * two are mixed up.
	 */
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_ORDER_NO = "order_no";
	public static final String KEY_C_ORDER_NO = "c_order_no";
	public static final String KEY_CONTRACT_SIZE = "contract_size";
	public static final String KEY_TRIGGER_PRICE = "trigger_price";
	public static final String KEY_STOP_PRICE = "stop_price";
	public static final String KEY_PS_CODE = "ps_code";
	public static final String KEY_HOLD_RELEASE_CONDITION = "hold_release_condition";
	public static final String KEY_CONDITION_CODE = "condition_code";
	
	public static final String KEY_T1_SESSION = "t1_session";
	
	// Field Display Controlling
	public String key;
	public String type;
	public String value;
	public String title;
	/**
	 * Null for input and password rows; for other types it keeps whatever was passed to
	 * newInstance.
	 */
	public String hidden;
	
	
	/**
	 * The type must not be null, because its equals call runs before any check. Key, value and
	 * title are copied as given, even when null.
	 */
	public static KeyValueInputListEntryModel newInstance(String key,String type,String value,String title,String hidden) {
		KeyValueInputListEntryModel m = new KeyValueInputListEntryModel();
		m.key = key;
		m.type = type;
		m.value = value;
		m.title = title;
		
		// Example: type "password" with hidden "abc" stores null, while type "hidden" with hidden
		// "abc" keeps "abc".
		if(m.type.equals(KeyValueInputListEntryModel.TYPE_INPUT)||m.type.equals(KeyValueInputListEntryModel.TYPE_PASSWORD))
			m.hidden = null;		
		else
			m.hidden = hidden;
		
		return m;			
	}
}
