/*
 * Declares a business packet's routing numbers, error text, name-value map and raw bytes. The
 * system number is read-only here, while the subsystem and function ids can be reassigned.
 */
package com.wellebex.net.packet;

import java.util.Map;

public interface BizPacket {

	public abstract int getSystemNo();

	public abstract int getSubSystemNo();

	public abstract void setSubSystemNo(int subSystemNo);

	public abstract int getFunctionId();

	public abstract void setFunctionId(int functionId);

	public abstract void setErrorInfo(String errorInfo);

	public abstract Map<String, String> getNVMap();

	public abstract byte[] getRawContent();

	public abstract String getErrorInfo();

}
