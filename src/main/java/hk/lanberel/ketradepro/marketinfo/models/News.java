/*
 * Binds one news item from the JSON keys NewsID, Headline, NewsDatetime, Stock and Story. Every
 * getter returns an empty string for a missing value, and the setters let callers fill or override
 * fields after binding. The stock code has no setter.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class News {

	@JsonProperty("NewsID")
	private String id;

	@JsonProperty("Headline")
	private String title;

	@JsonProperty("NewsDatetime")
	private String date;

	@JsonProperty("Stock")
	private String stockCode;

	@JsonProperty("Story")
	private String story;

	public String getId() {
		return id == null ? "" : id;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getDate() {
		return date == null ? "" : date;
	}

	public String getStockCode() {
		return stockCode == null ? "" : stockCode;
	}

	public String getStory() {
		return story == null ? "" : story;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String newsID) {
		this.id = newsID;
	}

	public void setStory(String story) {
		this.story = story;
	}

}
