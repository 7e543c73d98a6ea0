/*
 * Loads the TimeBombResource bundle for one locale through this class's class loader and hands out
 * its strings by key; TimeBombManager's static initializer calls initialize with the default
 * locale.
 */
package com.tf.webtop.license;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFResourceBundle;

import java.util.Locale;

/**
 * A resource bundle for the time bomb warning message
 */
public class TimeBombResources {
    private static TimeBombResources INSTANCE = new TimeBombResources();
    
    private static TFResourceBundle resourceBundle = null;
    
    public static void initialize(Locale locale) {
        INSTANCE.loadResource(locale);
    }
    
    public static String getString(String key) {
        // Returns null when no bundle has loaded.
        return resourceBundle != null ? resourceBundle.getString(key) : null;
    }
    
    void loadResource(Locale locale) {
        // load the resource
        try {
            // On failure the error is logged and any bundle loaded earlier stays in place.
            resourceBundle = TFResourceBundle.getBundle("com.tf.webtop.resources.TimeBombResource", locale, getClass().getClassLoader());
        } catch (Throwable e) {
            DebugLog.logException(DebugCategory.WEBTOP, "", e);
        }
    }    
}
