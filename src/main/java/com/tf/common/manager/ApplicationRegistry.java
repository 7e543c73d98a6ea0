/*
 * Loads the application list once, on the first call to getInstance, from a properties resource on
 * the class path, and builds one ApplicationAttribute per id named in the comma-separated "apps"
 * key, filling in defaults for missing keys. The attributes live in an insertion-ordered map that
 * is read-only after construction. Lookups go by id, by file extension, or by main or viewer class
 * name, and each returns the first match in data-file order.
 */
package com.tf.common.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * The office applications the launcher knows, read from the data file
 * com/tf/common/manager/applications.properties: per application id its main and viewer classes,
 * extensions, type and edition keys.
 */
public class ApplicationRegistry {

    static final String DATA_FILE = "com/tf/common/manager/applications.properties";

    private static ApplicationRegistry instance;

    /**
     * Keeps the order of the "apps" list, so when two applications list the same extension, the
     * one listed first wins in findByExtension.
     */
    private final Map<String, ApplicationAttribute> attributes = new LinkedHashMap<String, ApplicationAttribute>();

    /**
     * Synchronized so that two threads calling this for the first time cannot build and load two
     * registries.
     */
    public static synchronized ApplicationRegistry getInstance() {
        if (instance == null) {
            instance = new ApplicationRegistry();
        }
        return instance;
    }

    private ApplicationRegistry() {
        Properties data = new Properties();
        InputStream in = ApplicationRegistry.class.getClassLoader().getResourceAsStream(DATA_FILE);
        try {
            // A missing resource is turned into an IOException so one catch handles both cases;
            // the registry then has no applications rather than failing.
            if (in == null) {
                throw new IOException(DATA_FILE + " not found");
            }
            data.load(in);
            in.close();
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP, "ApplicationRegistry : cannot read the applications", e);
        }
        // With "apps = WRITE, CALC", split yields the ids WRITE and CALC, and each id's keys are
        // read with that id as prefix, such as "WRITE.main".
        for (String id : split(data.getProperty("apps"))) {
            List<String> editions = split(data.getProperty(id + ".editions"));
            List<String> extensions = new ArrayList<String>();
            for (String ext : split(data.getProperty(id + ".extensions"))) {
                extensions.add(ext.toLowerCase(Locale.US));
            }
            String main = data.getProperty(id + ".main");
            // Defaults apply: name falls back to the id, type to 0, and viewer to the main class.
            // The first edition becomes the editor key and the second the viewer key. Enabled is
            // true unless the value is "false" in any case. A type that is not an integer throws
            // NumberFormatException out of getInstance.
            attributes.put(id, new ApplicationAttribute(id,
                    data.getProperty(id + ".name", id),
                    Integer.parseInt(data.getProperty(id + ".type", "0").trim()),
                    main,
                    data.getProperty(id + ".viewer", main),
                    Collections.unmodifiableList(extensions),
                    editions.size() > 0 ? editions.get(0) : null,
                    editions.size() > 1 ? editions.get(1) : null,
                    data.getProperty(id + ".license"),
                    !"false".equalsIgnoreCase(data.getProperty(id + ".enabled", "true").trim())));
        }
    }

    /**
     * Turns null into an empty list and drops blank parts, so " a, ,b " gives [a, b].
     */
    private static List<String> split(String list) {
        List<String> parts = new ArrayList<String>();
        if (list != null) {
            for (String part : list.split(",")) {
                if (part.trim().length() > 0) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    /**
     * @return every application, in the order of the data file
     */
    public List<ApplicationAttribute> getAttributes() {
        // Returns a copy, so callers cannot change the registry's map.
        return new ArrayList<ApplicationAttribute>(attributes.values());
    }

    public ApplicationAttribute getAttribute(String appId) {
        return appId != null ? attributes.get(appId) : null;
    }

    private ApplicationAttribute findByExtension(String extension) {
        if (extension != null) {
            // Lower-cased with Locale.US to match the stored extensions, so "DOCX" finds "docx"
            // whatever the default locale is.
            String ext = extension.toLowerCase(Locale.US);
            for (ApplicationAttribute attribute : attributes.values()) {
                if (attribute.getExtensions().contains(ext)) {
                    return attribute;
                }
            }
        }
        return null;
    }

    /**
     * @return the main class of the application that opens files of the extension, or null
     */
    public String getExecuteClassName(String extension) {
        ApplicationAttribute attribute = findByExtension(extension);
        return attribute != null ? attribute.getMainClass() : null;
    }

    /**
     * @return the viewer class of the application that opens files of the extension, or null
     */
    public String getViewClassName(String extension) {
        ApplicationAttribute attribute = findByExtension(extension);
        return attribute != null ? attribute.getViewerClass() : null;
    }

    public String getClassNameByAppId(String appId) {
        ApplicationAttribute attribute = getAttribute(appId);
        return attribute != null ? attribute.getMainClass() : null;
    }

    /**
     * @return the id of the application whose main or viewer class this is, or null
     */
    public String getAppId(String className) {
        for (ApplicationAttribute attribute : attributes.values()) {
            // className must not be null. When the viewer defaulted to the main class, either test
            // matches the same application.
            if (className.equals(attribute.getMainClass()) || className.equals(attribute.getViewerClass())) {
                return attribute.getAppId();
            }
        }
        return null;
    }

    public String[] getSupportedExtensions() {
        // The LinkedHashSet drops extensions shared by several applications and keeps the
        // first-seen order.
        Set<String> extensions = new LinkedHashSet<String>();
        for (ApplicationAttribute attribute : attributes.values()) {
            extensions.addAll(attribute.getExtensions());
        }
        return extensions.toArray(new String[extensions.size()]);
    }
}
