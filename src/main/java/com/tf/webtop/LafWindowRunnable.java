package com.tf.webtop;

import javax.swing.JFrame;

/**
 * Debug aid: shows the look-and-feel switcher on the event thread.
 */
class LafWindowRunnable implements Runnable {

	final JFrame frame;

	LafWindowRunnable(final JFrame frame) {
		this.frame = frame;
	}

	public void run() {
		// The frame is shown as it is. It is neither packed nor placed here.
		frame.setVisible(true);
	}
}
