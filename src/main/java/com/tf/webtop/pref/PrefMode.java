package com.tf.webtop.pref;

import com.tf.common.util.LocalizedBundle;

import java.util.MissingResourceException;

/**
 * When the automatic update check runs. WebtopConfig keeps the mode as marker folders; the combo
 * of the upgrade page shows each mode by its label in the dialog bundle.
 */
public enum PrefMode {
    /**
     * The numbers getValue returns are set per constant, apart from declaration order.
     */
    AT_BOOTING(0, "IDS_UPGRADE_PERIOD_BOOTING"),
    AT_EACH_STARTUP(1, "IDS_UPGRADE_PERIOD_STARTUP"),
    WEEKLY(2, "IDS_UPGRADE_PERIOD_WEEKLY"),
    MONTHLY(3, "IDS_UPGRADE_PERIOD_MONTHLY");

    /**
     * Shared by all modes; until it is set, every label is the constant name.
     */
    private static LocalizedBundle resource;

    private final int value;
    private final String key;

    PrefMode(int value, String key) {
        this.value = value;
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    /** The bundle the labels come from. */
    public static void setResource(LocalizedBundle bundle) {
        resource = bundle;
    }

    @Override
    public String toString() {
        if (resource != null) {
            try {
                // A missing key falls back to the constant name instead of failing the combo.
                return resource.getString(key);
            } catch (MissingResourceException e) {
            }
        }
        return name();
    }
}
