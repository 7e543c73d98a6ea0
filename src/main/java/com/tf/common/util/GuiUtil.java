package com.tf.common.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Window placement and image helpers for dialogs.
 */
public final class GuiUtil {

	private GuiUtil() {
	}

	/**
	 * Centres the window in the given area; null means the usable screen area.
	 */
	public static void centerWindow(Window window, Rectangle area) {
		if (area == null) {
			area = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		}
		window.setLocation(area.x + (area.width - window.getWidth()) / 2,
				area.y + (area.height - window.getHeight()) / 2);
	}

	/**
	 * Centres the window on the component; null or a hidden component means the screen.
	 */
	public static void centerWindowOn(Window window, Component component) {
		if (component == null || !component.isShowing()) {
			centerWindow(window, null);
			return;
		}
		Rectangle r = component.getBounds();
		r.setLocation(component.getLocationOnScreen());
		centerWindow(window, r);
	}

	/**
	 * Loads a class-path image through the owner's class loader; null when absent.
	 */
	public static Image loadImage(Object owner, String path) {
		return ImageLoader.loadImage(owner, path);
	}
}
