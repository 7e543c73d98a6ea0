package com.tf.common.util;

import java.util.Locale;

/**
 * A string bundle under another name; see {@link LocalizedBundle}.
 */
public interface LocalizedResource extends ResourceSet {

	static LocalizedResource load(String baseName, Locale locale, ClassLoader loader) {
		return LocalizedBundle.load(baseName, locale, loader);
	}

	/**
	 * Same as {@link #getString(String)}.
	 */
	default String get(String key) {
		return getString(key);
	}
}
