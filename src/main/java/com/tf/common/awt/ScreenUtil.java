package com.tf.common.awt;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Screen geometry.
 */
public final class ScreenUtil {

	private ScreenUtil() {
	}

	/** The bounds of the primary display. */
	public static Rectangle getPrimaryDisplayBounds() {
		// The whole device area, taskbar included. With several displays only the default one
		// counts.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getBounds();
	}
}
