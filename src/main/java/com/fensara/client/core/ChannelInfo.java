/*
 * Holds a channel's name, sid and cid, which the request builders write into every data request,
 * plus two timer values. MessageWriter reads sendTimerExpire as the largest gap, in seconds,
 * allowed between received chunks when protocolMode <= 0.
 */
package com.fensara.client.core;

public final class ChannelInfo {
	// user name
	private String name;
	// session id
	private String sid;
	// channel id
	private String cid;
	private int sendTimerExpire;
	private int recvTimer;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getSid() {
		return sid;
	}

	public final void setSid(String sid) {
		this.sid = sid;
	}

	public final String getCid() {
		return cid;
	}

	public final void setCid(String cid) {
		this.cid = cid;
	}

	public final int getSendTimerExpire() {
		return sendTimerExpire;
	}

	public final void setSendTimerExpire(int sendTimerExpire) {
		this.sendTimerExpire = sendTimerExpire;
	}

	public final int getRecvTimer() {
		return recvTimer;
	}

	public final void setRecvTimer(int recvTimer) {
		this.recvTimer = recvTimer;
	}
}
