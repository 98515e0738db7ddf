/*
 * Parameters for one topic in a subscribe or query request: topic name, trading day, page number
 * and a string of fields, with plain getters and setters and no validation.
 */
package com.client.api;

/**
 * 订阅或查询参数
 * 
 */
public final class TopicSubscription {
	/**
	 * 主题名字
	 */
	private String topicName;

	/**
	 * 交易日期
	 */
	private int dayNumber;
	/**
	 * 页号
	 */
	private int pageNumber;

	/**
	 * 行情字段
	 */
	private String fileds;

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getFileds() {
		return fileds;
	}

	/**
	 * Nothing is checked here, so a null or empty field string passes through unchanged.
	 */
	public void setFileds(String fileds) {
		this.fileds = fileds;
	}

}
