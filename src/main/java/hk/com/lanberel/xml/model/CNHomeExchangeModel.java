/*
 * Holds one exchange's settings as strings: market and exchange values, market depth and broker
 * queue values, four entitlement values and a price quote URL. Values arrive through the
 * nine-argument constructor, the setters, or direct writes to the public fields, and the getters
 * return them unchanged. Nothing is parsed or checked.
 */
package hk.com.lanberel.xml.model;

public class CNHomeExchangeModel
{
	public String	market;
	public String	exchange;
	public String	market_depth;
	public String	broker_queue;
	/**
	 * The four entitlement fields are raw strings; this class gives them no meaning.
	 */
	public String	pricequote_entitlement;
	public String	list_entitlement;
	public String	portfolio_entitlement;
	public String	watchlist_entitlement;
	/**
	 * Stored exactly as given; the URL syntax is not checked.
	 */
	public String	price_quote_url;
	
	/**
	 * Leaves every field null until a setter or a direct assignment fills it.
	 */
	public CNHomeExchangeModel()
	{
		
	}
	
	/**
	 * The arguments are positional and all Strings, so the compiler accepts them in any order.
	 * Callers must follow the parameter list exactly, for example pricequote_entitlement fifth and
	 * price_quote_url last.
	 */
	public CNHomeExchangeModel(String market, String exchange, String market_depth, String broker_queue, String pricequote_entitlement,
		String list_entitlement, String portfolio_entitlement, String watchlist_entitlement, String price_quote_url)
	{
		super();
		this.market = market;
		this.exchange = exchange;
		this.market_depth = market_depth;
		this.broker_queue = broker_queue;
		this.pricequote_entitlement = pricequote_entitlement;
		this.list_entitlement = list_entitlement;
		this.portfolio_entitlement = portfolio_entitlement;
		this.watchlist_entitlement = watchlist_entitlement;
		this.price_quote_url = price_quote_url;
	}
	
	public String getMarket()
	{
		return market;
	}
	
	public void setMarket(String market)
	{
		this.market = market;
	}
	
	public String getExchange()
	{
		return exchange;
	}
	
	public void setExchange(String exchange)
	{
		this.exchange = exchange;
	}
	
	public String getMarket_depth()
	{
		return market_depth;
	}
	
	public void setMarket_depth(String market_depth)
	{
		this.market_depth = market_depth;
	}
	
	public String getBroker_queue()
	{
		return broker_queue;
	}
	
	public void setBroker_queue(String broker_queue)
	{
		this.broker_queue = broker_queue;
	}
	
	public String getPricequote_entitlement()
	{
		return pricequote_entitlement;
	}
	
	public void setPricequote_entitlement(String pricequote_entitlement)
	{
		this.pricequote_entitlement = pricequote_entitlement;
	}
	
	public String getList_entitlement()
	{
		return list_entitlement;
	}
	
	public void setList_entitlement(String list_entitlement)
	{
		this.list_entitlement = list_entitlement;
	}
	
	public String getPortfolio_entitlement()
	{
		return portfolio_entitlement;
	}
	
	public void setPortfolio_entitlement(String portfolio_entitlement)
	{
		this.portfolio_entitlement = portfolio_entitlement;
	}
	
	public String getWatchlist_entitlement()
	{
		return watchlist_entitlement;
	}
	
	public void setWatchlist_entitlement(String watchlist_entitlement)
	{
		this.watchlist_entitlement = watchlist_entitlement;
	}
	
	public String getPrice_quote_url()
	{
		return price_quote_url;
	}
	
	public void setPrice_quote_url(String price_quote_url)
	{
		this.price_quote_url = price_quote_url;
	}

}
