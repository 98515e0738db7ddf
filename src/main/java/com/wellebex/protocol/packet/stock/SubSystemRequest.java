/*
 * Dataset packet for subsystem 0x68; the raw-bytes form sets that subsystem after parsing.
 */
package com.wellebex.protocol.packet.stock;

import com.wellebex.protocol.packet.DatasetPacket;

/**
 * 服务号请求
 * 
 */
public class SubSystemRequest extends DatasetPacket {
	public SubSystemRequest() {

	}

	public SubSystemRequest(byte[] rawdata) {
		super(rawdata);
		setSubSystemNo(0x68);
	}
}
