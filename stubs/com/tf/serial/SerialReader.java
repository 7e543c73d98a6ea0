/*
 * Stand-in for the serial-key decoder of the licence keys, which can't be had. It reads no key:
 * every key gives an invalid entry (never null), so every key is refused.
 */
package com.tf.serial;

public class SerialReader {

	private SerialReader() {
	}

	public static SerialEntry parse(String key) {
		return new SerialEntry();
	}

	/** The second key format; refused the same way. */
	public static SerialEntry parseAlternate(String key) {
		return new SerialEntry();
	}
}
