/*
 * Disposes the frame given at construction each time the button fires, which releases the window
 * rather than only hiding it.
 */
package com.tf.webtop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Debug aid: closes the look-and-feel switcher.
 */
class CloseButtonListener implements ActionListener {

	final JFrame frame;

	CloseButtonListener(final JFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.dispose();
	}
}
