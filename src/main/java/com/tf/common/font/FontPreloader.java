package com.tf.common.font;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

/**
 * Asks the graphics environment for the font family names of a locale (the slow first call) and
 * keeps them in {@link FontListCache}.
 */
public class FontPreloader {

	public static void preload(Locale locale) {
		long start = System.currentTimeMillis();
		// Blocks until the graphics environment has listed the fonts; a later call for the same
		// locale replaces the cached list.
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(locale);
		FontListCache.put(locale, names);
		// Logs the count and how long the listing took.
		DebugLog.info(DebugCategory.WEBTOP, "FontPreloader.preload : " + locale + " - " + names.length
				+ " font families in " + (System.currentTimeMillis() - start) + " ms");
	}
}
