package com.tf.webtop.toolbar;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Takes the system tray and makes the (never opened) shell that owns the tray menu; runs on the
 * display thread.
 */
class TrayInitTask implements Runnable {
  final SwtTray owner;

  TrayInitTask(SwtTray owner) {
    this.owner = owner;
  }

  public void run() {
    Display display = SwtTray.getDisplay(owner);
    // getSystemTray gives null where the platform has no tray; it is stored as it is.
    SwtTray.setTray(owner, display.getSystemTray());
    SwtTray.setShell(owner, new Shell(display));
  }
}
