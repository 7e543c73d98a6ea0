package com.tf.common.net.login;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of one sign-in or sign-out, with what the server answered as attributes
 * (for example "JSESSIONID" for the NOS ticket, "message" for a refusal).
 */
public class LoginStatus {

	private final LoginInfo loginInfo;
	private final boolean loggedIn;
	/**
	 * A name set twice keeps its last value.
	 */
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * Whether the status is logged in is fixed when it is made.
	 */
	public LoginStatus(LoginInfo loginInfo, boolean loggedIn) {
		this.loginInfo = loginInfo;
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
