package com.tf.webtop;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;

import com.tf.common.util.WindowUtils;

/**
 * The one store of window state per application type: the bounds, maximized and full-window state
 * saved when a window closes (kept in the settings, so they outlive the session) and the bounds
 * and full-window value of the window last activated (this session only).
 * {@link WindowBoundsManager2} is the same store.
 */
public class WindowBoundsManager {

    private static final WindowBoundsManager instance = new WindowBoundsManager();

    /**
     * Hashtable is synchronized and refuses null keys and values, so setCurrentBounds(type, null)
     * throws.
     */
    private final Map<Integer, Rectangle> currentBounds = new Hashtable<Integer, Rectangle>();

    private final Map<Integer, String> fullModeValues = new Hashtable<Integer, String>();

    public static WindowBoundsManager getInstance() {
        return instance;
    }

    private static String get(String key, int type) {
        // Keys look like "window.2.bounds", with the application type as the middle part.
        return WebtopConfig.getInstance().getProperty("window." + type + "." + key);
    }

    private static void set(String key, int type, String value) {
        WebtopConfig.getInstance().setProperty("window." + type + "." + key, value);
    }

    /**
     * @return the bounds saved for the type, or null
     */
    public Rectangle getSavedBounds(int type) {
        String value = get("bounds", type);
        if (value == null) {
            return null;
        }
        // Stored as "x,y,width,height", for example "10,20,800,600". Any other number of parts
        // gives null.
        String[] parts = value.split(",");
        try {
            if (parts.length == 4) {
                return new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
            }
        } catch (NumberFormatException e) {
            // ignored: the default bounds are used
        }
        return null;
    }

    /**
     * Writes the format that getSavedBounds reads.
     */
    public void saveBounds(int type, Rectangle bounds) {
        set("bounds", type, bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
    }

    /**
     * @return the saved bounds pulled onto the screen, or the default: centred, four fifths of the
     *         screen
     */
    public Rectangle getBounds(int type) {
        Rectangle bounds = getSavedBounds(type);
        if (bounds != null) {
            bounds = WindowUtils.fitToScreen(bounds);
        } else {
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            // For example, a 1920x1040 work area at the origin gives 1536x832 placed at (192,
            // 104).
            int width = screen.width * 4 / 5;
            int height = screen.height * 4 / 5;
            bounds = new Rectangle(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2,
                    width, height);
        }
        return bounds;
    }

    public void setCurrentBounds(int type, Rectangle bounds) {
        // Kept for this session only and never written to the settings.
        currentBounds.put(type, bounds);
    }

    /**
     * @return the bounds of the window of the type last activated, or null
     */
    public Rectangle getLastBounds(int type) {
        return currentBounds.get(type);
    }

    public void setMaximized(int type, boolean maximized) {
        set("maximized", type, String.valueOf(maximized));
    }

    public boolean isMaximized(int type) {
        // Boolean.valueOf(null) is false, so an unset or non-"true" value reads as not maximized.
        return Boolean.valueOf(get("maximized", type)).booleanValue();
    }

    public void setFullWindowMode(int type, boolean fullMode) {
        set("fullmode", type, String.valueOf(fullMode));
    }

    public boolean isFullMode(int type) {
        // An unset value reads as false, as for maximized.
        return Boolean.valueOf(get("fullmode", type)).booleanValue();
    }

    /**
     * Records whether the window of the type last activated is in full-window mode.
     */
    public void setFullWindowModeValue(int type, String value) {
        fullModeValues.put(type, value);
    }

    /**
     * @return the value recorded this session, or null
     */
    public String getFullModeSetting(int type) {
        return fullModeValues.get(type);
    }
}
