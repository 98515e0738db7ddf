/*
 * Declares the message that a network request or reply travels as. It carries routing numbers
 * (function id, system and subsystem numbers, security type, sender id) and a body held as bytes
 * with its own charset. It also holds attached datasets, a BizPacket, and reply details such as
 * event id and type, error number and text, and return code. Event, error, return-code, style and
 * mark values can only be read through this interface.
 */
package com.wellebex.net.message;

import com.wellebex.dataset.api.DatasetCounter;
import com.wellebex.net.packet.BizPacket;

public interface MessagePacket {

	public abstract int getFunctionId();

	public abstract void setFunctionId(int functionId);

	public abstract int getSystemNo();

	public abstract void setSystemNo(int systemNo);

	public abstract int getSubSystemNo();

	public abstract void setSubSystemNo(int subSystemNo);

	public abstract int getSafeType();

	public abstract void setSafeType(int safeType);

	public abstract int getSenderId();

	public abstract void setSenderId(int senderId);

	public abstract void setIDatasets(DatasetCounter datasets);

	public abstract DatasetCounter getIDatasets();

	public abstract void setBizPacket(BizPacket packet);

	public abstract BizPacket getBizPacket();

	/**
	 * Read through getMessageBody but written through setMsgBody, so search for both names when
	 * tracing the body.
	 */
	public abstract byte[] getMessageBody();

	public abstract void setMsgBody(byte body[]);

	public abstract int getEventId();

	public abstract int getEventType();

	public abstract String getErrorNo();

	public abstract String getErrorInfo();

	public abstract void setPriority(int priority);

	public abstract int getReturnCode();

	public abstract void setQuoteMultiSubscribe(String quoteSubscribe);

	public abstract String getStyle();

	public abstract void setTradeMessage(String tradeMessage);

	public abstract void setCustonSubFunctionNo(String subFunctionNo);

	public abstract void setCustomTradeQueryTag(boolean t);

	public abstract void setCharset(String charset);

	public abstract void setMsgBodyCharset(String charset);

	public abstract String getMsgBodyCharset();

	public abstract void setCanRetrySend(boolean canRetry);

	public abstract void setToken(String token);

	public abstract String getToken();

	public abstract String getMarkID();

	public abstract void setEventTimeOut(int seconds);

	public abstract int getEventTimeOut();
}
