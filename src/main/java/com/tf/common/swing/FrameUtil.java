package com.tf.common.swing;

import java.awt.Component;
import java.awt.Frame;

/**
 * Frame lookup for dialog owners.
 */
public final class FrameUtil {

	private FrameUtil() {
	}

	/** The component itself or its nearest enclosing frame; null when there is none. */
	public static Frame getFrame(Component c) {
		// Walks up the parents; a component inside a dialog, or with no window, gives null.
		while (c != null && !(c instanceof Frame)) {
			c = c.getParent();
		}
		return (Frame) c;
	}
}
