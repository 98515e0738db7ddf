/*
 * One data item carried inside query and subscribe replies: page and item numbers, a format string
 * and the value kept as text.
 */
package com.client.model;

/**
 * 订阅数据
 * 
 * 
 */
public final class ItemValue {
	/**
	 * 页号
	 */
	private int page;
	/**
	 * 条目号
	 */
	private int item;
	/**
	 * 数据格式
	 */
	private String fmt;
	/**
	 * 数据值
	 */
	private String val;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public String getFmt() {
		return fmt;
	}

	public void setFmt(String fmt) {
		this.fmt = fmt;
	}

	public String getVal() {
		return val;
	}

	/**
	 * The value is held as a String; fmt is kept alongside it and nothing in this class converts
	 * between them.
	 */
	public void setVal(String val) {
		this.val = val;
	}
}
