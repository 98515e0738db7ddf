/*
 * Delivers one message to registered listeners on its own thread. The message type chosen by the
 * caller selects how the JSON text becomes a model object and which MessageHandler callback
 * receives it. Listeners are visited from last to first, and entries that are not MessageHandler
 * instances are passed over. A semaphore shared between dispatchers limits how many deliver at the
 * same time to the number of permits it was created with.
 */
package com.d.a.net;

import com.client.api.MessageHandler;
import com.client.model.ErrorResult;
import com.client.model.KeyMessage;
import com.client.model.SessionInfo;
import com.client.model.StatusMessage;
import com.client.util.JsonParser;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class MessageDispatcher extends Thread {
    /**
     * Acquired before delivery and released after the switch; an interrupt while waiting to
     * acquire skips delivery and goes straight to the outer catch.
     */
    Semaphore semaphore;
    
    public MessageDispatcher(int messageType, String message, ArrayList listeners, Semaphore semaphore)
    {
    	this.messageType=messageType;
    	this.message=message;
    	this.listeners=listeners;
    	this.semaphore=semaphore;
    }
    
    @Override
	public final void run() {
		try {
			semaphore.acquire();
			// Types 0 to 6 go to the session info, subscribe response, query result, error,
			// status, subscribe result and key message callbacks; any other value delivers
			// nothing.
			switch (this.messageType) {
			case 0:
				System.out.println("LOGIN_MSG:" + this.message);
				for (int i = this.listeners.size() - 1; i >= 0; i--) {
					if ((this.listeners.get(i) instanceof MessageHandler)) {
						// Parsing happens per listener, and any failure only skips that listener's
						// callback.
						try {
							MessageHandler handler = (MessageHandler) this.listeners.get(i);
							String json = this.message;
							Map map = (Map) new JsonParser().parse(json);
							SessionInfo session = new SessionInfo();
							session.setCid((String) map.get("cid"));
							session.setId((String) map.get("id"));
							session.setName((String) map.get("name"));
							// Numeric fields are cast to Long and narrowed with intValue; a
							// missing or differently typed field throws, and that listener gets no
							// session info.
							session.setRc(((Long) map.get("rc"))
									.intValue());
							session.setRecv_timer(((Long) map
									.get("recv_timer")).intValue());
							session.setReset_timer(((Long) map
									.get("reset_timer")).intValue());
							session.setSend_timer_expire(((Long) map
									.get("send_timer_expire"))
									.intValue());
							session.setSid((String) map.get("sid"));
							handler.handleSessionInfo(session);
						} catch (Exception e) {
						}
					} else {
						this.listeners.get(i);
					}
				}
				break;
			case 1:
				System.out.println("SUB_MSG:" + this.message);
				for (int i = this.listeners.size() - 1; i >= 0; i--) {
					if ((this.listeners.get(i) instanceof MessageHandler)) {
						try {
							MessageHandler handler = (MessageHandler) this.listeners.get(i);
							String json = this.message;
							handler.handleSubscribeResponse(ResponseParser.parseSubscribe(json));
						} catch (Exception e) {
						}
					} else {
						this.listeners.get(i);
					}
				}
				break;
			case 2:
				// Query results are delivered without a console line.
				for (int i = this.listeners.size() - 1; i >= 0; i--) {
					if ((this.listeners.get(i) instanceof MessageHandler)) {
						try {
							MessageHandler handler = (MessageHandler) this.listeners.get(i);
							String json = this.message;
							handler.handleQueryResult(ResponseParser.parseQuery(json));
						} catch (Exception e) {
						}
					} else {
						this.listeners.get(i);
					}
				}
				break;
			case 3:
				System.out.println("EXCEPTION_MSG:" + this.message);
				for (int i = this.listeners.size() - 1; i >= 0; i--) {
					if ((this.listeners.get(i) instanceof MessageHandler)) {
						try {
							MessageHandler handler = (MessageHandler) this.listeners.get(i);
							String json = this.message;
							Map map = (Map) new JsonParser().parse(json);
							ErrorResult error = new ErrorResult();
							// Here rc is read as a string, unlike the numeric rc of the login
							// message, so {"rc":"-1001","desc":"..."} gives code -1001.
							error.setCode((String) map.get("rc"));
							error.setMsg((String) map.get("desc"));
							handler.handleErrorResult(error);
						} catch (Exception e) {
						}
					} else {
						this.listeners.get(i);
					}
				}
				break;
			case 4:
				System.out.println("CONNECTION_STATUS_MSG:" + this.message);
				for (int i = this.listeners.size() - 1; i >= 0; i--) {
					if ((this.listeners.get(i) instanceof MessageHandler)) {
						try {
							MessageHandler handler = (MessageHandler) this.listeners.get(i);
							String json = this.message;
							Map map = (Map) new JsonParser().parse(json);
							StatusMessage status = new StatusMessage();
							status.setMsg((String) map.get("msg"));
							status.setStatus((String) map.get("status"));
							handler.handleStatusMessage(status);
						} catch (Exception e) {
						}
					} else {
						this.listeners.get(i);
					}
				}
				break;
			case 5:
				System.out.println("QUERY_CONFIRM_MSG:" + this.message);
				for (int i = this.listeners.size() - 1; i >= 0; i--) {
					if ((this.listeners.get(i) instanceof MessageHandler)) {
						try {
							MessageHandler handler = (MessageHandler) this.listeners.get(i);
							String json = this.message;
							handler.handleSubscribeResult(ResponseParser.parseEnable(json));
						} catch (Exception e) {
						}
					} else {
						this.listeners.get(i);
					}
				}
				break;
			case 6:
				System.out.println("DEBUG_MSG:" + this.message);
				for (int i = this.listeners.size() - 1; i >= 0; i--) {
					if ((this.listeners.get(i) instanceof MessageHandler)) {
						try {
							MessageHandler handler = (MessageHandler) this.listeners.get(i);
							String json = this.message;
							Map map = (Map) new JsonParser().parse(json);
							KeyMessage msg = new KeyMessage();
							msg.setKey((String) map.get("key"));
							msg.setMsg((String) map.get("msg"));
							handler.handleKeyMessage(msg);
						} catch (Exception e) {
						}
					} else {
						this.listeners.get(i);
					}
				}
			}

			// Every per-listener failure is caught inside the switch, so such failures do not skip
			// this release.
			semaphore.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
	private int messageType;

	private String message;

	/**
	 * Raw list; each element is checked with instanceof before use.
	 */
	private ArrayList listeners;
}
