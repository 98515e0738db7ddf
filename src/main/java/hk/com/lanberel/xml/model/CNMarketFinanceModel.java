/*
 * Carries one row made of a title and two string values, plus either an isNumber flag or a summary
 * title, depending on which constructor built it.
 */
package hk.com.lanberel.xml.model;

public class CNMarketFinanceModel
{

	public String		title;
	public String		value1;
	public String		value2;
	public Boolean		isNumber;
	public String		summaryTitle;	

	public CNMarketFinanceModel()
	{
		
	}

	public CNMarketFinanceModel(String title, String value1, String value2, Boolean isNumber)
	{
		super();
		this.title = title;
		this.value1 = value1;
		this.value2 = value2;
		this.isNumber = isNumber;
	}
	
	/**
	 * This constructor leaves isNumber null, so getIsNumber() can return null, and unboxing that
	 * into a boolean throws.
	 */
	public CNMarketFinanceModel(String title, String value1, String value2, String summaryTitle)
	{
		super();
		this.title = title;
		this.value1 = value1;
		this.value2 = value2;
		this.summaryTitle = summaryTitle;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getValue1()
	{
		return value1;
	}
	
	public String getValue2()
	{
		return value2;
	}

	public Boolean getIsNumber()
	{
		return isNumber;
	}
	
	public String getSummaryTitle()
	{
		return summaryTitle;
	}
	
}
