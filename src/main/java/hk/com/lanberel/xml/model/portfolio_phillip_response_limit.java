/*
 * Binds one limit element to a currency, buy and sell limits with their balances, and a
 * buypass_flag, all as strings.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(value=DefaultType.FIELD, required=false)
@Root(name="limit", strict=false)
public class portfolio_phillip_response_limit implements Serializable {
	public String ccy;
	public String buy_limit;
	public String buy_limit_balance;
	public String sell_limit;
	public String sell_limit_balance;
	public String buypass_flag;
}
