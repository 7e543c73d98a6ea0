package com.tf.webtop.pref;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The update period can be chosen only while automatic update is on.
 */
class AutoUpgradeCheckAction implements ActionListener {
    final UpgradePrefPage page;

    AutoUpgradeCheckAction(UpgradePrefPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        // Reads the check box after the click, so the combo follows its new state.
        UpgradePrefPage.getPeriodCombo(page).setEnabled(UpgradePrefPage.getAutoUpgradeCheck(page).isSelected());
    }
}
