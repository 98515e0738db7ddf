package com.client.model;

/**
 * 生命周期消息关键字Key
 */
public final class KeyMessage {
	/**
	 * 关键字
	 */
	private String key;
	/**
	 * 应答值
	 */
	private String msg;

	/**
	 * Access method for the key property.
	 * 
	 * @return the current value of the key property
	 */
	public String getKey() {
		// Null until set, and in toString a null key prints as "key=null".
		return key;
	}

	/**
	 * Sets the value of the key property.
	 * 
	 * @param aKey
	 *            the new value of the key property
	 */
	public void setKey(String aKey) {
		key = aKey;
	}

	/**
	 * Access method for the msg property.
	 * 
	 * @return the current value of the msg property
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * Sets the value of the msg property.
	 * 
	 * @param aMsg
	 *            the new value of the msg property
	 */
	public void setMsg(String aMsg) {
		msg = aMsg;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Output has the form "key=K msg=M " with a trailing space.
		StringBuffer attrBuffer = new StringBuffer();
		attrBuffer.append("key=").append(this.key).append(" ");
		attrBuffer.append("msg=").append(this.msg).append(" ");
		return attrBuffer.toString();
	}

}
