package com.tf.common.manager;

import java.util.List;

/**
 * What the registry knows of one application (see applications.properties).
 */
public class ApplicationAttribute {

    private final String appId;
    private final String name;
    /**
     * The type from the data file, or 0 when it gives none. ApplicationPaths reads 1 as Calc, 2 as
     * Write and 3 as Show.
     */
    private final int type;
    private final String mainClass;
    /**
     * The registry uses the main class here when the data file names no viewer.
     */
    private final String viewerClass;
    private final List<String> extensions;
    private final String editorKey;
    private final String viewerKey;
    private final String licenseFile;
    /**
     * False only when the data file says "false", in any letter case.
     */
    private final boolean enabled;

    /**
     * Package-private: only ApplicationRegistry builds these from the data file.
     */
    ApplicationAttribute(String appId, String name, int type, String mainClass, String viewerClass,
            List<String> extensions, String editorKey, String viewerKey, String licenseFile, boolean enabled) {
        this.appId = appId;
        this.name = name;
        this.type = type;
        this.mainClass = mainClass;
        this.viewerClass = viewerClass;
        // Kept as given; the registry passes an unmodifiable, lower-case list.
        this.extensions = extensions;
        this.editorKey = editorKey;
        this.viewerKey = viewerKey;
        this.licenseFile = licenseFile;
        this.enabled = enabled;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * @return the word that names the application in commands ("Write")
     */
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getMainClass() {
        return mainClass;
    }

    public String getViewerClass() {
        return viewerClass;
    }

    /**
     * @return the lower-case extensions it opens
     */
    public List<String> getExtensions() {
        return extensions;
    }

    /**
     * @return the edition key of the editor ("WRITE_EDITOR"), or null
     */
    public String getEditorKey() {
        return editorKey;
    }

    /**
     * @return the edition key of the viewer ("WRITE_VIEWER"), or null
     */
    public String getViewerKey() {
        return viewerKey;
    }

    /**
     * @return the name of the component's licence file, or null
     */
    public String getLicenseFile() {
        return licenseFile;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
