package com.tf.webtop.launcher;

import java.util.Locale;

import com.tf.common.manager.ApplicationAttribute;
import com.tf.common.manager.ApplicationRegistry;

/**
 * The office applications the launcher offers (tray items, startup checks, licence files). Their
 * data comes from the application registry.
 */
public enum LaunchEntry {

    /**
     * The constant names are the application ids and the registry keys, so renaming one loses its
     * registry data.
     */
    WRITE, CALC, SHOW;

    /**
     * Looked up on every call, never cached; null when the registry lacks this id, which each
     * getter below handles.
     */
    private ApplicationAttribute attribute() {
        return ApplicationRegistry.getInstance().getAttribute(name());
    }

    public String getAppId() {
        return name();
    }

    /**
     * @return the word that names the application in commands ("Write")
     */
    public String getAppName() {
        ApplicationAttribute attribute = attribute();
        // Falls back to the constant name ("WRITE") when the application is unregistered.
        return attribute != null ? attribute.getName() : name();
    }

    /**
     * @return true when the application is registered and not switched off
     */
    public boolean isEnabled() {
        ApplicationAttribute attribute = attribute();
        return attribute != null && attribute.isEnabled();
    }

    public boolean matchesExtension(String extension) {
        ApplicationAttribute attribute = attribute();
        // Lowercased in Locale.US so the match does not depend on the default locale; a null
        // extension gives false.
        return attribute != null && extension != null
                && attribute.getExtensions().contains(extension.toLowerCase(Locale.US));
    }

    /**
     * @return the name of the component's licence file, or null
     */
    public String getFileName() {
        ApplicationAttribute attribute = attribute();
        return attribute != null ? attribute.getLicenseFile() : null;
    }

    /**
     * @return the edition key of the editor ("WRITE_EDITOR")
     */
    public String getEditor() {
        ApplicationAttribute attribute = attribute();
        return attribute != null ? attribute.getEditorKey() : null;
    }

    /**
     * @param key an application id ("WRITE") or the edition key of its editor ("WRITE_EDITOR")
     * @return the entry, or null
     */
    public static LaunchEntry find(String key) {
        for (LaunchEntry entry : values()) {
            // Ids match case-insensitively, editor keys only exactly; a null key never matches.
            if (entry.name().equalsIgnoreCase(key) || (key != null && key.equals(entry.getEditor()))) {
                return entry;
            }
        }
        return null;
    }
}
