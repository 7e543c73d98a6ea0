package com.tf.common.awt;

/**
 * Same state as {@link AntiAliasing}.
 */
public final class AntialiasingSettings {

	private AntialiasingSettings() {
	}

	/**
	 * This also sets the Java text anti-aliasing properties, through AntiAliasing.
	 */
	public static void setEnabled(boolean on) {
		AntiAliasing.setEnabled(on);
	}
}
