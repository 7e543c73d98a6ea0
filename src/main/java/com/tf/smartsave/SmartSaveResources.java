package com.tf.smartsave;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.LocalizedResource;

/**
 * Resource bundle accessor for SmartSave UI strings.
 */
public class SmartSaveResources {

    /** Lazily initialized resource bundle instance. */
    private static LocalizedResource resources = null;

    /**
     * Returns the cached SmartSave resource bundle, loading it on first access.
     *
     * @return the SmartSave resources.
     */
    public static final LocalizedResource getResources() {
        // Loaded once with the locale current at first use; a later locale change is not picked up
        // by this cache.
        if (resources == null) {
            // The class loader of this class is passed so the bundle resolves from the same place
            // as the SmartSave classes.
            resources = LocalizedResource.load(
                    "com.tf.smartsave.resources.SmartSaveResource",
                    LocaleProvider.getLocale(),
                    SmartSaveResources.class.getClassLoader());
        }
        return resources;
    }

    /**
     * Convenience lookup for a single string resource by key.
     *
     * @param key resource key.
     * @return the localized string.
     */
    public static final String getString(String key) {
        // Any missing-key behaviour comes from LocalizedResource.get and is not handled here.
        return getResources().get(key);
    }

}
