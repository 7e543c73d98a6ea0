/*
 * Windows settings that check administrator rights before each write: an administrator applies
 * properties, preference mode and updater permission directly through the parent class, while any
 * other user has Win32AdminWorker run the matching task elevated.
 */
package com.tf.webtop;

import com.tf.webtop.pref.PrefMode;
import com.tf.webtop.uac.ApplyPropertiesTask;
import com.tf.webtop.uac.PrefModeTask;
import com.tf.webtop.uac.UpdaterAllowedTask;
import com.tf.webtop.uac.Win32AdminWorker;

import java.util.Properties;

class UacAwareSettings extends WindowsProperties {

    protected UacAwareSettings(final Properties properties) {
        super(properties);
    }
    
    @Override
    public void applyProperties(final Properties properties) {
        if (Win32AdminWorker.isAdministrator()) {
            super.applyProperties(properties);
        } else {
            // Otherwise the change goes through an elevated run, with the properties carried
            // inside an ApplyPropertiesTask.
            Win32AdminWorker.runElevated(new ApplyPropertiesTask(properties));
        }
    }

    @Override
    public void setPrefMode(final PrefMode prefMode) {
        if (Win32AdminWorker.isAdministrator()) {
            super.setPrefMode(prefMode);
        } else {
            Win32AdminWorker.runElevated(new PrefModeTask(prefMode));
        }
    }

    @Override
    public void setUpdaterAllowed(final boolean allowed) {
        if (Win32AdminWorker.isAdministrator()) {
            super.setUpdaterAllowed(allowed);
        } else {
            Win32AdminWorker.runElevated(new UpdaterAllowedTask(allowed));
        }
    }
}
