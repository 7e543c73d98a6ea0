package com.tf.common.help;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Whether the help is installed ({@code tfo.help.available}, default true) and whether the start-up
 * checks let it be used.
 */
public class HelpManager {

	/**
	 * Starts true; only setEnabled changes it.
	 */
	private static boolean enabled = true;

	public static boolean isAvailable() {
		// Read on each call: unset means true, and any value other than "true" (in any case) means
		// false.
		return Boolean.parseBoolean(System.getProperty("tfo.help.available", "true"));
	}

	public static void setEnabled(boolean b) {
		enabled = b;
		DebugLog.info(DebugCategory.WEBTOP, "HelpManager.setEnabled : " + b);
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
