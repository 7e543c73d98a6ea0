/*
 * Marks the agreement accepted on the EulaPanel when the accept choice becomes selected, then has
 * the panel update its buttons; deselection is ignored.
 */
package com.tf.registration.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Choosing to accept the licence agreement.
 */
class AcceptListener implements ItemListener {
	private final EulaPanel panel;

	AcceptListener(EulaPanel panel) {
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			panel.setAccepted(true);
			panel.updateButtons();
		}
	}
}
