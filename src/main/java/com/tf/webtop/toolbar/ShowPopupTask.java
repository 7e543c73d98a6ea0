package com.tf.webtop.toolbar;

import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * Shows the JDIC tray's popup menu at a screen point, owned by the hidden dialog.
 */
class ShowPopupTask implements Runnable {
  final JdicTray tray;
  final Point point;

  ShowPopupTask(JdicTray tray, Point point) {
    this.tray = tray;
    this.point = point;
  }

  public void run() {
    JPopupMenu popup = JdicTray.getPopupMenu(tray);
    // With the hidden dialog as invoker, that dialog's focus loss can close the popup. setLocation
    // takes screen coordinates.
    popup.setInvoker(JdicTray.getHiddenDialog());
    popup.setLocation(point.x, point.y);
    popup.setVisible(true);
  }
}
