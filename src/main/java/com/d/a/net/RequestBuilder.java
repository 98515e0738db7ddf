/*
 * Builds subscribe or unsubscribe request JSON by string concatenation. The channel's name, sid
 * and cid are followed by one "sub" entry per topic. Each entry holds the topic, either an empty
 * param or a fids array split from the comma-separated field list, and enable true or false.
 */
package com.d.a.net;

import com.client.api.TopicSubscription;
import com.fensara.client.core.ChannelInfo;

public final class RequestBuilder {
	/**
	 * 创建SubscribeRequest请求
	 * 
	 * @param tSubs
	 *            the topics to subscribe or unsubscribe
	 * @param channelInfo
	 *            the channel of the session
	 * @param isSubscribe
	 *            true to subscribe, false to unsubscribe
	 * @return the request json
	 */
	public static String buildSubscribe(TopicSubscription[] tSubs, ChannelInfo channelInfo, boolean isSubscribe) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"id\":\"data\",");
		sb.append("\"name\":");
		sb.append(channelInfo.getName());
		sb.append(",\"sid\":");
		sb.append(channelInfo.getSid());
		sb.append(",\"cid\":");
		sb.append(channelInfo.getCid());
		sb.append(",\"sub\":[");
		for (int i = 0; i < tSubs.length; i++) {
			// Example: topic T with fields "p,q" and isSubscribe true gives
			// {"tpc":"T","param":{"fids":["p","q"]},"enable":true}; an empty tSubs gives "sub":[].
			if (tSubs[i].getFileds().length() == 0 || tSubs[i].getFileds().toLowerCase().equals("null")) {
				sb.append("{\"tpc\":\"");
				sb.append(tSubs[i].getTopicName());
				sb.append("\",\"param\":\"\"");
			} else {
				sb.append("{\"tpc\":\"");
				sb.append(tSubs[i].getTopicName());
				sb.append("\",");
				sb.append("\"param\":{\"fids\":[");
				for (int j = 0; j < tSubs[i].getFileds().split(",").length; j++) {
					if (j < tSubs[i].getFileds().split(",").length - 1) {
						sb.append("\"");
						sb.append(tSubs[i].getFileds().split(",")[j]);
						sb.append("\",");
					} else {
						sb.append("\"");
						sb.append(tSubs[i].getFileds().split(",")[j]);
						sb.append("\"]}");
					}
				}
			}
			sb.append(",");
			sb.append("\"enable\":");
			if (isSubscribe) {
				sb.append("true");
			} else {
				sb.append("false");
			}
			// Only the last entry closes without a trailing comma, so the array stays valid JSON.
			if (i == tSubs.length - 1) {
				sb.append("}");
			} else {
				sb.append("},");
			}
		}
		sb.append("]}");
		return sb.toString();
	}
}
