package com.tf.common.debug;

/**
 * The areas a log line belongs to.
 */
public enum DebugCategory {
	/**
	 * Printed by name in each log line, after the level.
	 */
	WEBTOP
}
