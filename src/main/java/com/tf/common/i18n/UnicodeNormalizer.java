package com.tf.common.i18n;

import java.text.Normalizer;

/**
 * Brings text to the composed Unicode form (NFC); file names on Mac come decomposed.
 */
public final class UnicodeNormalizer {

	private UnicodeNormalizer() {
	}

	public static String normalize(String s) {
		// Null gives null; text already composed comes back equal.
		return s == null ? null : Normalizer.normalize(s, Normalizer.Form.NFC);
	}
}
