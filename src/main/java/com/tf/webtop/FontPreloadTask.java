package com.tf.webtop;

import com.tf.common.font.FontPreloader;
import com.tf.common.i18n.LocaleProvider;

import java.util.HashSet;
import java.util.Locale;
import java.util.TimerTask;

/**
 * A timer task that preloads fonts for the default, current and English locales.
 */
class FontPreloadTask extends TimerTask {
	
	@Override
	public void run() {
		// A set is used so that locales that are equal, such as a default that is already English,
		// are preloaded once.
		final HashSet<Locale> locales = new HashSet<Locale>(8);
		locales.add(Locale.getDefault());
		locales.add(LocaleProvider.getCurrentLocale());
		locales.add(Locale.ENGLISH);
		
		for(Locale locale : locales) {
			FontPreloader.preload(locale);
		}
	}

}
