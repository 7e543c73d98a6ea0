/*
 * Registers one Mac application listener, chosen by whether EditionManager is in integrated mode,
 * and enables the Preferences menu; the initialized flag makes later install calls return at once,
 * and enabled records that the setup ran.
 */
package com.tf.webtop;

import com.apple.eawt.Application;
import com.tf.common.manager.EditionManager;

/**
 * Mac Application Bundle 을 위한 application listener 를 등록한다.
 * 
 */
public class MacApplicationSetup {

    private static boolean initialized = false;
    public static boolean enabled = false;

    public static void install(String[] args) {
        if(initialized) {
            return;
        }

        final MacApplicationAdapter listener;
        if (EditionManager.isIntegratedMode()) {
        	listener = new IntegratedMacApplicationAdapter(args);
        } else {
        	listener = new MacApplicationAdapter(args);
        }
        Application.getApplication().addApplicationListener(listener);
        Application.getApplication().setEnabledPreferencesMenu(true);
        initialized = true;
        enabled = true;
    }
}
