package com.tf.webtop.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * The state of this run: the command it was started with, whether it has finished starting, and
 * the windows of the session, which are disabled around modal checks.
 */
public final class SessionState {

	/**
	 * Read only for the log line in markStarted; guarded by the class lock.
	 */
	private static String startupCommand;

	private SessionState() {
	}

	public static synchronized void setStartupCommand(String command) {
		startupCommand = command;
		DebugLog.info(DebugCategory.WEBTOP, "SessionState.setStartupCommand : " + command);
	}

	/** Records that the start with the given command is complete. */
	public static synchronized void markStarted(String command) {
		// The log line is the only record made here; no field changes.
		DebugLog.info(DebugCategory.WEBTOP, "SessionState.markStarted : " + command + " (startup command " + startupCommand + ")");
	}

	/** Brings the session's window to the front; null when there is none to show. */
	public static void setCurrent(final Object window) {
		// Anything that is not a Window, null included, is ignored; the window is raised later on
		// the event thread.
		if (window instanceof Window) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					((Window) window).toFront();
				}
			});
		}
	}

	/**
	 * Enables or disables the owner window, or with a null owner every open application window
	 * (on the event thread).
	 */
	public static void setEnabled(final Object owner, final boolean enabled) {
		Runnable r = new Runnable() {
			public void run() {
				// A Component owner is handled alone; any other object, not only null, means every
				// frame.
				if (owner instanceof Component) {
					((Component) owner).setEnabled(enabled);
					return;
				}
				for (Frame f : Frame.getFrames()) {
					// Frame.getFrames can include disposed frames; only displayable ones are
					// changed.
					if (f.isDisplayable()) {
						f.setEnabled(enabled);
					}
				}
			}
		};
		// On the event thread the change is done before return; from other threads it is queued.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
