package com.tf.webtop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Quit item of the Mac application menu.
 */
class QuitMenuAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        // Uses the same handler as the application's Quit event.
        MacMenuHandler.onQuit();
    }
}
