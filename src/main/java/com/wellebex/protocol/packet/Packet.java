package com.wellebex.protocol.packet;

import com.wellebex.net.packet.BizPacket;

import java.util.Map;

/**
 * 业务包：包含系统号、子系统号、功能号、错误信息及原始报文内容
 */
public class Packet implements BizPacket {
	/**
	 * Null unless set; DatasetPacket falls back to the dataset's error_info column when this is
	 * null.
	 */
	private String errorInfo;
	private int functionId;
	private Map<String, String> nvMap;
	private byte[] rawContent;
	private int subSystemNo;
	private int systemNo;

	/**
	 * 系统编号默认值：0，子系统编号和功能号赋值
	 * 
	 * @param subSystemNo
	 *            子系统编号
	 * @param functionId
	 *            功能号
	 */
	protected Packet(int subSystemNo, int functionId) {
		// Subclasses built through this constructor start with system number 0 and no raw content;
		// only the byte-array constructor stores raw data.
		systemNo = 0; // 系统编号默认值：0
		this.subSystemNo = subSystemNo;
		// Assigned directly rather than through the overridable setter, so a subclass override is
		// not called during construction.
		this.functionId = functionId; // 不用 setFunctionId
		nvMap = null;
	}

	/**
	 * 通过二进制原始数据构造
	 * 
	 * @param raw 二进制数据
	 */
	public Packet(byte[] raw) {
		// The field is assigned directly, so the setRawContent override that subclasses use to
		// parse data is not triggered here.
		rawContent = raw;
	}

	/**
	 * 取功能号
	 * 
	 * @return 功能号
	 */
	@Override
	public int getFunctionId() {
		return functionId;
	}

	/**
	 * 取NV MAP，对象的成员
	 * 
	 * @return NVMAP
	 */
	@Override
	public Map<String, String> getNVMap() {
		return nvMap;
	}

	/**
	 * 取原始内容，对象成员
	 */
	@Override
	public byte[] getRawContent() {
		return rawContent;
	}

	/**
	 * 取子系统ID，对象成员
	 */
	@Override
	public int getSubSystemNo() {
		return subSystemNo;
	}

	/**
	 * 取系统ID，对象成员
	 */
	@Override
	public int getSystemNo() {
		return systemNo;
	}

	/**
	 * 设置功能号，简单设置对象成员
	 * 
	 * @param funcId
	 *            功能号
	 */
	@Override
	public void setFunctionId(int funcId) {
		functionId = funcId;
	}

	/**
	 * 设置子系统号，简单设置对象成员
	 * 
	 * @param subNo
	 *            子系统号
	 */
	@Override
	public void setSubSystemNo(int subNo) {
		subSystemNo = subNo;
	}

	/**
	 * 设置系统号，简单设置对象成员
	 * 
	 * @param sysNo
	 *            系统号
	 */
	public void setSystemNo(int sysNo) {
		systemNo = sysNo;
	}

	/**
	 * 设置二进制原始数据
	 * 
	 * @param raw 二进制数据
	 */
	public boolean setRawContent(byte[] raw) {
		// The stored array is kept as given, and this base version always reports success.
		rawContent = raw;
		return true;
	}

	@Override
	public String getErrorInfo() {
		return errorInfo;
	}

	@Override
	public void setErrorInfo(String info) {
		errorInfo = info;
	}
}
