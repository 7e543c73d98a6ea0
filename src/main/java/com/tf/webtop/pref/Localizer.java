/*
 * Looks up a resource string by its id through LocaleProvider.
 */
package com.tf.webtop.pref;

import com.tf.common.i18n.LocaleProvider;

class Localizer{

	public static String localize(String _nIDS) {
		return LocaleProvider.getString(_nIDS);
	}	
}
