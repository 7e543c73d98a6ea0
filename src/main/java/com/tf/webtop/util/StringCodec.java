package com.tf.webtop.util;

/**
 * Stand-in for the codec of the licence store values. No codec is available here: encoding and
 * decoding always fail, so the store holds nothing readable.
 */
public final class StringCodec {

	private StringCodec() {
	}

	/**
	 * Both methods throw for every input, so callers get nothing back to store or read.
	 */
	public static String encode(String value) throws Exception {
		throw new Exception("StringCodec: no codec available");
	}

	public static String decode(String value) throws Exception {
		throw new Exception("StringCodec: no codec available");
	}
}
