package com.tf.common.util;

/**
 * Build flags the update check depends on, from System properties (default false):
 * {@code tfo.embedded} (run inside another program) and {@code tfo.powertool} (power-tool build).
 */
public class UpdateChecks {

	public static boolean isEmbedded() {
		// Boolean.getBoolean gives true only when the property is "true", case ignored.
		return Boolean.getBoolean("tfo.embedded");
	}

	public static boolean isPowerTool() {
		return Boolean.getBoolean("tfo.powertool");
	}
}
