package com.tf.common.util;

import com.tf.common.api.IApplication;

/**
 * Shows the window of a newly started application. The launcher installs one shower.
 */
public abstract class WindowShower {

    /**
     * One shower for the whole program; null until setShower is called.
     */
    private static WindowShower shower;

    /**
     * The application whose window is shown next.
     */
    protected IApplication application;

    /**
     * The document it opens, or null.
     */
    protected String documentPath;

    public static WindowShower getShower() {
        return shower;
    }

    public static void setShower(WindowShower windowShower) {
        shower = windowShower;
    }

    public synchronized void setApplication(IApplication app, String docPath) {
        application = app;
        documentPath = docPath;
    }

    /**
     * Shares the monitor with setApplication, so showWindow sees application and documentPath from
     * the same call.
     */
    public synchronized void show() {
        showWindow();
    }

    protected abstract void showWindow();
}
