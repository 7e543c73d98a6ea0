package com.tf.webtop.util;

/**
 * Stand-in for the decoder of the System property values named in {@code tfo_data_list}. No
 * decoder is available here: every call fails, so such values stay as they were given.
 */
public final class PropertyDecoder {

	private PropertyDecoder() {
	}

	public static String decode(String value) throws Exception {
		// Throws for every input, null included; callers must expect the exception.
		throw new Exception("PropertyDecoder: no decoder available");
	}
}
