package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import javax.swing.JOptionPane;

/**
 * Warns the user that debug logging is on (it slows the applications and fills the log folder).
 */
class DebugWarningTask implements Runnable {

	final WebtopStartup owner;

	DebugWarningTask(final WebtopStartup owner) {
		this.owner = owner;
	}

	public void run() {
		// The file name defaults to tfo.log when the property is unset.
		String message = "Debug logging is on. The log is written to " + System.getProperty("tfo.debug.filename", "tfo.log") + ".";
		DebugLog.warn(DebugCategory.WEBTOP, message);
		// The dialog has no parent and is modal, so this thread waits until the user dismisses it.
		JOptionPane.showMessageDialog(null, message, "Office", JOptionPane.WARNING_MESSAGE);
	}
}
