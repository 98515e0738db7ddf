/*
 * Holds one contract summary row, a product name and four figures, as unparsed strings set through
 * the constructor or the public fields and read back through getters.
 */
package hk.com.lanberel.xml.model;

public class ContractSummaryModel {
	public String product_name;
	public String last_day_data;
	public String long_stock_data;
	public String short_stock_data;
	public String net_stock_data;
	
	public ContractSummaryModel() {
		super();
	}

	/**
	 * Assigns the arguments in the order the fields are declared; the no-argument constructor
	 * leaves all five null.
	 */
	public ContractSummaryModel(String product_name, String last_day_data,
			String long_stock_data, String short_stock_data,
			String net_stock_data) {
		super();
		this.product_name = product_name;
		this.last_day_data = last_day_data;
		this.long_stock_data = long_stock_data;
		this.short_stock_data = short_stock_data;
		this.net_stock_data = net_stock_data;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getLast_day_data() {
		return last_day_data;
	}

	public String getLong_stock_data() {
		return long_stock_data;
	}

	public String getShort_stock_data() {
		return short_stock_data;
	}

	public String getNet_stock_data() {
		return net_stock_data;
	}

}
