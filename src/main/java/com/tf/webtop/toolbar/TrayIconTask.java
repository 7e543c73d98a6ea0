package com.tf.webtop.toolbar;

import com.tf.common.swt.SwtImageLoader;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TrayItem;

/**
 * Puts a new image on the tray item and frees the old one; runs on the display thread.
 */
class TrayIconTask implements Runnable {
  final SwtTray owner;
  final String path;

  TrayIconTask(SwtTray owner, String path) {
    this.owner = owner;
    this.path = path;
  }

  public void run() {
    TrayItem item = SwtTray.getTrayItem(owner);
    // The tray may be gone by the time this task reaches the display thread.
    if (item == null || item.isDisposed()) {
      return;
    }
    Image old = item.getImage();
    item.setImage(SwtImageLoader.createImage(SwtTray.getDisplay(owner), path, owner.getClass()));
    // The old image is freed only after the item holds the new one, so the item never shows a
    // disposed image.
    if (old != null) {
      old.dispose();
    }
  }
}
