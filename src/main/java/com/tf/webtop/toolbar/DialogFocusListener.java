package com.tf.webtop.toolbar;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JPopupMenu;

/**
 * Closes the JDIC tray's popup menu when the user clicks elsewhere (its hidden dialog loses focus).
 */
class DialogFocusListener implements WindowFocusListener {
  final JdicTray tray;
  final JPopupMenu popup;

  DialogFocusListener(JdicTray tray, JPopupMenu popup) {
    this.tray = tray;
    this.popup = popup;
  }

  public void windowGainedFocus(WindowEvent e) {
  }

  public void windowLostFocus(WindowEvent e) {
    // Any focus loss closes the popup, including focus moving to another window of this program.
    popup.setVisible(false);
  }
}
