package com.tf.webtop.toolbar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens one application (1 Calc, 2 Write, 3 Show) from the SWT tray menu, off the display thread.
 */
class LaunchSelectionListener extends SelectionAdapter {
  final SwtTray owner;
  private final int appType;

  LaunchSelectionListener(SwtTray owner, int appType) {
    this.owner = owner;
    this.appType = appType;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // A new thread per click keeps the display thread free while the application opens.
    new Thread(new ShowPathTask(this), "TrayLaunch").start();
  }

  /**
   * Static accessor, so ShowPathTask can read the private type.
   */
  static int getAppType(LaunchSelectionListener listener) {
    return listener.appType;
  }
}
