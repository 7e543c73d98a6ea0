package com.tf.common.awt;

/**
 * Whether text is drawn anti-aliased; the one state behind {@link AntialiasingSettings}. The
 * System property {@code com.tf.common.awt.textAntialiasing}, when given, wins.
 */
public final class AntiAliasing {

	static final String PROPERTY = "com.tf.common.awt.textAntialiasing";

	private static boolean enabled;

	private AntiAliasing() {
	}

	public static synchronized boolean isEnabled() {
		String forced = System.getProperty(PROPERTY);
		// Any given value other than "true" (any case) forces it off. For example, "yes" reads as
		// false.
		return forced != null ? Boolean.parseBoolean(forced) : enabled;
	}

	/**
	 * Sets the state and the Java text anti-aliasing properties that windows made afterwards use.
	 */
	public static synchronized void setEnabled(boolean on) {
		enabled = on;
		// Only windows made after this call use these properties. PROPERTY is left as it is, so it
		// still wins in isEnabled.
		System.setProperty("awt.useSystemAAFontSettings", on ? "on" : "off");
		System.setProperty("swing.aatext", String.valueOf(on));
	}
}
