/*
 * Entry point that owns the Session and two senders. login builds the login JSON and sends it
 * through UrlConnector, which opens a new connection on each call. send turns a SubscribeRequest
 * into subscribe, unsubscribe or query JSON and hands it to RequestSender. Status and error
 * notices reach the INotifiable registered in the constructor through the session's notifier. send
 * refuses to run while status is negative, so setStatus, directly or through
 * Session.setPMPConnectionStatus, must first set a value of zero or more.
 */
package com.d.a.net;

import com.client.api.ConnectionControl;
import com.client.api.ConnectionControl.ConnectionState;
import com.client.api.SubscribeRequest;
import com.client.api.TopicSubscription;
import com.fensara.client.core.ChannelInfo;
import com.fensara.client.core.LoginInfo;
import com.fensara.client.core.PmpException;
import com.fensara.client.core.Session;
import com.fensara.client.notify.INotifiable;
import com.fensara.client.notify.Notifier;

import org.json.JSONObject;

/**
 * a pmp client for connect pmp server
 */
public final class PmpClient implements ConnectionControl {
	private UrlConnector connector = null;
	private RequestSender sender = null;
	private Session session = null;
	/**
	 * -1 means not logged in; send throws while the value stays negative.
	 */
	private int status = -1;
	/**
	 * Separate from session.notifier and never set by the constructor, so getNotifier returns null
	 * until setNotifier is called.
	 */
	private Notifier notifier;

	public PmpClient(String url, INotifiable cc) throws PmpException {
		session = new Session(this);
		session.serverUrl = url;
		// Mode 2 makes login send its param as a raw JSON object and skips the gap timeout check
		// in MessageWriter.
		session.protocolMode = 2;
		session.notifier.addListener(cc);// add listener

		// Both get the same url and session; UrlConnector only stores them and connects when send
		// is called.
		this.connector = new UrlConnector(url, this.session);
		this.sender = new RequestSender(url, this.session);
	}

	@Override
	public final void setConnectionTimeout(int connectionTimeout) {
		session.setConnectionTimeout(connectionTimeout);
	}

	@Override
	public final void setStatus(int status) {
		this.status = status;
	}

	@Override
	public final int getStatus() {
		return this.status;
	}

	/**
	 * login to pmp server
	 * 
	 * @param userName
	 *            user's account name
	 * @param pwdCode
	 *            user's password
	 * @throws PmpException
	 */
	public final void login(String userName, String pwdCode) throws PmpException {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setId("login");
		loginInfo.setName(userName);
		loginInfo.setPwd(pwdCode);
		String param = "long";
		loginInfo.setParam(param);
		// Always true for clients built by this constructor, since protocolMode is fixed to 2
		// above.
		if (session.protocolMode > 0) {
			// Replaces "long"; this inner JSON is sent as the param object, not as a string.
			loginInfo.setParam("{\"ct\":\"s\",\"head\":\"d\"}");
		}
		// 构建json串
		String msg = "{"
				+ "\"id\":\""
				+ loginInfo.getId()
				+ "\","
				+ "\"name\":"
				+ JSONObject.quote(loginInfo.getName())
				+ ","
				+ "\"pwd\":"
				+ JSONObject.quote(loginInfo.getPwd())
				+ ","
				+ "\"param\":"
				+ (session.protocolMode > 0 ? loginInfo.getParam() : JSONObject.quote(loginInfo.getParam())) + "}";
		// name and pwd go through JSONObject.quote, so a name a"b is written as "name":"a\"b".
		// param is quoted only when protocolMode <= 0.
		this.connector.send(msg);
	}

	/**
	 * connect to PMP server to get data.Data will return asynchronously via
	 * client's listener
	 * 
	 * @param dataRequest
	 *            a request param
	 */
	public final void send(SubscribeRequest dataRequest) throws PmpException {
		if (this.status < 0) {
			session.notifyStatus(ConnectionState.S_Init,
					"you must login before send message to PMPException server!", true);
			throw new PmpException("you must login before send message to PMPException server!");
		}
		if (dataRequest.getSubscribeOrQueryBean().length < 0) {
			throw new PmpException("must fill query or subscribe data!");
		}
		String msg = "";// json查询字符串
		// 得到查询数据
		if (dataRequest.getRequestType() == 1) {
			msg = RequestBuilder.buildSubscribe(dataRequest.getSubscribeOrQueryBean(), session.channel,
					true);
			this.sender.send(msg);
		} else if (dataRequest.getRequestType() == 2) {
			msg = RequestBuilder.buildSubscribe(dataRequest.getSubscribeOrQueryBean(), session.channel,
					false);
			this.sender.send(msg);
		} else if (dataRequest.getRequestType() == 3) {
			TopicSubscription[] querys = dataRequest.getSubscribeOrQueryBean();
			ChannelInfo channel = session.channel;// 包含name,sid,cid 信息
			StringBuilder sb = new StringBuilder();
			sb.append("{\"id\":\"data\",");
			sb.append("\"name\":");
			// name, sid and cid are appended as their stored text with no quotes added, the same
			// way RequestBuilder writes them.
			sb.append(channel.getName());
			sb.append(",\"sid\":");
			sb.append(channel.getSid());
			sb.append(",\"cid\":");
			sb.append(channel.getCid());
			sb.append(",\"qry\":[");
			for (int i = 0; i < querys.length; i++) {
				// An empty field list or "null" in any case gives "param":"". Otherwise the list
				// is split on commas, so "a,b" becomes {"fids":["a","b"]}.
				if (querys[i].getFileds().length() == 0 || querys[i].getFileds().toLowerCase().equals("null")) {
					sb.append("{\"tpc\":\"");
					sb.append(querys[i].getTopicName());
					sb.append("\",\"param\":\"\"");
				} else {
					sb.append("{\"tpc\":\"");
					sb.append(querys[i].getTopicName());
					sb.append("\",");
					sb.append("\"param\":{\"fids\":[");
					for (int j = 0; j < querys[i].getFileds().split(",").length; j++) {
						if (j < querys[i].getFileds().split(",").length - 1) {
							sb.append("\"");
							sb.append(querys[i].getFileds().split(",")[j]);
							sb.append("\",");
						} else {
							sb.append("\"");
							sb.append(querys[i].getFileds().split(",")[j]);
							sb.append("\"]}");
						}
					}
				}
				// Each entry ends with day and page. Example: two topics give
				// [{..,"day":d,"page":p},{..,"day":d,"page":p}], with a comma only between
				// entries.
				sb.append(",");
				sb.append("\"day\":");
				sb.append(querys[i].getDayNumber());
				sb.append(",");
				sb.append("\"page\":");
				sb.append(querys[i].getPageNumber());
				if (i == querys.length - 1) {
					sb.append("}");
				} else {
					sb.append("},");
				}
			}
			sb.append("]}");
			msg = sb.toString();
			this.sender.send(msg);
		}
	}

	/**
	 * @return the notifier
	 */
	public final Notifier getNotifier() {
		return notifier;
	}

	/**
	 * @param notifier
	 *            the notifier to set
	 */
	public final void setNotifier(Notifier notifier) {
		this.notifier = notifier;
	}

}
