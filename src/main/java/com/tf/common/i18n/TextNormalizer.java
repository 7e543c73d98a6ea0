/*
 * Delegates to UnicodeNormalizer: NFC text, and null for null.
 */
package com.tf.common.i18n;

/**
 * Same as {@link UnicodeNormalizer#normalize(String)}.
 */
public final class TextNormalizer {

	private TextNormalizer() {
	}

	public static String normalize(String s) {
		return UnicodeNormalizer.normalize(s);
	}
}
