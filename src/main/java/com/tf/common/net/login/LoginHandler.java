package com.tf.common.net.login;

/**
 * Told of every sign-in and sign-out of a {@link LoginInfo}, in the order the handlers were added.
 * A LoginException from a before-method stops the sign-in or sign-out.
 */
public interface LoginHandler {

	/**
	 * Throwing a LoginException here stops the sign-in.
	 */
	void beforeLogin(LoginInfo loginInfo) throws LoginException;

	/** Called after every attempt; status.isLoggedIn() tells whether it succeeded. */
	void afterLogin(LoginStatus status);

	/**
	 * Throwing a LoginException here stops the sign-out, so the user stays signed in.
	 */
	void beforeLogout(LoginInfo loginInfo) throws LoginException;

	void afterLogout(LoginStatus status);
}
