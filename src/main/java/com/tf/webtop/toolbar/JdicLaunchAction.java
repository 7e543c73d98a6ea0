package com.tf.webtop.toolbar;

/**
 * The launch action of the JDIC tray's popup menu.
 */
class JdicLaunchAction extends FrameLaunchAction {
  JdicLaunchAction(JdicTray tray, int appType) {
    // Same as FrameLaunchAction; only the tray parameter is narrowed to JdicTray.
    super(tray, appType);
  }
}
