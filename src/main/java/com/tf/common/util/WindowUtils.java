/*
 * Keeps application windows on screen: adjustWindow reads a window's bounds, fitToScreen picks the
 * screen device they overlap most and clamps size and position into it, and the window is moved
 * only when the result differs.
 */
package com.tf.common.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import com.tf.common.kong.KongWindow;

/**
 * Helpers for application windows.
 */
public class WindowUtils {

    private WindowUtils() {
    }

    /**
     * Pulls a window back onto the screen (see {@link #fitToScreen(Rectangle)}).
     */
    public static void adjustWindow(KongWindow window) {
        Rectangle bounds = window.getBounds();
        Rectangle fitted = fitToScreen(bounds);
        if (!fitted.equals(bounds)) {
            window.setBounds(fitted.x, fitted.y, fitted.width, fitted.height);
        }
    }

    /**
     * @return the bounds moved (and, when larger, shrunk) into the screen they overlap most, or
     *         the primary screen
     */
    public static Rectangle fitToScreen(Rectangle bounds) {
        Rectangle screen = null;
        // Starting at -1 lets the first device win even with zero overlap, so screen is never null
        // after the loop.
        int best = -1;
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            GraphicsConfiguration gc = device.getDefaultConfiguration();
            Rectangle overlap = gc.getBounds().intersection(bounds);
            int area = overlap.isEmpty() ? 0 : overlap.width * overlap.height;
            if (area > best) {
                best = area;
                screen = gc.getBounds();
            }
        }
        // No device overlaps the window at all, so the environment's maximum window bounds are
        // used instead.
        if (best <= 0) {
            screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        }
        int width = Math.min(bounds.width, screen.width);
        int height = Math.min(bounds.height, screen.height);
        // For example, on a 0,0,1920x1080 screen a 400-wide window at x=1800 keeps its width and
        // gets x = max(0, min(1800, 1520)) = 1520.
        int x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - width));
        int y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - height));
        return new Rectangle(x, y, width, height);
    }
}
