package com.tf.webtop.pref;

import com.tf.webtop.license.CdKeyDialog;
import com.tf.webtop.license.NaggingManager;
import com.tf.webtop.toolbar.ToolbarController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the licence dialog. When the product is activated after it, the settings dialog is opened
 * again, now with the user information page in place of the registration page.
 */
class RegisterNowAction implements ActionListener {
    final RegistrationPrefPage page;

    RegisterNowAction(RegistrationPrefPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        CdKeyDialog.showDialog();
        // Activation is read after the licence dialog. When it did not take, the settings dialog
        // stays open as it is.
        if (NaggingManager.getInstance().isActivated()) {
            // The settings dialog is disposed and the toolbar refreshed, so it is built again with
            // the user information page.
            page.dialog.dispose();
            ToolbarController.getInstance().refresh();
        }
    }
}
