package com.tf.common.manager;

import java.util.StringTokenizer;

/**
 * Splits like {@link StringTokenizer}: every character of the separator delimits and empty
 * tokens are skipped, so "Webtop|Run|" gives two parts.
 */
public final class StringSplitter {

	private StringSplitter() {
	}

	public static String[] split(String s, String separator) {
		if (s == null) {
			// Null gives an empty array, never null.
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(s, separator);
		// Counted before reading, so the array holds exactly the non-empty tokens.
		String[] parts = new String[st.countTokens()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = st.nextToken();
		}
		return parts;
	}
}
