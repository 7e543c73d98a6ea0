package com.tf.common.net.login;

/**
 * What a {@link LoginListener} is told after a sign-in or sign-out.
 */
public class LoginEvent {

	private final LoginStatus status;

	public LoginEvent(LoginStatus status) {
		this.status = status;
	}

	/** True when the user is signed in after the event. */
	public boolean isSuccessful() {
		// Needs a non-null status.
		return status.isLoggedIn();
	}

	public LoginStatus getStatus() {
		return status;
	}
}
