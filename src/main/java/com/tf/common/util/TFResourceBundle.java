package com.tf.common.util;

import java.util.Locale;

/**
 * A string bundle under another name; the loading is done by {@link LocalizedBundle}.
 */
public abstract class TFResourceBundle implements ResourceSet {

	public static TFResourceBundle getBundle(String baseName, Locale locale, ClassLoader loader) {
		// Returns what LocalizedBundle builds; this class adds only another name for it.
		return LocalizedBundle.getBundle(baseName, locale, loader);
	}
}
