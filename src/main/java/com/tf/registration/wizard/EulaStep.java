package com.tf.registration.wizard;

import com.tf.registration.RegistrationStrings;

/**
 * The button of the licence agreement: enabled once the agreement is accepted, it activates this
 * machine (the listeners of the actor hear the result) and then goes on as the panel says for an
 * accepted agreement.
 */
class EulaStep extends WizardStep {
	private final EulaPanel panel;

	/**
	 * Built while the panel is still being constructed: only the panel is kept here.
	 */
	EulaStep(EulaPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean isEnabled() {
		return panel.isAccepted();
	}

	@Override
	public String getLabel() {
		return RegistrationStrings.getString("SID_REGISTRATION_EULA_ACTIVATE");
	}

	@Override
	public boolean hasDefaultFocus() {
		return true;
	}

	@Override
	protected void perform() {
		// The finally block closes the wizard and runs onAccepted even when activate throws. The
		// wizard is closed first.
		try {
			panel.getActor().activate();
		} finally {
			panel.closeWizard();
			panel.onAccepted();
		}
	}
}
