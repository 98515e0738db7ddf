/*
 * Pushed subscription data: an id plus SubscribeReturnValue entries, each with its own ItemValue
 * array; toString flattens them all onto one line.
 */
package com.client.model;

/**
 * 订阅推送对象
 * 
 */
public final class SubscribeResponse {
	/**
	 * id
	 */
	private String id;
	/**
	 * 订阅请求返回值对象
	 */
	private SubscribeReturnValue[] subscribeReturnValues;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SubscribeReturnValue[] getSubscribeReturnValues() {
		return subscribeReturnValues;
	}

	public void setSubscribeReturnValues(
			SubscribeReturnValue[] subscribeReturnValues) {
		this.subscribeReturnValues = subscribeReturnValues;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=").append(this.id).append(" ");
		// Requires subscribeReturnValues to be set: null throws NullPointerException, while an
		// empty array prints just "id=X ".
		for (int i = 0; i < subscribeReturnValues.length; i++) {
			sb.append("rc=").append(subscribeReturnValues[i].getRc()).append(
					" ");
			sb.append("tpc=").append(subscribeReturnValues[i].getTpc()).append(
					" ");
			// Unlike QueryResult, only rc and tpc are printed per entry, with no day or page, and
			// each item array must be non-null. One entry with one item gives "id=7 rc=0 tpc=T
			// fmt=F item=1 page=2 val=3.5 ".
			ItemValue[] values = subscribeReturnValues[i].getItem();
			for (int j = 0; j < values.length; j++) {
				sb.append("fmt=").append(values[j].getFmt()).append(" ");
				sb.append("item=").append(values[j].getItem()).append(" ");
				sb.append("page=").append(values[j].getPage()).append(" ");
				sb.append("val=").append(values[j].getVal()).append(" ");
			}
		}
		return sb.toString();
	}

}
