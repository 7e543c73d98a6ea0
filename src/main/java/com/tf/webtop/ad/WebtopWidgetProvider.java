package com.tf.webtop.ad;

import com.tf.common.i18n.LocaleProvider;

import java.util.Locale;

/**
 * Tells the widget factory what the launcher shows: the widgets follow the current user-interface
 * locale.
 */
public class WebtopWidgetProvider {

	/**
	 * Asked anew on every call and never cached, so a locale change is seen the next time.
	 */
	public Locale getLocale() {
		return LocaleProvider.getCurrentLocale();
	}
}
