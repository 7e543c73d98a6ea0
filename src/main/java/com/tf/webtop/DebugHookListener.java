/*
 * Every event is cast to WindowEvent, so this listener may only be registered with a window focus
 * event mask. Any ID other than gained focus is logged as lost. name quotes the title of frames
 * and dialogs, and gives other windows their component name.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

/**
 * Debug aid: logs the window focus events (the window that gains or loses focus, and the other
 * one).
 */
class DebugHookListener implements AWTEventListener {

	public void eventDispatched(AWTEvent event) {
		WindowEvent e = (WindowEvent) event;
		String what = e.getID() == WindowEvent.WINDOW_GAINED_FOCUS ? "gained" : "lost";
		DebugLog.info(DebugCategory.WEBTOP, "focus hook : " + name(e.getWindow()) + " " + what
				+ " focus, opposite " + name(e.getOppositeWindow()));
	}

	private static String name(Window w) {
		if (w instanceof Frame) {
			return "'" + ((Frame) w).getTitle() + "'";
		} else if (w instanceof Dialog) {
			return "'" + ((Dialog) w).getTitle() + "'";
		}
		// A null window gets past both instanceof tests, so it is caught here and shown as "none".
		return w == null ? "none" : w.getName();
	}
}
