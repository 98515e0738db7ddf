/*
 * Holds the network client's settings in one shared instance that is created eagerly. The settings
 * cover server address lists, host names, client identity strings, protocol type, the Android
 * application context, and the timing values for sockets, events, heartbeats and reply callbacks.
 * Plain getters and setters read and write them without checks. The address lists and the
 * heartbeat array are handed out as the live objects, so callers change them in place. The
 * deprecated weak-network switch turns booleans into heartbeat intervals and passes them on to
 * setHeartIntervalTime.
 */
package com.wellebex.net.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class NetConfig {

	/**
	 * Built when the class loads, so getInstance never returns null and every caller shares one
	 * set of settings.
	 */
	private static NetConfig instance = new NetConfig();

	/**
	 * There is no setter for this list; addresses are added through the list that getNetworkAddrs
	 * returns.
	 */
	private List<Object> networkAddrs = new ArrayList<Object>();// 网络连接的地址参数

	private List<Object> mjyAddrs = new ArrayList<Object>();// 银证通网络地址

	/**
	 * Stays null until setHostnames is called, unlike the two address lists, which start empty.
	 */
	private List<String> hostnames;// 服务地址的域名列表

	private String clientType;// 应用类型描述(终端用户可设置)

	private String clientVersion;// 客户端版本号(终端用户可设置)

	private String clientUnique;// 客户端唯一标识

	private short protocolType;// 协议类型

	private Context applicationContext;// 应用上下文

	private String markId;// 用户的markID

	private boolean openCodeFilter = false;// 推送订阅是否启用乱码过滤(默认为否)

	private int pushListenerSize = 5;// 推送监听器数量(默认5)

	private int soTimeOut = 5 * 1000; // socket超时时间

	private boolean dispatchUI = true;// 是否按UI线程中调用回调接口(默认是)

	private boolean logPacketJug = false;// 是否每条报文写入到LOG文件中(默认否)

	private boolean tcpNoDelay = true;// 只针对TCP类型设置的参数(默认是)

	private int eventTimeout = 4000;// 事件超时检测周期

	/**
	 * Fixed at two slots; setHeartIntervalTime writes into this array rather than replacing it.
	 */
	private int[] heartIntervalTime = new int[]{5000,5000};// 心跳间隔(两项)

	private int delayTimeout = 400;// 应答回调超时时间

	private int heartTimeout = 6000;// 心跳超时检测周期

	public static NetConfig getInstance() {
		return instance;
	}

	public List<Object> getNetworkAddrs() {
		return networkAddrs;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public List<Object> getMJYAddrs() {
		return mjyAddrs;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientUnique() {
		return clientUnique;
	}

	public void setClientUnique(String clientUnique) {
		this.clientUnique = clientUnique;
	}

	public short getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(short protocolType) {
		this.protocolType = protocolType;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public String getMarkId() {
		return markId;
	}

	public void setMarkId(String markId) {
		this.markId = markId;
	}

	public boolean isOpenCodeFilter() {
		return openCodeFilter;
	}

	public void setOpenCodeFilter(boolean openCodeFilter) {
		this.openCodeFilter = openCodeFilter;
	}

	public int getPushListenerSize() {
		return pushListenerSize;
	}

	public void setPushListenerSize(int pushListenerSize) {
		this.pushListenerSize = pushListenerSize;
	}

	public int getSoTimeOut() {
		return soTimeOut;
	}

	public void setSoTimeOut(int soTimeOut) {
		this.soTimeOut = soTimeOut;
	}

	public boolean getDispatchUI() {
		return dispatchUI;
	}

	public void setDispatchUI(boolean dispatchUI) {
		this.dispatchUI = dispatchUI;
	}

	public boolean getLogPacketJug() {
		return logPacketJug;
	}

	public void setLogPacketJug(boolean logPacketJug) {
		this.logPacketJug = logPacketJug;
	}

	public boolean isTcpNoDelay() {
		return tcpNoDelay;
	}

	public void setTcpNoDelay(boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	public int getEventTimeout() {
		return eventTimeout;
	}

	public void setEventTimeout(int eventTimeout) {
		this.eventTimeout = eventTimeout;
	}

	/**
	 * Returns the stored array itself, so writes to it change the configuration directly.
	 */
	public int[] getHeartIntervalTime() {
		return heartIntervalTime;
	}

	/**
	 * Copies at most the first two values into the existing slots. A null or empty call changes
	 * nothing, and a single value updates only the first interval.
	 */
	public void setHeartIntervalTime(int... networkHeartTime) {
		if(networkHeartTime == null){
			return;
		}
		if(networkHeartTime.length > 0){
			this.heartIntervalTime[0] = networkHeartTime[0];
		}
		if(networkHeartTime.length > 1){
			this.heartIntervalTime[1] = networkHeartTime[1];
		}
	}

	public int getDelayTimeout() {
		return delayTimeout;
	}

	public void setDelayTimeout(int delayTimeout) {
		this.delayTimeout = delayTimeout;
	}

	public int getHeartTimeout() {
		return heartTimeout;
	}

	public void setHeartTimeout(int heartTimeout) {
		this.heartTimeout = heartTimeout;
	}

	public List<String> getHostnames() {
		return hostnames;
	}

	public void setHostnames(List<String> hostnames) {
		this.hostnames = hostnames;
	}

	@Deprecated
	public void setWeakNetworkOptimization(boolean... weakNetworks) {
		if(weakNetworks == null){
			return;
		}
		// Sized to the argument count, so one boolean yields a one-element array and leaves the
		// second interval untouched. For example, (true, false) becomes {500, 5000}.
		int[] heartIntervalTime = new int[weakNetworks.length];
		if(weakNetworks.length > 0){//设置第一项心跳间隔
			heartIntervalTime[0] = weakNetworks[0]?500:5000;
		}
		if(weakNetworks.length > 1){//设置第二项心跳间隔
			heartIntervalTime[1] = weakNetworks[1]?500:5000;
		}
		this.setHeartIntervalTime(heartIntervalTime);
	}
}
