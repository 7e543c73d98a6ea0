package com.tf.registration;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.StringResource;

/**
 * 
 * This class provides activation related strings
 */
public class RegistrationStrings {
	private static StringResource bundle;
	
	private static StringResource getBundle() {
		// Lazy and unsynchronized. The locale is captured on first use, so later locale changes
		// are not reflected.
		if (bundle == null) {
			bundle = StringResource.load("com/tf/registration/resources/RegistrationResource"
					, LocaleProvider.getLocale(), RegistrationStrings.class.getClassLoader());
		}
		
		return bundle;
	}
	
	/**
	 * Get a string with specified key
	 * 
	 * @param key key string
	 * @return localized activation string
	 */
	public static String getString(String key) {
		return getBundle().getString(key);
	}
}
