package com.tf.common.util;

/**
 * Names used by the debug aids.
 */
public class DebugConstants {

	/** Value of {@code tfo.debug.hook} that logs window focus events. */
	public static final String HOOK_NAME = "focus";
}
