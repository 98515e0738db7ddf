/*
 * Reply to a subscribe request: an id and an array of ReturnValue entries, exposed through getVal
 * and setVal.
 */
package com.client.model;

/**
 * 订阅请求返回对象
 * 
 * 
 */
public final class SubscribeResult {
	/**
	 * 应答Id
	 */
	private String id;
	/**
	 * 订阅返回值
	 */
	private ReturnValue[] values;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ReturnValue[] getVal() {
		return values;
	}

	public void setVal(ReturnValue[] values) {
		this.values = values;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=").append(this.id).append(" ");
		// values must be set; an empty array prints only the id, and each entry adds rc, tpc, day
		// and page but not the enable flag.
		for (int i = 0; i < values.length; i++) {
			sb.append("rc=").append(values[i].getRc()).append(" ");
			sb.append("tpc=").append(values[i].getTpc()).append(" ");
			sb.append("day=").append(values[i].getDay()).append(" ");
			sb.append("page=").append(values[i].getPage()).append(" ");
		}
		return sb.toString();
	}

}
