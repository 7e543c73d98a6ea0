package com.tf.webtop.toolbar;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Hides the JDIC tray's hidden dialog again when its popup menu closes.
 */
class PopupHideListener implements PopupMenuListener {
  final JdicTray tray;

  PopupHideListener(JdicTray tray) {
    this.tray = tray;
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    // This runs for every way the menu closes, so the hidden dialog is hidden each time.
    JdicTray.getHiddenDialog().setVisible(false);
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
  }
}
