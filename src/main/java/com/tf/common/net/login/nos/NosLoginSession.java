/*
 * A LoginSession that signs in and out in "nos" mode, with the caller's handler as its default
 * handler.
 */
package com.tf.common.net.login.nos;

import com.tf.common.kong.KongWindow;
import com.tf.common.net.login.LoginHandler;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginSession;

/**
 * Sign-in in NOS mode.
 */
public class NosLoginSession extends LoginSession {

	public NosLoginSession(LoginInfo loginInfo, KongWindow window, LoginHandler handler) {
		super(loginInfo, window, handler);
	}

	/**
	 * Sent as the form's "mode" field and names the ticket preferences node.
	 */
	protected String getMode() {
		return "nos";
	}
}
