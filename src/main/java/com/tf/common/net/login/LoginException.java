package com.tf.common.net.login;

/**
 * A sign-in or sign-out that was stopped or refused.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public LoginException(String message, Throwable cause) {
		super(message, cause);
	}
}
