package com.tf.registration;

/**
 * Hears the activations of an actor.
 */
public interface RegistrationListener {
	/**
	 * @return false to refuse the activation that is about to run (result code 51)
	 */
	boolean isRegistrationAllowed(RegistrationActor actor);

	/**
	 * Gets the outcome; code 1 means activated, see RegistrationResult.
	 */
	void registrationFinished(RegistrationResult result);
}
