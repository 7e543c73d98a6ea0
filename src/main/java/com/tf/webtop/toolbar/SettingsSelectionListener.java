package com.tf.webtop.toolbar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the settings dialog from the SWT tray menu.
 */
class SettingsSelectionListener extends SelectionAdapter {
  final SwtTray owner;

  SettingsSelectionListener(SwtTray owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Called directly on the display thread, not posted to the Swing event thread.
    ToolbarController.getInstance().refresh();
  }
}
