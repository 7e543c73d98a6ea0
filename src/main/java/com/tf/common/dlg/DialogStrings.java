package com.tf.common.dlg;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.LocalizedBundle;

/**
 * Strings of the small message dialogs (updater answers), from their own bundle
 * {@code com/tf/common/dlg/resources/DialogStrings.properties}.
 */
public class DialogStrings {

	private static final String BASE = "com.tf.common.dlg.resources.DialogStrings";

	private static LocalizedBundle bundle;

	public static synchronized String get(String key) {
		// Loaded once, in the locale current at the first call; a later locale change does not
		// reload it.
		if (bundle == null) {
			bundle = LocalizedBundle.getBundle(BASE, LocaleProvider.getCurrentLocale(), DialogStrings.class.getClassLoader());
		}
		return bundle.getString(key);
	}
}
