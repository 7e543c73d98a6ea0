package com.tf.registration.wizard;

/**
 * One button of a wizard step panel: its label, whether it can be pressed now, and what it does.
 */
public abstract class WizardStep {

	public abstract boolean isEnabled();

	public abstract String getLabel();

	/**
	 * True for the button that should get the focus.
	 */
	public abstract boolean hasDefaultFocus();

	/**
	 * Runs when the button is pressed.
	 */
	protected abstract void perform();
}
