package com.tf.webtop.toolbar;

import javax.swing.JFrame;

/**
 * Shows the frame tray's window once its menu bar is in place.
 */
class FrameShowTask implements Runnable {
  final FrameTray tray;

  FrameShowTask(FrameTray tray) {
    this.tray = tray;
  }

  public void run() {
    JFrame frame = FrameTray.getFrame(tray);
    // pack() sizes the window to its menu bar before it shows.
    frame.pack();
    frame.setVisible(true);
  }
}
