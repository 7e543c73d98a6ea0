package com.tf.webtop.toolbar;

/**
 * The settings action of the JDIC tray's popup menu.
 */
class JdicSettingsAction extends FrameSettingsAction {
  JdicSettingsAction(JdicTray tray) {
    // Same as FrameSettingsAction; only the tray parameter is narrowed to JdicTray.
    super(tray);
  }
}
