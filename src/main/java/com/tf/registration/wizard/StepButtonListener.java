/*
 * Runs a wizard step when its button is pressed, but only while the step still reports itself
 * enabled.
 */
package com.tf.registration.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a step when its button is pressed.
 */
class StepButtonListener implements ActionListener {
	private final WizardStepPanel panel;
	private final WizardStep step;

	StepButtonListener(WizardStepPanel panel, WizardStep step) {
		this.panel = panel;
		this.step = step;
	}

	public void actionPerformed(ActionEvent e) {
		if (step.isEnabled()) {
			step.perform();
		}
		// The buttons are refreshed even when nothing ran, since perform may change which steps
		// are enabled.
		panel.updateButtons();
	}
}
