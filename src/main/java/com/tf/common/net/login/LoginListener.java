package com.tf.common.net.login;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * The listener side of the login framework (the tray and the premium listeners): a LoginHandler
 * whose calls arrive as onLoginStart, onLoginEnd, onLogin and onLogout.
 */
public interface LoginListener extends LoginHandler {

	void onLoginStart(LoginManager manager) throws LoginException;

	void onLoginEnd(LoginManager manager) throws LoginException;

	/** Called after every sign-in attempt; event.isSuccessful() tells the outcome. */
	void onLogin(LoginEvent event);

	void onLogout(LoginEvent event);

	default void beforeLogin(LoginInfo loginInfo) throws LoginException {
		// Passes the login info as the manager, so a listener's onLoginStart gets the same object
		// whose handlers are being told.
		onLoginStart(loginInfo);
	}

	default void afterLogin(LoginStatus status) {
		// A failing onLoginEnd is only logged, so onLogin is still called after every sign-in
		// attempt.
		try {
			onLoginEnd(status.getLoginInfo());
		} catch (LoginException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
		onLogin(new LoginEvent(status));
	}

	/**
	 * By default nothing is checked, so a listener cannot stop a sign-out unless it overrides
	 * this.
	 */
	default void beforeLogout(LoginInfo loginInfo) throws LoginException {
	}

	default void afterLogout(LoginStatus status) {
		onLogout(new LoginEvent(status));
	}
}
