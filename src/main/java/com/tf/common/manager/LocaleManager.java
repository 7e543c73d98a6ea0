package com.tf.common.manager;

import java.util.Vector;

/**
 * The locales offered in the settings; the same list as {@link AppEnvironment#getUiLocales()}.
 */
public class LocaleManager {

	private static final LocaleManager instance = new LocaleManager();

	private LocaleManager() {
	}

	public static LocaleManager getInstance() {
		return instance;
	}

	/**
	 * Display locales are the UI locales, while edit locales are the application locales, a
	 * separate list.
	 */
	public Vector getDisplayLocales() {
		return AppEnvironment.getInstance().getUiLocales();
	}

	public Vector getEditLocales() {
		return AppEnvironment.getInstance().getAppLocales();
	}
}
