package com.tf.registration;

import java.io.IOException;

/**
 * Keeps the activation data of an actor between runs.
 */
public interface ActivationStore {
	/**
	 * Keeps data for a later run's load; throws when it cannot.
	 */
	void save(ActivationData data) throws IOException;

	/**
	 * @return the stored data, or null when nothing (readable) is stored
	 */
	ActivationData load() throws IOException;
}
