package com.tf.common.kong;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Map;

/**
 * One kind of application (Write, Calc, …): its name, icon and window system.
 */
public abstract class KongApp {

    private final String name;

    private Image appImage;

    private WindowSystem windowSystem;

    /**
     * A Hashtable cannot hold null, so setParameter removes the key for a null value instead of
     * storing it.
     */
    private final Map<String, Object> parameters = new Hashtable<String, Object>();

    public KongApp(String title) {
        this.name = title;
    }

    protected abstract WindowSystem createWindowSystem();

    /**
     * @return the window system, made on first use
     */
    public synchronized WindowSystem getWindowSystem() {
        if (windowSystem == null) {
            windowSystem = createWindowSystem();
            // The system is linked back to this app before anyone else sees it, so its windows can
            // find the app for their titles and dispose it with the last window.
            windowSystem.setKongApp(this);
        }
        return windowSystem;
    }

    public String getName() {
        return name;
    }

    public void setAppImage(Image image) {
        appImage = image;
    }

    public Image getAppImage() {
        return appImage;
    }

    /**
     * @return the value, or null; "isFullWindowMode" holds "true" while a kong is in full-window
     *         mode
     */
    public Object getParameter(String key) {
        return parameters.get(key);
    }

    public void setParameter(String key, Object value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    /**
     * Releases the window system; called when the last window has closed.
     */
    public void dispose() {
        WindowSystem ws;
        // Only clearing the field is locked; the old system is disposed outside the lock. A later
        // getWindowSystem makes a fresh one.
        synchronized (this) {
            ws = windowSystem;
            windowSystem = null;
        }
        if (ws != null) {
            ws.dispose();
        }
    }
}
