/*
 * Loads the bundle on the first getMessage call, using the locale current at that moment; later
 * locale changes don't reload it.
 */
package com.tf.updater.client.ui;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.LocalizedBundle;

/**
 * Strings of the update client, from {@code com/tf/updater/client/ui/resources/UpdaterResource}.
 */
public class ResourceManager {

	private static final String BASE = "com.tf.updater.client.ui.resources.UpdaterResource";

	private static LocalizedBundle bundle;

	/**
	 * Synchronized, so two first calls at the same time can't both create the bundle.
	 */
	public static synchronized String getMessage(String key) {
		if (bundle == null) {
			bundle = LocalizedBundle.getBundle(BASE, LocaleProvider.getCurrentLocale(), ResourceManager.class.getClassLoader());
		}
		return bundle.getString(key);
	}
}
