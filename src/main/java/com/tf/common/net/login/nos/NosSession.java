package com.tf.common.net.login.nos;

/**
 * The server session of a NOS sign-in.
 */
public class NosSession {

	/**
	 * Null when the server sent no "session".
	 */
	private final String sessionId;

	public NosSession(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
