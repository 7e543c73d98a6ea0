package com.tf.common.util;

/**
 * Facts about the environment the launcher runs in.
 */
public class EnvironmentInfo {

	/**
	 * A restricted (locked-down) installation hides the update settings: System property
	 * {@code tfo.restricted}, default false.
	 */
	public static boolean isRestricted() {
		return Boolean.getBoolean("tfo.restricted");
	}
}
