package com.tf.webtop.toolbar;

import com.tf.webtop.pref.AdvancedSettingsDlg;

/**
 * Shows the settings dialog: brings the open one to the front, or makes a new one (a closed one is
 * disposed first) and records it as the controller's window. Runs on the Swing event thread.
 */
class WindowRefreshTask implements Runnable {
  final ToolbarController controller;

  WindowRefreshTask(ToolbarController controller) {
    this.controller = controller;
  }

  public void run() {
    AdvancedSettingsDlg window = controller.window;
    if (window == null || !window.isVisible()) {
      if (window != null) {
        window.dispose();
      }
      window = new AdvancedSettingsDlg();
      // Null centres the dialog on the screen.
      window.setLocationRelativeTo(null);
      // Recorded before showing, so the next task finds this dialog.
      controller.window = window;
    }
    // Runs in both branches: a visible dialog is only raised.
    window.setVisible(true);
    window.toFront();
  }
}
