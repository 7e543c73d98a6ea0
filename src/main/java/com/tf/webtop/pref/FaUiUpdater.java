/*
 * A Runnable that copies the three stored association flags into the pane's check boxes, then
 * repaints them, reaching the pane's state through FaSettingsPane's static accessors.
 */
package com.tf.webtop.pref;

import java.util.Properties;

import javax.swing.JPanel;

/**
 * Sets the association check boxes from the stored associations.
 */
class FaUiUpdater implements Runnable {
    final FaSettingsPane pane;

    FaUiUpdater(FaSettingsPane pane) {
        this.pane = pane;
    }

    public void run() {
        Properties settings = FaSettingsPane.getSettings(pane);
        // With no settings, the boxes keep their current state and only the repaint runs.
        if (settings != null) {
            // Only the exact string "true" selects a box; a missing key or any other value clears
            // it.
            FaSettingsPane.getWordCheck(pane).setSelected("true".equals(settings.getProperty(FaSettingsPane.WRITE_KEY)));
            FaSettingsPane.getCalcCheck(pane).setSelected("true".equals(settings.getProperty(FaSettingsPane.CALC_KEY)));
            FaSettingsPane.getPptCheck(pane).setSelected("true".equals(settings.getProperty(FaSettingsPane.SHOW_KEY)));
        }
        JPanel panel = FaSettingsPane.getCheckPanel(pane);
        if (panel != null) {
            panel.repaint();
        }
    }
}
