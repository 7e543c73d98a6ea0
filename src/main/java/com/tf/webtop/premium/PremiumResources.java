/*
 * Loads a resource bundle by name for the current locale, using this class's class loader.
 */
package com.tf.webtop.premium;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.TFResourceBundle;

public class PremiumResources {
	
	public static final TFResourceBundle loadBundle(String localeString) {
		TFResourceBundle res = null;
		
		if(res==null) {
			// The argument is used as the bundle base name, and the locale comes from
			// LocaleProvider.
			res = TFResourceBundle.getBundle(localeString, LocaleProvider.getLocale(), PremiumResources.class.getClassLoader());
		}
		
		return res;
	}

}
