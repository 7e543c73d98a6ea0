package com.tf.registration;

/**
 * The outcome of an activation. Codes: 1 activated; 51 refused by a listener; 100 failed;
 * 101 invalid serial key; 102 hardware values could not be read or the activation not saved;
 * 907 to 910 transport failures (907 unauthorised, 908 server error or unreachable, 909 unreadable
 * answer, 910 no connection); 1001 to 1009 the licence server's error codes 1 to 9. The actor is the
 * one that ran the activation.
 */
public class RegistrationResult {
	private final int code;
	private final ActivationData data;

	/**
	 * The actor is not kept. Code 1 means activated; data should be null for any other code.
	 */
	public RegistrationResult(RegistrationActor actor, int code, ActivationData data) {
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return the data of a successful activation, else null
	 */
	public ActivationData getData() {
		return data;
	}
}
