/*
 * The exit item's label and icon come from resources. JdicExitAction reuses it for the JDIC popup.
 * Selecting it calls ThinkfreeOffice.requestExit on the calling thread.
 */
package com.tf.webtop.toolbar;

import com.tf.common.swing.IconLoader;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.ThinkfreeOffice;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that asks the program to exit.
 */
class FrameExitAction extends AbstractAction {
  final TrayBase tray;

  FrameExitAction(TrayBase tray) {
    super(ResourceManager2.getString("Tray_Exit"), IconLoader.getIcon("com/tf/webtop/images/icon_exit.png", FrameExitAction.class));
    this.tray = tray;
  }

  public void actionPerformed(ActionEvent e) {
    ThinkfreeOffice.requestExit();
  }
}
