package com.tf.webtop.toolbar;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the tray menu on the icon's menu gesture.
 */
class TrayMenuListener implements Listener {
  final SwtTray owner;

  TrayMenuListener(SwtTray owner) {
    this.owner = owner;
  }

  public void handleEvent(Event event) {
    // The menu must exist before this listener fires; a null menu throws here.
    SwtTray.getMenu(owner).setVisible(true);
  }
}
