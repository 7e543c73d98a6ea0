package com.tf.common.oem;

/**
 * OEM switches read from System properties: {@code <key>.<app>} wins over {@code <key>}. The value
 * is a Boolean for "true"/"false", else the string itself; null when neither is set.
 */
public class OemProperties {

	public static Object get(String key, String app) {
		// Example: key "x", app "calc" reads "x.calc", then "x".
		String value = app != null ? System.getProperty(key + "." + app) : null;
		if (value == null) {
			value = System.getProperty(key);
		}
		if (value == null) {
			return null;
		}
		// Case-insensitive: "TRUE" gives Boolean.TRUE, "yes" stays a string.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			return Boolean.valueOf(value);
		}
		return value;
	}
}
