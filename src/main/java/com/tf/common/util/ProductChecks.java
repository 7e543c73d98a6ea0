package com.tf.common.util;

/**
 * Product flags under the name the premium classes use; {@link UpdateChecks} reads them.
 */
public class ProductChecks {

	public static boolean isPowerTool() {
		// Both names read the same System property, tfo.powertool, through UpdateChecks.
		return UpdateChecks.isPowerTool();
	}
}
