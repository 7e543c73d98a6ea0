package com.tf.common.util;

import java.util.Locale;

/**
 * A string bundle under another name; see {@link LocalizedBundle}.
 */
public interface StringResource extends ResourceSet {

	static StringResource load(String baseName, Locale locale, ClassLoader loader) {
		// The loading is LocalizedBundle's; this interface adds only another name for the bundle.
		return LocalizedBundle.load(baseName, locale, loader);
	}
}
