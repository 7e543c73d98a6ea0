package com.tf.webtop.event;

/**
 * Told when the launcher's settings fire their events.
 */
public interface EventListener {

	/**
	 * Called with no arguments, so a listener cannot tell which setting changed.
	 */
	void handleEvent();
}
