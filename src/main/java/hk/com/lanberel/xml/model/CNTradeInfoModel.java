/*
 * Holds one position row with every value kept as a string, and does no conversion or arithmetic.
 * Only market value, current price and exchange have setters, so changing the price through
 * setCurrent_price leaves market value, profit amount and profit ratio as they were unless each is
 * set as well.
 */
package hk.com.lanberel.xml.model;

public class CNTradeInfoModel {
	public String product_name;
	public String currency;// 交易貨币
	public String market_value;// 市值
	public String profit_amount;// 浮动盈亏
	public String profit_ratio;// 盈亏比例
	public String position_amount;// 可用数量
	public String cost_price;// 买入平均价
	public String current_price;// 现价
	public String product_code;
	public String exchange;

	public CNTradeInfoModel() {
		super();
	}
	
	/**
	 * Parameters follow field order, so the last two arguments are product_code then exchange.
	 */
	public CNTradeInfoModel(String product_name, String currency,
							String market_value, String profit_amount,
							String profit_ratio, String position_amount,
							String cost_price, String current_price,
							String product_code, String exchange) {
		super();
		this.product_name = product_name;
		this.currency = currency;
		this.market_value = market_value;
		this.profit_amount = profit_amount;
		this.profit_ratio = profit_ratio;
		this.position_amount = position_amount;
		this.cost_price = cost_price;
		this.current_price = current_price;
		this.product_code = product_code;
		this.exchange = exchange;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getCurrency() {
		return currency;
	}

	public String getMarket_value() {
		return market_value;
	}

	public void setMarket_value(String market_value) {
		this.market_value = market_value;
	}
	
	/**
	 * Replaces only the price string; no dependent value is recalculated here.
	 */
	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}
	
	public String getProfit_amount() {
		return profit_amount;
	}

	public String getProfit_ratio() {
		return profit_ratio;
	}

	public String getPosition_amount() {
		return position_amount;
	}

	public String getCost_price() {
		return cost_price;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	
	public String getExchange() {
		return exchange;
	}
}
