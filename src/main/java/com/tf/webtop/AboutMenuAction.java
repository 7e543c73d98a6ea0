package com.tf.webtop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The About item of the Mac application menu.
 */
class AboutMenuAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        // Uses the same handler as the application's About event, so both show the same box.
        MacMenuHandler.onAbout();
    }
}
