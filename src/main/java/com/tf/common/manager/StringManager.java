package com.tf.common.manager;

/**
 * Puts the product names in place of their tokens ("@@TFOFFICE@@", "@@TFWRITE@@", "@@TFCALC@@",
 * "@@TFSHOW@@", "@@TFPREMIUM@@") in strings and resource texts. Null stays null.
 */
public final class StringManager {

	private static final String[][] NAMES = {
		{ "@@TFOFFICE@@", "Office" },
		{ "@@TFWRITE@@", "Write" },
		{ "@@TFCALC@@", "Calc" },
		{ "@@TFSHOW@@", "Show" },
		{ "@@TFPREMIUM@@", "Office Premium" },
	};

	private StringManager() {
	}

	/**
	 * The text with every product-name token replaced; a bare token gives the name itself.
	 */
	public static String resolve(String text) {
		// Text without "@@" is returned as the same object.
		if (text == null || text.indexOf("@@") < 0) {
			return text;
		}
		for (String[] n : NAMES) {
			// Replaces every occurrence: "Use @@TFWRITE@@" gives "Use Write".
			text = text.replace(n[0], n[1]);
		}
		return text;
	}

	/**
	 * The key itself is resolved as text, not looked up.
	 */
	public static String getString(String key) {
		return resolve(key);
	}

	public static String convert(String text) {
		return resolve(text);
	}

	public static String translate(String text) {
		return resolve(text);
	}
}
