/*
 * Only onLogin does any work. It forwards the LoginInfo given at construction, not the event's
 * status info, to NosOnlineFolderManager.onLoginInfoSet, and only for successful logins. Failed
 * attempts and logouts are ignored.
 */
package com.tf.webtop.premium.impl.nos.filemanager;

import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.LoginManager;

/**
 * Hands a successful NOS sign-in's account to the handler (which tells of a coming expiry).
 */
public class NosLoginListener implements LoginListener {

	private final NosOnlineFolderManager handler;
	/**
	 * This is the account object the handler receives on every successful login.
	 */
	private final LoginInfo loginInfo;

	public NosLoginListener(NosOnlineFolderManager handler, LoginInfo loginInfo) {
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
