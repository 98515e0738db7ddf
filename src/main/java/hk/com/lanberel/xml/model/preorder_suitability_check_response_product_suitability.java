/*
 * Holds one product_suitability entry: the product's risk, complexity and country fields, and for
 * strategy, market experience and product family experience the value together with its match
 * result. All values are raw text, and absent elements are left null.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="product_suitability", strict=false)
public class preorder_suitability_check_response_product_suitability implements Serializable {
	public String result_code;
	public String product_risk_lv;
	public String product_complexity;
	public String risk_country;
	public String investment_strategy;
	public String investment_strategy_match_result;
	public String investment_strategy_match_result_lv;
	public String market_experience;
	public String market_experience_match_result;
	public String product_family_experience;
	public String product_family_experience_match_result;
}
