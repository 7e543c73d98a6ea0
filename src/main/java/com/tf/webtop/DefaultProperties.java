/*
 * Fallback settings: the user directory is the JVM's user.home, and the quick-launch hooks and
 * doNothing have empty bodies.
 */
package com.tf.webtop;

import java.io.IOException;
import java.util.Properties;

public class DefaultProperties extends WebtopConfig {

    protected DefaultProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public String getUserDirectory() {
        return System.getProperty("user.home");
    }

    @Override
    public void setQuickLaunchSupport(boolean isQuickLaunchOnOff) {}

    @Override
    public void doQuickLaunch() throws IOException {}

    @Override
    public void doNothing() {
    }
}
