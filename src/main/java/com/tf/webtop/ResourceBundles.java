/*
 * Loads a LocalizedBundle at a given path for the current locale through this class's class
 * loader; each call loads afresh, since the local starts as null.
 */
package com.tf.webtop;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.LocalizedBundle;

/**
 * Resource Bundle for Webtop common
 */
public class ResourceBundles {
	
	public static final LocalizedBundle loadBundle(String path) {
		LocalizedBundle bundle = null; 
		if(bundle == null) {
			bundle = LocalizedBundle.load(
					path, LocaleProvider.getCurrentLocale(), ResourceBundles.class.getClassLoader());
		}
		return bundle;
	}
}
