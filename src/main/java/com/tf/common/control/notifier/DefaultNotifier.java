/*
 * Implements Notifier by opening an ownerless, non-modal information window for each message;
 * getLocation answers null, the interface's "unknown".
 */
package com.tf.common.control.notifier;

import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.tf.common.control.MessagePane;

/**
 * Shows each message in a small non-modal message window.
 */
public class DefaultNotifier implements Notifier {

	public void showBalloon(final String caption, final String message) {
		// Queued to the event thread, where Swing windows are built; showBalloon itself returns at
		// once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MessagePane pane = new MessagePane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
						null, null, null);
				JDialog dialog = pane.createDialog(null, caption, null, false);
				dialog.setVisible(true);
			}
		});
	}

	public Point getLocation() {
		return null;
	}
}
