package com.client.model;

/**
 * Holds the session parameters passed to MessageHandler.handleSessionInfo.
 */
public final class SessionInfo {
	/**
	 * ID
	 */
	private String id;
	/**
	 * session id ，处理sessionInfo的sessionID
	 */
	private String sid;
	/**
	 * 发送超时时间
	 */
	private int sendTimerExpire;
	/**
	 * 名字
	 */
	private String name;
	/**
	 * 重置时间
	 */
	private int resetTimer;
	/**
	 * 接收超时时间
	 */
	private int recvTimer;
	/**
	 * 客户端ID
	 */
	private String cid;
	/**
	 * 返回代码
	 */
	private int rc;

	/**
	 * Access method for the id property.
	 * 
	 * @return the current value of the id property
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param aId
	 *            the new value of the id property
	 */
	public void setId(String aId) {
		id = aId;
	}

	/**
	 * Access method for the sid property.
	 * 
	 * @return the current value of the sid property
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * Sets the value of the sid property.
	 * 
	 * @param aSid
	 *            the new value of the sid property
	 */
	public void setSid(String aSid) {
		sid = aSid;
	}

	/**
	 * Access method for the name property.
	 * 
	 * @return the current value of the name property
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param aName
	 *            the new value of the name property
	 */
	public void setName(String aName) {
		name = aName;
	}

	/**
	 * Access method for the cid property.
	 * 
	 * @return the current value of the cid property
	 */
	public String getCid() {
		return cid;
	}

	/**
	 * Sets the value of the cid property.
	 * 
	 * @param aCid
	 *            the new value of the cid property
	 */
	public void setCid(String aCid) {
		cid = aCid;
	}

	/**
	 * Access method for the sendTimerExpire property.
	 * 
	 * @return the current value of the sendTimerExpire property
	 */
	public int getSend_timer_expire() {
		// The underscore accessor names keep the send_timer_expire spelling, while the field is
		// camelCase, so renaming them changes the visible property name.
		return sendTimerExpire;
	}

	/**
	 * Sets the value of the sendTimerExpire property.
	 * 
	 * @param aSendTimerExpire
	 *            the new value of the sendTimerExpire property
	 */
	public void setSend_timer_expire(int aSendTimerExpire) {
		sendTimerExpire = aSendTimerExpire;
	}

	/**
	 * Access method for the resetTimer property.
	 * 
	 * @return the current value of the resetTimer property
	 */
	public int getReset_timer() {
		// Same underscore naming as the other timer accessors, and the value defaults to zero.
		return resetTimer;
	}

	/**
	 * Sets the value of the resetTimer property.
	 * 
	 * @param aResetTimer
	 *            the new value of the resetTimer property
	 */
	public void setReset_timer(int aResetTimer) {
		resetTimer = aResetTimer;
	}

	/**
	 * Access method for the recvTimer property.
	 * 
	 * @return the current value of the recvTimer property
	 */
	public int getRecv_timer() {
		// The receive timer is stored unchanged, and no unit or range is enforced here.
		return recvTimer;
	}

	/**
	 * Sets the value of the recvTimer property.
	 * 
	 * @param aRecvTimer
	 *            the new value of the recvTimer property
	 */
	public void setRecv_timer(int aRecvTimer) {
		recvTimer = aRecvTimer;
	}

	/**
	 * Access method for the rc property.
	 * 
	 * @return the current value of the rc property
	 */
	public int getRc() {
		// Zero until set.
		return rc;
	}

	/**
	 * Sets the value of the rc property.
	 * 
	 * @param aRc
	 *            the new value of the rc property
	 */
	public void setRc(int aRc) {
		rc = aRc;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Every field is printed in the order id, sid, send_timer_expire, name, reset_timer,
		// recv_timer, cid, rc, each followed by a space, and null strings print as "null".
		sb.append("id=").append(this.id).append(" ");
		sb.append("sid=").append(this.sid).append(" ");
		// The label uses the underscore form to match the accessor names, not the field name.
		sb.append("send_timer_expire=").append(this.sendTimerExpire)
				.append(" ");
		sb.append("name=").append(this.name).append(" ");
		sb.append("reset_timer=").append(this.resetTimer).append(" ");
		sb.append("recv_timer=").append(this.recvTimer).append(" ");
		sb.append("cid=").append(this.cid).append(" ");
		sb.append("rc=").append(this.rc).append(" ");
		return sb.toString();
	}
}
