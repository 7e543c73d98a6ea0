/*
 * Button listener of the registration page that only calls NaggingManager.goBuyPage; the event's
 * contents are not read.
 */
package com.tf.webtop.pref;

import com.tf.webtop.license.NaggingManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the purchase page.
 */
class BuyNowAction implements ActionListener {
    final RegistrationPrefPage page;

    BuyNowAction(RegistrationPrefPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        NaggingManager.goBuyPage();
    }
}
