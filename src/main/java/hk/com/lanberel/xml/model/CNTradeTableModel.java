/*
 * Carries one row of an order table as five display strings with read-only accessors; nothing is
 * parsed or checked.
 */
package hk.com.lanberel.xml.model;

public class CNTradeTableModel {
	public String order_type;
	public String title;
	public String stock_price;
	public String stock_qty;
	public String stock_volmues;
	
	public CNTradeTableModel() {
		super();
	}
	
	/**
	 * The order type comes last in the argument list even though it is the first field, so callers
	 * must pass it fifth.
	 */
	public CNTradeTableModel(String title, String stock_price, String stock_qty, String stock_volmues, String order_type) {
		super();
		this.order_type = order_type;
		this.title = title;
		this.stock_price = stock_price;
		this.stock_qty = stock_qty;
		this.stock_volmues = stock_volmues;
	}
	
	public String getOrderType() {
		return order_type;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getStockPrice() {
		return stock_price;
	}
	
	public String getStockQty() {
		return stock_qty;
	}

	public String getStockVolumes() {
		return stock_volmues;
	}
}
