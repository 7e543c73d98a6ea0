package com.tf.common.util;

import java.util.Enumeration;

/**
 * A string bundle: the one implementation is {@link LocalizedBundle}.
 */
public interface ResourceSet {

	/**
	 * @throws java.util.MissingResourceException when the key is absent
	 */
	String getString(String key);

	/**
	 * A raw Enumeration, so callers cast each key themselves.
	 */
	Enumeration getKeys();
}
