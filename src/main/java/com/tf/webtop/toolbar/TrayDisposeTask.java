package com.tf.webtop.toolbar;

import org.eclipse.swt.widgets.Widget;

/**
 * Disposes the tray item, its menu and its shell; runs on the display thread.
 */
class TrayDisposeTask implements Runnable {
  final SwtTray owner;

  TrayDisposeTask(SwtTray owner) {
    this.owner = owner;
  }

  /**
   * Item first, then menu, then shell; each step may find its widget absent or already disposed.
   */
  public void run() {
    dispose(SwtTray.getTrayItem(owner));
    dispose(SwtTray.getMenu(owner));
    dispose(SwtTray.getShell(owner));
  }

  /**
   * Skips null and disposed widgets, so a second run disposes nothing.
   */
  private static void dispose(Widget w) {
    if (w != null && !w.isDisposed()) {
      w.dispose();
    }
  }
}
