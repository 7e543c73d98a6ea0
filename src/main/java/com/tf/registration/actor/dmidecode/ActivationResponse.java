package com.tf.registration.actor.dmidecode;

/**
 * The licence server's answer to an activation request: on success the (encrypted) serial key, on
 * failure the server's error code or a negative transport code (-7 to -10).
 */
class ActivationResponse {
	private final boolean success;
	private final String value;

	/**
	 * @param detail a further detail of the answer; none is given at present
	 */
	ActivationResponse(boolean success, String value, String detail) {
		// On success value is the serial key; on failure it holds the error code.
		this.success = success;
		this.value = value;
	}

	boolean isSuccess() {
		return success;
	}

	String getValue() {
		return value;
	}
}
