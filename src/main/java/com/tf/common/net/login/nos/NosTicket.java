package com.tf.common.net.login.nos;

/**
 * The ticket the NOS sign-in issues; the online folder takes it as the password.
 */
public class NosTicket {

	private final String value;

	public NosTicket(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		// Never returns null: an absent ticket prints as "".
		return value == null ? "" : value;
	}
}
