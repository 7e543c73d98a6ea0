package com.tf.common.help;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Remembers that the product was registered in this session (set once a key was stored), so the
 * help can show the registered state.
 */
public class HelpState {

	/**
	 * Kept in memory only; false until setRegistered is called.
	 */
	private static boolean registered;

	public static void setRegistered(boolean b) {
		registered = b;
		DebugLog.info(DebugCategory.WEBTOP, "HelpState.setRegistered : " + b);
	}

	public static boolean isRegistered() {
		return registered;
	}
}
