package com.tf.common.i18n;

import java.util.Locale;
import java.util.MissingResourceException;

import com.tf.common.util.LocalizedBundle;

/**
 * Holds the user-interface locale and the application (document) locale. getCurrent, getLocale
 * and getCurrentLocale all answer the UI locale; until one is set it is the JVM default.
 */
public final class LocaleProvider {

	/** The bundle {@link #getString(String)} reads. */
	private static final String STRINGS = "com.tf.webtop.resources.WebtopDialogResource";

	private static Locale uiLocale;
	private static Locale appLocale;

	private LocaleProvider() {
	}

	/**
	 * Parses "ko", "ko_KR" or "ko_KR_KS" (a '-' is taken as '_'); null or empty gives the JVM
	 * default.
	 */
	public static Locale parseLocale(String s) {
		// A blank string also gives the JVM default.
		if (s == null || s.trim().length() == 0) {
			return Locale.getDefault();
		}
		// The limit of 3 keeps further underscores in the variant: "en-US" gives en and US,
		// "ja_JP_JP_x" gives variant "JP_x".
		String[] p = s.trim().replace('-', '_').split("_", 3);
		if (p.length == 1) {
			return new Locale(p[0]);
		}
		if (p.length == 2) {
			return new Locale(p[0], p[1]);
		}
		return new Locale(p[0], p[1], p[2]);
	}

	/**
	 * Sets the UI locale and makes it the JVM default, so localized resources follow it.
	 */
	public static synchronized void setUiLocale(Locale locale) {
		// Null is ignored and the previous locale stays.
		if (locale == null) {
			return;
		}
		uiLocale = locale;
		// Changes the default for the whole JVM, so parseLocale of null or blank follows it too.
		Locale.setDefault(locale);
	}

	public static synchronized void setAppLocale(Locale locale) {
		if (locale != null) {
			appLocale = locale;
		}
	}

	public static synchronized Locale getAppLocale() {
		// Without its own locale the application follows the UI locale.
		return appLocale != null ? appLocale : getCurrent();
	}

	public static synchronized Locale getCurrent() {
		return uiLocale != null ? uiLocale : Locale.getDefault();
	}

	public static Locale getLocale() {
		return getCurrent();
	}

	public static Locale getCurrentLocale() {
		return getCurrent();
	}

	/**
	 * A string of the dialog bundle in the UI locale, or null when the key is absent.
	 */
	public static String getString(String key) {
		try {
			return LocalizedBundle.getBundle(STRINGS, getCurrent(), LocaleProvider.class.getClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
