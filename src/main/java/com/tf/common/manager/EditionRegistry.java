package com.tf.common.manager;

/**
 * The editions by key: "WRITE_EDITOR" starts the main class of WRITE, "WRITE_VIEWER" its viewer
 * (the editions of applications.properties).
 */
public class EditionRegistry {

    private static final EditionRegistry instance = new EditionRegistry();

    public static EditionRegistry getInstance() {
        return instance;
    }

    /**
     * @return the edition, or null when no application has that key
     */
    public EditionInfo getEdition(String key) {
        // Scans in registry order and returns the first match, so the key must not be null. Each
        // call builds a new EditionInfo.
        for (ApplicationAttribute attribute : ApplicationRegistry.getInstance().getAttributes()) {
            // The editor key is checked first, so it wins when one application uses the same key
            // for both.
            if (key.equals(attribute.getEditorKey())) {
                return new EditionInfo(attribute.getMainClass(), attribute.getExtensions());
            }
            if (key.equals(attribute.getViewerKey())) {
                return new EditionInfo(attribute.getViewerClass(), attribute.getExtensions());
            }
        }
        return null;
    }
}
