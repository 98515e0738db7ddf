/*
 * Callback interface, extending BaseHandler, with one method per inbound message type: subscribe
 * results and pushes, key messages, session info, query results, status messages and errors. Every
 * callback except handleErrorResult may throw PmpException.
 */
package com.client.api;

import com.fensara.client.core.PmpException;
import com.market.client.handler.BaseHandler;
import com.client.model.ErrorResult;
import com.client.model.KeyMessage;
import com.client.model.QueryResult;
import com.client.model.SessionInfo;
import com.client.model.StatusMessage;
import com.client.model.SubscribeResponse;
import com.client.model.SubscribeResult;

/**
 * 消息处理接口
 * 
 * 
 */
public interface MessageHandler extends BaseHandler {

	void handleSubscribeResult(SubscribeResult result) throws PmpException;

	/**
	 * 解析消息
	 * 
	 * 
	 * @param message
	 * @throws PmpException
	 */
	void handleKeyMessage(KeyMessage message) throws PmpException;

	void handleSessionInfo(SessionInfo info) throws PmpException;

	/**
	 * Declared without throws PmpException, so implementations cannot throw that checked exception
	 * while handling an error.
	 */
	void handleErrorResult(ErrorResult result);

	void handleQueryResult(QueryResult result) throws PmpException;

	void handleStatusMessage(StatusMessage result) throws PmpException;

	void handleSubscribeResponse(SubscribeResponse message) throws PmpException;
}
