/*
 * Only onLogin does any work. It forwards the LoginInfo given at construction, not the event's
 * status info, to SmbLoginHandler.onLoginInfoSet, and only for successful logins. Failed attempts
 * and logouts are ignored.
 */
package com.tf.webtop.premium.impl.smb.filemanager;

import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.LoginManager;

/**
 * Hands a successful SMB sign-in's account to the handler.
 */
public class SmbLoginListener implements LoginListener {

	private final SmbLoginHandler handler;
	/**
	 * This is the account object the handler receives on every successful login.
	 */
	private final LoginInfo loginInfo;

	public SmbLoginListener(SmbLoginHandler handler, LoginInfo loginInfo) {
		this.handler = handler;
		this.loginInfo = loginInfo;
	}

	public void onLoginStart(LoginManager manager) throws LoginException {
	}

	public void onLoginEnd(LoginManager manager) throws LoginException {
	}

	public void onLogin(LoginEvent event) {
		if (event.isSuccessful()) {
			handler.onLoginInfoSet(loginInfo);
		}
	}

	public void onLogout(LoginEvent event) {
	}
}
