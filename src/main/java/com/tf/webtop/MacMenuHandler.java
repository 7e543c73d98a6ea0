/*
 * Connects the Mac About and Quit menu items to a menu delegate picked once in init, integrated or
 * default depending on EditionManager mode. init must run before attachMenuBar or onAbout, since
 * those call through the delegate field. After an accepted exit request, a quit blocks the calling
 * thread on the class monitor until exitDone notifies it, so the exit can finish its work before
 * the quit handler returns.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.EditionManager;

import javax.swing.JMenuBar;

import net.roydesign.app.Application;

/**
 * Mac Menu Handling을 위한 Class
 */
public class MacMenuHandler {

    /**
     * Internal Handler
     */
    private static MacMenuDelegate handler;
    private static boolean initialized = false;

    /**
     * Initialize Mac Menu Handler
     * 
     */
    static void init(String[] args) {

        if (initialized) {
            return;
        }

        if (EditionManager.isIntegratedMode()) {
            handler = new IntegratedMacMenuDelegate();
        } else {
            String uid = null;

            // The second argument, if present, becomes the lowercased uid; with fewer arguments
            // the default delegate gets null.
            if (args.length > 1) {
                uid = args[1].toLowerCase();
            }

            handler = new DefaultMacMenuDelegate(uid);
        }

        registerMenuItems();

        initialized = true;
    }

    public static void attachMenuBar(Kong kong,final JMenuBar menubar) {
        handler.attachMenuBar(kong, menubar);
    }

    static boolean isScreenMenuBarEnabled() {
        String property = System.getProperty("apple.laf.useScreenMenuBar");

        return property != null && property.equalsIgnoreCase("true");
    }

    private static void registerMenuItems() {

        Application.getInstance().getAboutJMenuItem().addActionListener(new AboutMenuAction());
        Application.getInstance().getQuitJMenuItem().addActionListener(new QuitMenuAction());
    }

    private static void showAbout() {
        handler.showAbout();
    }

    private static void handleQuit() {

        // When the exit goes ahead, this thread waits on the class monitor until other
        // code calls notify on it.
        final boolean exiting = ThinkfreeOffice.requestExit();

        // A refused exit returns at once, and an interrupt ends the wait with only a warning
        // logged.
        if (exiting) {
            try {
                synchronized (MacMenuHandler.class) {
                    MacMenuHandler.class.wait();
                }
            } catch (InterruptedException ie) {
                DebugLog.warn(DebugCategory.WEBTOP, "MacMRJApplication.handleQuit", ie);
            }
        }
    }

    /**
     * Lets a quit waiting in handleQuit go, once the exit has done its work.
     */
    static void exitDone() {
        synchronized (MacMenuHandler.class) {
            // notifyAll wakes every thread waiting in handleQuit, not only one.
            MacMenuHandler.class.notifyAll();
        }
    }

    static void onAbout() {
        showAbout();
    }

    static void onQuit() {
        handleQuit();
    }
}
