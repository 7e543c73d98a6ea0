package com.tf.webtop.toolbar;

import com.tf.common.swt.SwtImageLoader;

/**
 * Sets the text and image of the tray's login menu item; runs on the display thread.
 */
class LoginLabelTask implements Runnable {
  final LoginMenuUpdater owner;
  final String label;
  final String iconPath;

  LoginLabelTask(LoginMenuUpdater owner, String label, String iconPath) {
    this.owner = owner;
    this.label = label;
    this.iconPath = iconPath;
  }

  public void run() {
    // A rebuilt tray leaves the old item disposed while its updater still listens.
    if (owner.menuItem.isDisposed()) {
      return;
    }
    // A null label shows as empty text.
    owner.menuItem.setText(label == null ? "" : label);
    // The icon path is resolved against the updater's class.
    owner.menuItem.setImage(SwtImageLoader.getImage(iconPath, owner.getClass()));
  }
}
