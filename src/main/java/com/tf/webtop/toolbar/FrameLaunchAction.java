/*
 * appType chooses the label key and icon path from two parallel arrays, and later the application
 * path that is opened.
 */
package com.tf.webtop.toolbar;

import com.tf.common.manager.ApplicationPaths;
import com.tf.common.manager.EditionManager;
import com.tf.common.swing.IconLoader;
import com.tf.webtop.ResourceManager2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that opens one application (1 Calc, 2 Write, 3 Show), as the SWT tray's ShowPathTask
 * does, on a thread of its own.
 */
class FrameLaunchAction extends AbstractAction {
  /**
   * Index 0 is null so appType indexes directly as 1 to 3. With 0 the lookups get null, and with 4
   * or more the array access throws.
   */
  private static final String[] NAMES = { null, "Tray_Calc", "Tray_Write", "Tray_Show" };
  private static final String[] ICONS = { null, "com/tf/webtop/images/icon_calc.png",
      "com/tf/webtop/images/icon_write.png", "com/tf/webtop/images/icon_show.png" };

  final TrayBase tray;
  final int appType;

  FrameLaunchAction(TrayBase tray, int appType) {
    super(ResourceManager2.getString(NAMES[appType]), IconLoader.getIcon(ICONS[appType], FrameLaunchAction.class));
    this.tray = tray;
    this.appType = appType;
  }

  public void actionPerformed(ActionEvent e) {
    // Opening runs on a new thread named TrayLaunch, so the menu's event thread is not held while
    // the application starts.
    new Thread(new Runnable() {
      public void run() {
        EditionManager.getInstance().open(ApplicationPaths.getPath(appType), null);
      }
    }, "TrayLaunch").start();
  }
}
