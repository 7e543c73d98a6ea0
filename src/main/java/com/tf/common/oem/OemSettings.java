package com.tf.common.oem;

/**
 * The OEM switches under the name the premium classes use; {@link OemProperties} does the work.
 */
public class OemSettings {

	public static Object getValue(String key, String app) {
		// Same lookup and value types as OemProperties.get.
		return OemProperties.get(key, app);
	}
}
