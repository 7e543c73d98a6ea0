package com.tf.webtop.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the settings and tells each of them when the events fire.
 */
public class EventManager {

	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	public void addListener(EventListener listener) {
		// Adding the same listener twice keeps one entry, so it is told once per firing.
		listeners.addIfAbsent(listener);
	}

	public void removeListener(EventListener listener) {
		listeners.remove(listener);
	}

	public void fireEvents() {
		// The loop walks a snapshot, so listeners added or removed while firing do not affect this
		// round.
		for (EventListener l : listeners) {
			l.handleEvent();
		}
	}
}
