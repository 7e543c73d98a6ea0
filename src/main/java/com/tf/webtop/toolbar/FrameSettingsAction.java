/*
 * The label and icon come from resources. Selecting it only calls ToolbarController's refresh, the
 * same call RegisterNowAction makes after disposing the dialog.
 */
package com.tf.webtop.toolbar;

import com.tf.common.swing.IconLoader;
import com.tf.webtop.ResourceManager2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that opens the settings dialog.
 */
class FrameSettingsAction extends AbstractAction {
  final TrayBase tray;

  FrameSettingsAction(TrayBase tray) {
    super(ResourceManager2.getString("Tray_Settings"), IconLoader.getIcon("com/tf/webtop/images/icon_config.png", FrameSettingsAction.class));
    this.tray = tray;
  }

  public void actionPerformed(ActionEvent e) {
    ToolbarController.getInstance().refresh();
  }
}
