/*
 * Stand-in for the product-key checker of the unregistered platform (platform id -1), which can't
 * be had. It refuses every key.
 */
package com.tf.webtop.license.vendor;

public class ProductKeyChecker {

	private ProductKeyChecker() {
	}

	public static boolean isValid(String key) {
		return false;
	}
}
