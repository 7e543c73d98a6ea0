package com.tf.registration;

/**
 * What an activation leaves behind: the serial key the licence server gave, and whatever the actor
 * needs to recognise the hardware again.
 */
public interface ActivationData {
	/**
	 * Read by DmiActivationStore.load, which treats a missing serial key as nothing stored.
	 */
	String getSerialKey();
}
