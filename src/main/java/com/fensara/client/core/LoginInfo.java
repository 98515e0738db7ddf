/*
 * Carries the id, account name, password and param of one login. PmpClient fills it and reads it
 * back to compose the login JSON, where param is inserted raw or quoted depending on protocolMode.
 */
package com.fensara.client.core;

public final class LoginInfo {
	// command id
	private String id;
	// account name
	private String name;
	// password
	private String pwd;
	// additional login parameter
	private String param;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPwd() {
		return pwd;
	}

	public final void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public final String getParam() {
		return this.param;
	}

	public final void setParam(String param) {
		this.param = param;
	}

}
