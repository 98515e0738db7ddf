/*
 * Carries the result of one quote-server exchange through the MessagePacket interface: the
 * function number, the raw answer bytes or an error number and text, and the request packet being
 * answered. Most setters only store their value. Success or failure is read off errorNo: the
 * byte-body constructor leaves it at "0" and the error constructor sets it.
 */
package com.wellebex.net.message;

import com.wellebex.dataset.api.DatasetCounter;
import com.wellebex.net.packet.BizPacket;

/**
 * One answer from the quote server: the function number it answers and the answer bytes, or an
 * error number and text when the exchange failed.
 */
public final class QuoteMessagePacket implements MessagePacket {

	private int functionId;
	private int systemNo;
	private int subSystemNo;
	private int safeType;
	private int senderId;
	private int priority;
	private int eventTimeOut;
	private DatasetCounter datasets;
	private BizPacket bizPacket;
	private byte[] body;
	/**
	 * Starts at "0", which getReturnCode reads as success.
	 */
	private String errorNo = "0";
	/**
	 * Stays empty unless the error constructor sets it.
	 */
	private String errorInfo = "";
	/**
	 * Both charsets default to UTF-8. Only the body charset has a getter here.
	 */
	private String charset = "UTF-8";
	private String bodyCharset = "UTF-8";
	private String token;
	private String quoteSubscribe;
	private String tradeMessage;
	private String subFunctionNo;
	private boolean customTradeQueryTag;
	private boolean canRetry;

	/**
	 * Leaves errorNo at "0" and errorInfo empty, so a received frame counts as success whatever
	 * its bytes hold.
	 */
	public QuoteMessagePacket(int functionId, byte[] body) {
		this.functionId = functionId;
		this.body = body;
	}

	/**
	 * The body stays null here, so getMessageBody returns null for error answers.
	 */
	public QuoteMessagePacket(int functionId, String errorNo, String errorInfo) {
		this.functionId = functionId;
		this.errorNo = errorNo;
		this.errorInfo = errorInfo;
	}

	@Override
	public int getFunctionId() {
		return functionId;
	}

	@Override
	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	@Override
	public int getSystemNo() {
		return systemNo;
	}

	@Override
	public void setSystemNo(int systemNo) {
		this.systemNo = systemNo;
	}

	@Override
	public int getSubSystemNo() {
		return subSystemNo;
	}

	@Override
	public void setSubSystemNo(int subSystemNo) {
		this.subSystemNo = subSystemNo;
	}

	@Override
	public int getSafeType() {
		return safeType;
	}

	@Override
	public void setSafeType(int safeType) {
		this.safeType = safeType;
	}

	@Override
	public int getSenderId() {
		return senderId;
	}

	@Override
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	@Override
	public void setIDatasets(DatasetCounter datasets) {
		this.datasets = datasets;
	}

	@Override
	public DatasetCounter getIDatasets() {
		return datasets;
	}

	@Override
	public void setBizPacket(BizPacket packet) {
		this.bizPacket = packet;
	}

	@Override
	public BizPacket getBizPacket() {
		return bizPacket;
	}

	@Override
	public byte[] getMessageBody() {
		return body;
	}

	@Override
	public void setMsgBody(byte[] body) {
		this.body = body;
	}

	/**
	 * The event id and the function number are the same value, so setFunctionId changes both.
	 */
	@Override
	public int getEventId() {
		return functionId;
	}

	/**
	 * Always 0 for these packets.
	 */
	@Override
	public int getEventType() {
		return 0;
	}

	@Override
	public String getErrorNo() {
		return errorNo;
	}

	@Override
	public String getErrorInfo() {
		return errorInfo;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Compares the exact text: "0" gives 0, while "-1" or " 0" gives -1. A null errorNo also gives
	 * -1, because equals is called on the literal.
	 */
	@Override
	public int getReturnCode() {
		return "0".equals(errorNo) ? 0 : -1;
	}

	@Override
	public void setQuoteMultiSubscribe(String quoteSubscribe) {
		this.quoteSubscribe = quoteSubscribe;
	}

	/**
	 * The constant "quote" marks every instance as a quote packet.
	 */
	@Override
	public String getStyle() {
		return "quote";
	}

	@Override
	public void setTradeMessage(String tradeMessage) {
		this.tradeMessage = tradeMessage;
	}

	@Override
	public void setCustonSubFunctionNo(String subFunctionNo) {
		this.subFunctionNo = subFunctionNo;
	}

	@Override
	public void setCustomTradeQueryTag(boolean t) {
		this.customTradeQueryTag = t;
	}

	@Override
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public void setMsgBodyCharset(String charset) {
		this.bodyCharset = charset;
	}

	@Override
	public String getMsgBodyCharset() {
		return bodyCharset;
	}

	@Override
	public void setCanRetrySend(boolean canRetry) {
		this.canRetry = canRetry;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return token;
	}

	/**
	 * Not stored: each call reads the current mark id from NetConfig.
	 */
	@Override
	public String getMarkID() {
		return com.wellebex.net.config.NetConfig.getInstance().getMarkId();
	}

	/**
	 * Stored and returned unchanged, and 0 until set.
	 */
	@Override
	public void setEventTimeOut(int seconds) {
		this.eventTimeOut = seconds;
	}

	@Override
	public int getEventTimeOut() {
		return eventTimeOut;
	}
}
