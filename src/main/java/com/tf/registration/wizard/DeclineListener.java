package com.tf.registration.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Choosing not to accept the licence agreement (also the first choice, set while the panel is
 * built).
 */
class DeclineListener implements ItemListener {
	private final EulaPanel panel;

	DeclineListener(EulaPanel panel) {
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only a selection counts, including the first choice made while the panel is built.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			panel.setAccepted(false);
			// The refresh makes the activate button follow the cleared flag.
			panel.updateButtons();
		}
	}
}
