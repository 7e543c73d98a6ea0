package com.tf.common.manager;

/**
 * What the tray opens for an application type: the main class of that application, which
 * EditionManager.open launches.
 */
public class ApplicationPaths {

    private ApplicationPaths() {
    }

    /**
     * @param appType 1 Calc, 2 Write, 3 Show
     * @return the main class of the first application of that type, or null
     */
    public static String getPath(int appType) {
        // Data-file order decides which application wins when two share a type. Disabled
        // applications are not skipped.
        for (ApplicationAttribute attribute : ApplicationRegistry.getInstance().getAttributes()) {
            if (attribute.getType() == appType) {
                return attribute.getMainClass();
            }
        }
        return null;
    }
}
