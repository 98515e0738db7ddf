package com.fensara.client.core;

/**
 * an exception of the pmp client
 * 
 */
@SuppressWarnings("serial")
public final class PmpException extends Exception {
	/**
	 * Stays 0 except with the two-argument constructor, which sets 1000 whatever byte is passed.
	 */
	private int errorCode;

	public PmpException() {

	}

	public PmpException(String message) {
		super(message);
	}

	public PmpException(String message, byte isLogined) {
		super(message);
		this.errorCode = 1000;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}
}
