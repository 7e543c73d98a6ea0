package com.tf.registration.wizard;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.registration.RegistrationActor;
import com.tf.registration.RegistrationListener;
import com.tf.registration.RegistrationResult;
import com.tf.registration.RegistrationStrings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The modal activation wizard: shows one step panel at a time and tells the user the result of an
 * activation of its actor.
 */
public class Wizard extends JDialog implements RegistrationListener {
	private static final long serialVersionUID = 6127306460964815093L;

	private final RegistrationActor actor;
	private WizardStepPanel current;
	private boolean displayed;

	public Wizard(RegistrationActor actor) {
		// The dialog has no owner and is modal, so setVisible in start blocks until it is closed.
		super((Frame) null, true);
		this.actor = actor;
		// Closing is left to the current panel's window listener.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Shows the first step and blocks until the wizard is closed.
	 *
	 * @param firstStep a WizardStepPanel class with a (Wizard, RegistrationActor) constructor
	 */
	public void start(Class firstStep) {
		// The listener is removed in the finally block, so the actor stops reporting to this
		// wizard even when showing fails.
		actor.addListener(this);
		try {
			showStep(firstStep, null);
			setSize(560, 520);
			setLocationRelativeTo(null);
			// This is set before setVisible, which blocks; activations are allowed from here on.
			setDisplayed(true);
			setVisible(true);
		} finally {
			actor.removeListener(this);
		}
	}

	/**
	 * Replaces the shown panel by a new one of the given class and hands it the event object.
	 */
	public void showStep(Class stepClass, Object eventObject) {
		WizardStepPanel panel;
		try {
			// The class needs a public (Wizard, RegistrationActor) constructor. On any failure the
			// shown panel stays as it was.
			panel = (WizardStepPanel) stepClass.getConstructor(Wizard.class, RegistrationActor.class).newInstance(this, actor);
		} catch (Exception e) {
			throw new IllegalStateException("cannot show step " + stepClass, e);
		}

		// Only the current panel's window listener is attached, so a close reaches one step.
		if (current != null) {
			removeWindowListener(current.getWindowListener());
		}
		current = panel;
		addWindowListener(panel.getWindowListener());

		setTitle(panel.getWindowTitle());
		JPanel content = new JPanel(new BorderLayout());
		JTextArea welcome = new JTextArea(panel.getWelcomeText());
		welcome.setLineWrap(true);
		welcome.setWrapStyleWord(true);
		welcome.setEditable(false);
		welcome.setFocusable(false);
		welcome.setOpaque(false);
		welcome.setBorder(BorderFactory.createEmptyBorder(8, 30, 8, 30));
		content.add(welcome, BorderLayout.NORTH);
		content.add(panel, BorderLayout.CENTER);
		setContentPane(content);
		// The content pane is replaced, possibly while the dialog is shown, so the layout is
		// redone.
		validate();
		// The event is handed over only once the panel is in place.
		panel.onStepEvent(eventObject);
	}

	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	public void close() {
		dispose();
	}

	/**
	 * Activations are allowed only while the wizard is up.
	 */
	public boolean isRegistrationAllowed(RegistrationActor actor) {
		// The actor argument is not used.
		return displayed;
	}

	public void registrationFinished(RegistrationResult result) {
		DebugLog.info(DebugCategory.WEBTOP, "Wizard : activation result " + result.getCode());
		// Code 1 is success; any other code is shown in the failure message.
		String message = result.getCode() == 1 ? RegistrationStrings.getString("SID_REGISTRATION_SUCCESS")
				: MessageFormat.format(RegistrationStrings.getString("SID_REGISTRATION_FAILED"), String.valueOf(result.getCode()));
		JOptionPane.showMessageDialog(this, message, RegistrationStrings.getString("SID_REGISTRATION_RESULT_TITLE"),
				result.getCode() == 1 ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
	}
}
