/*
 * Declares how callers set and read a numeric status and a connection timeout, and lists the
 * connection states with their status codes.
 */
package com.client.api;

import com.fensara.client.core.PmpException;

public interface ConnectionControl {

	/**
	 * 连接状态，toString 返回状态码
	 */
	public static enum ConnectionState {
		/**
		 * Codes run 0 to 6 in declaration order, so each code equals the constant's ordinal().
		 */
		S_Init(0), S_Active(1), S_Down(2), S_Reconnecting(3), S_Unauthorised(4), S_MaxClientsExceeded(
				5), S_TimeOut(6);

		private ConnectionState(int statusCode) {
			this.statusCode = statusCode;
		}

		private int statusCode;

		@Override
		public String toString() {
			// Prints the code, not the name: S_TimeOut gives "6".
			return String.valueOf(this.statusCode);
		}

		/**
		 * @return the statusCode
		 */
		public int getStatusCode() {
			return statusCode;
		}
	}

	/**
	 * 设置送话端状态
	 * 
	 * @param state
	 */
	void setStatus(int state) throws PmpException;

	/**
	 * 取送话端状态
	 * 
	 * @return
	 */
	int getStatus() throws PmpException;

	/**
	 * 设置连接超时时间
	 * 
	 * @param second
	 */
	void setConnectionTimeout(int second);
}
