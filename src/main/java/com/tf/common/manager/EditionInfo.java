package com.tf.common.manager;

import java.util.List;

/**
 * One edition of an application: the class it starts and the extensions it takes.
 */
public class EditionInfo {

    private final String className;

    private final List<String> extensions;

    /**
     * Package-private. The list is kept as given, so callers pass it already lower-cased.
     */
    EditionInfo(String className, List<String> extensions) {
        this.className = className;
        this.extensions = extensions;
    }

    public String getClassName() {
        return className;
    }

    /**
     * @return the lower-case extensions
     */
    public List<String> getExtensions() {
        return extensions;
    }
}
