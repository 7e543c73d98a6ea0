package com.tf.common.manager;

/**
 * Hears the attributes set on the {@link EditionManager}.
 */
public interface SettingListener {

    /**
     * Receives the attribute's name and the data it was set with.
     */
    void onSettingChanged(String attribute, Object data);
}
