/*
 * Error code and message pair passed to MessageHandler.handleErrorResult; toString renders both.
 */
package com.client.model;

/**
 * 错误消息对象
 * 
 */
public final class ErrorResult {
	/**
	 * 代码
	 */
	private String code;
	/**
	 * 错误消息
	 */
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Produces "code=X msg=Y " with a trailing space; null fields print as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("code=").append(this.code).append(" ");
		sb.append("msg=").append(this.msg).append(" ");
		return sb.toString();
	}

}
