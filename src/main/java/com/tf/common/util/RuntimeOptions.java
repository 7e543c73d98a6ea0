package com.tf.common.util;

/**
 * Switches of optional run-time services.
 */
public class RuntimeOptions {

	/** The local bridge server (kotakji): System property {@code tfo.kotakji.enabled}, default true. */
	public static boolean isKotakjiEnabled() {
		// Any value but "true" (case ignored) turns the server off, for example "yes" or "1".
		return Boolean.parseBoolean(System.getProperty("tfo.kotakji.enabled", "true"));
	}
}
