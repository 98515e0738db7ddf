/*
 * Holds one pre-order check response as plain strings: account, exchange and product codes, client
 * suitability details, product suitability details and their match results, and the available fund
 * currency, amount and result code. Every response field is null after construction, and
 * initUIData() sets them all to an empty string. Each field then changes only through its own
 * setter. No method parses, validates or cross-checks a value, so a caller that needs a number,
 * date or flag must convert the string itself. The Context passed to the constructor is stored,
 * but no method here reads it.
 */
package hk.com.lanberel.xml.model;

import android.content.Context;

public class BOCI_preorder_model {
	/**
	 * Package-private, so other classes in hk.com.lanberel.xml.model can read or replace it
	 * directly. Holding a Context keeps the object it refers to reachable for as long as this
	 * model is reachable.
	 */
	Context context;
	
	// response
	
	private String BOCI_reponse_client_acc_code;
	private String BOCI_reponse_exchange_code;
	private String BOCI_reponse_product_code;
	/**
	 * The status and expiry date for each form are stored independently, so a status can be
	 * present while its date is still "" or null.
	 */
	private String BOCI_reponse_client_suitability_cpf_status;
	private String BOCI_reponse_client_suitability_cpf_expiry_date;
	private String BOCI_reponse_client_suitability_w8_form_status; 	
	private String BOCI_reponse_client_suitability_w8_fprm_expiry_date;
	/**
	 * The vulnerable form signed, status and reason values are separate strings; nothing here
	 * keeps them consistent, so a reason can be set while the status is "".
	 */
	private String BOCI_reponse_client_suitability_vulnerable_form_signed;
	private String BOCI_reponse_client_suitability_vulnerable_status;
	private String BOCI_reponse_client_suitability_vulnerable_reason;
	/**
	 * Age is kept as text: after setBOCI_reponse_client_suitability_age("65") the getter returns
	 * "65". Comparing it with a number needs Integer.parseInt, which throws on the "" left by
	 * initUIData() or on a null.
	 */
	private String BOCI_reponse_client_suitability_age;
	/**
	 * This is one of three separate result codes, together with the product suitability and
	 * available fund result codes below. No method combines them, so a caller judging the whole
	 * response has to read all three.
	 */
	private String BOCI_reponse_client_suitability_result_code;
	private String BOCI_reponse_product_suitability_investment_strategy;
	/**
	 * The risk level is a string like every other field, so ordering levels needs conversion by
	 * the caller.
	 */
	private String BOCI_reponse_product_suitability_product_risk_lv;
	private String BOCI_reponse_product_suitability_product_family_experience;
	private String BOCI_reponse_product_suitability_product_complexity;
	private String BOCI_reponse_product_suitability_market_experience;
	/**
	 * Stored exactly as set; no list or code format is applied.
	 */
	private String BOCI_reponse_product_suitability_risk_country;
	private String BOCI_reponse_product_suitability_result_code;
	/**
	 * Each of the three match result fields has a partner with the same name plus _lv further
	 * down. They are independent fields, so setting one never changes its partner.
	 */
	private String BOCI_reponse_product_suitability_investment_strategy_match_result;
	private String BOCI_reponse_product_suitability_product_family_experience_match_result;
	private String BOCI_reponse_product_suitability_market_experience_match_result;
	/**
	 * Currency and amount are separate fields, so an amount read alone carries no currency and
	 * both should be read together.
	 */
	private String BOCI_reponse_available_fund_ccy;
	/**
	 * The amount is held as text, so a value such as "1000.50" keeps exactly the digits it was
	 * given. Any arithmetic needs a conversion first, and that conversion must allow for the ""
	 * left by initUIData().
	 */
	private String BOCI_reponse_available_fund_amount;
	private String BOCI_reponse_available_fund_result_code;
	private String BOCI_reponse_product_suitability_investment_strategy_match_result_lv;
	private String BOCI_reponse_product_suitability_product_family_experience_match_result_lv;
	private String BOCI_reponse_product_suitability_market_experience_match_result_lv;
	

	/**
	 * Stores the Context only and leaves every response field null. Call initUIData() first when
	 * later reads must never see null.
	 */
	public BOCI_preorder_model(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Overwrites every response field with "" and discards any earlier values, so calling it again
	 * clears the model for reuse. The context field is left unchanged.
	 */
	public void initUIData(){
		BOCI_reponse_client_acc_code = "";
		BOCI_reponse_exchange_code = "";
		BOCI_reponse_product_code = "";
		BOCI_reponse_client_suitability_cpf_status = "";
		BOCI_reponse_client_suitability_cpf_expiry_date = "";
		BOCI_reponse_client_suitability_w8_form_status = ""; 	
		BOCI_reponse_client_suitability_w8_fprm_expiry_date = "";
		BOCI_reponse_client_suitability_vulnerable_form_signed = "";
		BOCI_reponse_client_suitability_vulnerable_status = "";
		BOCI_reponse_client_suitability_vulnerable_reason = "";
		BOCI_reponse_client_suitability_age = "";
		BOCI_reponse_client_suitability_result_code = "";
		BOCI_reponse_product_suitability_investment_strategy = "";
		BOCI_reponse_product_suitability_product_risk_lv = "";
		BOCI_reponse_product_suitability_product_family_experience = "";
		BOCI_reponse_product_suitability_product_complexity = "";
		BOCI_reponse_product_suitability_market_experience = "";
		BOCI_reponse_product_suitability_risk_country = "";
		BOCI_reponse_product_suitability_result_code = "";
		BOCI_reponse_product_suitability_investment_strategy_match_result = "";
		BOCI_reponse_product_suitability_product_family_experience_match_result = "";
		BOCI_reponse_product_suitability_market_experience_match_result = "";
		BOCI_reponse_available_fund_ccy = "";
		BOCI_reponse_available_fund_amount = "";
		BOCI_reponse_available_fund_result_code = "";
		BOCI_reponse_product_suitability_investment_strategy_match_result_lv = "";
		BOCI_reponse_product_suitability_product_family_experience_match_result_lv = "";
		BOCI_reponse_product_suitability_market_experience_match_result_lv = "";
	}
	
	/**
	 * Getters return the stored reference unchanged: null before initUIData(), "" right after it,
	 * otherwise whatever the last setter call passed.
	 */
	public String getBOCI_reponse_client_acc_code() {
		return BOCI_reponse_client_acc_code;
	}
	/**
	 * Setters assign without any check, so passing null returns a field to the state it had before
	 * initUIData(). Each parameter name differs from its field only in the case of the first
	 * letter, which is why the assignment needs no this. prefix.
	 */
	public void setBOCI_reponse_client_acc_code(String bOCI_reponse_client_acc_code) {
		BOCI_reponse_client_acc_code = bOCI_reponse_client_acc_code;
	}
	public String getBOCI_reponse_exchange_code() {
		return BOCI_reponse_exchange_code;
	}
	public void setBOCI_reponse_exchange_code(String bOCI_reponse_exchange_code) {
		BOCI_reponse_exchange_code = bOCI_reponse_exchange_code;
	}
	public String getBOCI_reponse_product_code() {
		return BOCI_reponse_product_code;
	}
	public void setBOCI_reponse_product_code(String bOCI_reponse_product_code) {
		BOCI_reponse_product_code = bOCI_reponse_product_code;
	}
	public String getBOCI_reponse_client_suitability_cpf_status() {
		return BOCI_reponse_client_suitability_cpf_status;
	}
	public void setBOCI_reponse_client_suitability_cpf_status(
			String bOCI_reponse_client_suitability_cpf_status) {
		BOCI_reponse_client_suitability_cpf_status = bOCI_reponse_client_suitability_cpf_status;
	}
	public String getBOCI_reponse_client_suitability_cpf_expiry_date() {
		return BOCI_reponse_client_suitability_cpf_expiry_date;
	}
	public void setBOCI_reponse_client_suitability_cpf_expiry_date(
			String bOCI_reponse_client_suitability_cpf_expiry_date) {
		BOCI_reponse_client_suitability_cpf_expiry_date = bOCI_reponse_client_suitability_cpf_expiry_date;
	}
	public String getBOCI_reponse_client_suitability_w8_form_status() {
		return BOCI_reponse_client_suitability_w8_form_status;
	}
	public void setBOCI_reponse_client_suitability_w8_form_status(
			String bOCI_reponse_client_suitability_w8_form_status) {
		BOCI_reponse_client_suitability_w8_form_status = bOCI_reponse_client_suitability_w8_form_status;
	}
	public String getBOCI_reponse_client_suitability_w8_fprm_expiry_date() {
		return BOCI_reponse_client_suitability_w8_fprm_expiry_date;
	}
	public void setBOCI_reponse_client_suitability_w8_fprm_expiry_date(
			String bOCI_reponse_client_suitability_w8_fprm_expiry_date) {
		BOCI_reponse_client_suitability_w8_fprm_expiry_date = bOCI_reponse_client_suitability_w8_fprm_expiry_date;
	}
	public String getBOCI_reponse_client_suitability_vulnerable_form_signed() {
		return BOCI_reponse_client_suitability_vulnerable_form_signed;
	}
	public void setBOCI_reponse_client_suitability_vulnerable_form_signed(
			String bOCI_reponse_client_suitability_vulnerable_form_signed) {
		BOCI_reponse_client_suitability_vulnerable_form_signed = bOCI_reponse_client_suitability_vulnerable_form_signed;
	}
	public String getBOCI_reponse_client_suitability_vulnerable_status() {
		return BOCI_reponse_client_suitability_vulnerable_status;
	}
	public void setBOCI_reponse_client_suitability_vulnerable_status(
			String bOCI_reponse_client_suitability_vulnerable_status) {
		BOCI_reponse_client_suitability_vulnerable_status = bOCI_reponse_client_suitability_vulnerable_status;
	}
	public String getBOCI_reponse_client_suitability_vulnerable_reason() {
		return BOCI_reponse_client_suitability_vulnerable_reason;
	}
	public void setBOCI_reponse_client_suitability_vulnerable_reason(
			String bOCI_reponse_client_suitability_vulnerable_reason) {
		BOCI_reponse_client_suitability_vulnerable_reason = bOCI_reponse_client_suitability_vulnerable_reason;
	}
	public String getBOCI_reponse_client_suitability_age() {
		return BOCI_reponse_client_suitability_age;
	}
	public void setBOCI_reponse_client_suitability_age(
			String bOCI_reponse_client_suitability_age) {
		BOCI_reponse_client_suitability_age = bOCI_reponse_client_suitability_age;
	}
	public String getBOCI_reponse_client_suitability_result_code() {
		return BOCI_reponse_client_suitability_result_code;
	}
	public void setBOCI_reponse_client_suitability_result_code(
			String bOCI_reponse_client_suitability_result_code) {
		BOCI_reponse_client_suitability_result_code = bOCI_reponse_client_suitability_result_code;
	}
	public String getBOCI_reponse_product_suitability_investment_strategy() {
		return BOCI_reponse_product_suitability_investment_strategy;
	}
	public void setBOCI_reponse_product_suitability_investment_strategy(
			String bOCI_reponse_product_suitability_investment_strategy) {
		BOCI_reponse_product_suitability_investment_strategy = bOCI_reponse_product_suitability_investment_strategy;
	}
	public String getBOCI_reponse_product_suitability_product_risk_lv() {
		return BOCI_reponse_product_suitability_product_risk_lv;
	}
	public void setBOCI_reponse_product_suitability_product_risk_lv(
			String bOCI_reponse_product_suitability_product_risk_lv) {
		BOCI_reponse_product_suitability_product_risk_lv = bOCI_reponse_product_suitability_product_risk_lv;
	}
	public String getBOCI_reponse_product_suitability_product_family_experience() {
		return BOCI_reponse_product_suitability_product_family_experience;
	}
	public void setBOCI_reponse_product_suitability_product_family_experience(
			String bOCI_reponse_product_suitability_product_family_experience) {
		BOCI_reponse_product_suitability_product_family_experience = bOCI_reponse_product_suitability_product_family_experience;
	}
	public String getBOCI_reponse_product_suitability_product_complexity() {
		return BOCI_reponse_product_suitability_product_complexity;
	}
	public void setBOCI_reponse_product_suitability_product_complexity(
			String bOCI_reponse_product_suitability_product_complexity) {
		BOCI_reponse_product_suitability_product_complexity = bOCI_reponse_product_suitability_product_complexity;
	}
	public String getBOCI_reponse_product_suitability_market_experience() {
		return BOCI_reponse_product_suitability_market_experience;
	}
	public void setBOCI_reponse_product_suitability_market_experience(
			String bOCI_reponse_product_suitability_market_experience) {
		BOCI_reponse_product_suitability_market_experience = bOCI_reponse_product_suitability_market_experience;
	}
	public String getBOCI_reponse_product_suitability_risk_country() {
		return BOCI_reponse_product_suitability_risk_country;
	}
	public void setBOCI_reponse_product_suitability_risk_country(
			String bOCI_reponse_product_suitability_risk_country) {
		BOCI_reponse_product_suitability_risk_country = bOCI_reponse_product_suitability_risk_country;
	}
	public String getBOCI_reponse_product_suitability_result_code() {
		return BOCI_reponse_product_suitability_result_code;
	}
	public void setBOCI_reponse_product_suitability_result_code(
			String bOCI_reponse_product_suitability_result_code) {
		BOCI_reponse_product_suitability_result_code = bOCI_reponse_product_suitability_result_code;
	}
	/**
	 * The available fund accessors sit between the product suitability result code and the match
	 * result accessors; the order in which members are declared has no effect on behaviour.
	 */
	public String getBOCI_reponse_available_fund_ccy() {
		return BOCI_reponse_available_fund_ccy;
	}
	public void setBOCI_reponse_available_fund_ccy(
			String bOCI_reponse_available_fund_ccy) {
		BOCI_reponse_available_fund_ccy = bOCI_reponse_available_fund_ccy;
	}
	public String getBOCI_reponse_available_fund_amount() {
		return BOCI_reponse_available_fund_amount;
	}
	public void setBOCI_reponse_available_fund_amount(
			String bOCI_reponse_available_fund_amount) {
		BOCI_reponse_available_fund_amount = bOCI_reponse_available_fund_amount;
	}
	public String getBOCI_reponse_available_fund_result_code() {
		return BOCI_reponse_available_fund_result_code;
	}
	public void setBOCI_reponse_available_fund_result_code(
			String bOCI_reponse_available_fund_result_code) {
		BOCI_reponse_available_fund_result_code = bOCI_reponse_available_fund_result_code;
	}
	public String getBOCI_reponse_product_suitability_investment_strategy_match_result() {
		return BOCI_reponse_product_suitability_investment_strategy_match_result;
	}
	public void setBOCI_reponse_product_suitability_investment_strategy_match_result(
			String bOCI_reponse_product_suitability_investment_strategy_match_result) {
		BOCI_reponse_product_suitability_investment_strategy_match_result = bOCI_reponse_product_suitability_investment_strategy_match_result;
	}
	public String getBOCI_reponse_product_suitability_product_family_experience_match_result() {
		return BOCI_reponse_product_suitability_product_family_experience_match_result;
	}
	public void setBOCI_reponse_product_suitability_product_family_experience_match_result(
			String bOCI_reponse_product_suitability_product_family_experience_match_result) {
		BOCI_reponse_product_suitability_product_family_experience_match_result = bOCI_reponse_product_suitability_product_family_experience_match_result;
	}
	public String getBOCI_reponse_product_suitability_market_experience_match_result() {
		return BOCI_reponse_product_suitability_market_experience_match_result;
	}
	public void setBOCI_reponse_product_suitability_market_experience_match_result(
			String bOCI_reponse_product_suitability_market_experience_match_result) {
		BOCI_reponse_product_suitability_market_experience_match_result = bOCI_reponse_product_suitability_market_experience_match_result;
	}
	/**
	 * The _lv accessors come after the available fund accessors rather than next to their match
	 * result partners. They read and write only their own fields.
	 */
	public String getBOCI_reponse_product_suitability_investment_strategy_match_result_lv() {
		return BOCI_reponse_product_suitability_investment_strategy_match_result_lv;
	}
	public void setBOCI_reponse_product_suitability_investment_strategy_match_result_lv(
			String bOCI_reponse_product_suitability_investment_strategy_match_result_lv) {
		BOCI_reponse_product_suitability_investment_strategy_match_result_lv = bOCI_reponse_product_suitability_investment_strategy_match_result_lv;
	}
	public String getBOCI_reponse_product_suitability_product_family_experience_match_result_lv() {
		return BOCI_reponse_product_suitability_product_family_experience_match_result_lv;
	}
	public void setBOCI_reponse_product_suitability_product_family_experience_match_result_lv(
			String bOCI_reponse_product_suitability_product_family_experience_match_result_lv) {
		BOCI_reponse_product_suitability_product_family_experience_match_result_lv = bOCI_reponse_product_suitability_product_family_experience_match_result_lv;
	}
	public String getBOCI_reponse_product_suitability_market_experience_match_result_lv() {
		return BOCI_reponse_product_suitability_market_experience_match_result_lv;
	}
	public void setBOCI_reponse_product_suitability_market_experience_match_result_lv(
			String bOCI_reponse_product_suitability_market_experience_match_result_lv) {
		BOCI_reponse_product_suitability_market_experience_match_result_lv = bOCI_reponse_product_suitability_market_experience_match_result_lv;
	}


}
