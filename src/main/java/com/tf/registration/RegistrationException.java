package com.tf.registration;

/**
 * A failed step of an activation, with the result code it gives (see {@link RegistrationResult}).
 */
public class RegistrationException extends Exception {
	/**
	 * The code is the one RegistrationResult reports, not an HTTP status.
	 */
	private static final long serialVersionUID = -3015577861052474218L;

	private final int code;

	public RegistrationException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
