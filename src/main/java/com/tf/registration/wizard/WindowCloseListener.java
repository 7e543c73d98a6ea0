package com.tf.registration.wizard;

import com.tf.webtop.ThinkfreeOffice;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the wizard's window declines: the wizard closes and the program ends.
 */
class WindowCloseListener extends WindowAdapter {
	private final WizardStepPanel panel;

	WindowCloseListener(WizardStepPanel panel) {
		this.panel = panel;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The wizard is closed before the program is asked to exit.
		panel.closeWizard();
		ThinkfreeOffice.requestExit();
	}
}
