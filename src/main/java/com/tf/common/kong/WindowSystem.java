package com.tf.common.kong;

import java.util.Vector;

/**
 * Makes and keeps the windows of one {@link KongApp}.
 */
public abstract class WindowSystem {

    /**
     * A Vector keeps each add, remove and size call synchronized on its own.
     */
    private final Vector<KongWindow> windows = new Vector<KongWindow>();

    private KongApp kongApp;

    /**
     * Makes a new window and adds it to this system.
     */
    public abstract KongWindow createWindow();

    public int getWindowCount() {
        return windows.size();
    }

    public KongWindow getWindow(int index) {
        return windows.get(index);
    }

    public KongApp getKongApp() {
        return kongApp;
    }

    /**
     * Package-private: only KongApp.getWindowSystem sets it. It is null until then.
     */
    void setKongApp(KongApp kongApp) {
        this.kongApp = kongApp;
    }

    protected void addWindow(KongWindow window) {
        windows.add(window);
    }

    /**
     * Package-private: KongWindow.close calls it before telling the listeners.
     */
    void removeWindow(KongWindow window) {
        windows.remove(window);
    }

    /**
     * Releases what the system holds once its KongApp is disposed.
     */
    protected void dispose() {
    }
}
