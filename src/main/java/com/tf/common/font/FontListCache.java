package com.tf.common.font;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The font family names per locale, filled by {@link FontPreloader}, and the delay after start-up
 * before the lists are checked.
 */
public class FontListCache {

	/**
	 * Guarded by the class lock. The arrays are kept as given, so callers share them with the
	 * cache.
	 */
	private static final Map<Locale, String[]> families = new HashMap<Locale, String[]>();

	/**
	 * Milliseconds after start-up before the font lists are preloaded: System property
	 * {@code tfo.fontlist.validation.delay}, default 5000; a negative value turns it off.
	 */
	public static long getValidationDelay() {
		// An unset or unparseable property gives 5000.
		return Long.getLong("tfo.fontlist.validation.delay", 5000L).longValue();
	}

	public static synchronized void put(Locale locale, String[] names) {
		families.put(locale, names);
	}

	/** The cached family names of that locale, or null before it was preloaded. */
	public static synchronized String[] get(Locale locale) {
		return families.get(locale);
	}
}
