package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;

/**
 * Debug aid: logs the window focus events.
 */
class DebugHookListener implements AWTEventListener {

	public void eventDispatched(AWTEvent event) {
		Object source = event.getSource();
		String name = source instanceof Component ? ((Component) source).getName() : String.valueOf(source);
		DebugLog.info(DebugCategory.WEBTOP, "focus hook : " + event.paramString() + " on " + name
				+ " (" + source.getClass().getName() + ")");
	}
}
