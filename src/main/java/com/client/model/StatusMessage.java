/*
 * Status text and message pair delivered through MessageHandler.handleStatusMessage.
 */
package com.client.model;

/**
 * 状态消息对象
 * 
 * 
 */
public final class StatusMessage {
	/**
	 * 状态
	 */
	private String status;
	/**
	 * 消息
	 */
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Renders "status=X msg=Y " with a trailing space; null fields appear as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("status=").append(this.status).append(" ");
		sb.append("msg=").append(this.msg).append(" ");
		return sb.toString();
	}

}
