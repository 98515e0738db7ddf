/*
 * Mutable holder pairing an integer request type with the array of topic parameters to subscribe
 * to or query.
 */
package com.client.api;

/**
 * 
 * 订阅请求
 * 
 */
public final class SubscribeRequest {
	/**
	 * 订阅或查询Bean
	 */
	private TopicSubscription[] subscribeOrQueryBean;

	public TopicSubscription[] getSubscribeOrQueryBean() {
		return subscribeOrQueryBean;
	}

	/**
	 * Stores the caller's array reference directly, so later changes to that array show through
	 * the getter.
	 */
	public void setSubscribeOrQueryBean(
			TopicSubscription[] subscribeOrQueryBean) {
		this.subscribeOrQueryBean = subscribeOrQueryBean;
	}

	/**
	 * 请求类型
	 */
	private int requestType;

	/**
	 * @return the requestType
	 */
	public int getRequestType() {
		return requestType;
	}

	/**
	 * @param requestType
	 *            the requestType to set
	 */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
}
