package com.tf.webtop.toolbar;

/**
 * The exit action of the JDIC tray's popup menu.
 */
class JdicExitAction extends FrameExitAction {
  JdicExitAction(JdicTray tray) {
    // Same as FrameExitAction; only the tray parameter is narrowed to JdicTray.
    super(tray);
  }
}
