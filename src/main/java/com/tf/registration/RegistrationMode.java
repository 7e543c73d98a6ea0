package com.tf.registration;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.registration.wizard.EulaPanel;
import com.tf.registration.wizard.Wizard;
import com.tf.webtop.ThinkfreeOffice;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The activation mode of this install, from the System property "tfo.registration.mode": "retail",
 * "demo" or "trial"; unset (or anything else) means no activation. It also runs the activation
 * gate at start.
 */
public class RegistrationMode {
	private static final String MODE_PROPERTY = "tfo.registration.mode";

	private RegistrationMode() {
	}

	private static boolean isMode(String mode) {
		// Case-insensitive; an unset property defaults to "", which matches no mode.
		return mode.equalsIgnoreCase(System.getProperty(MODE_PROPERTY, ""));
	}

	public static boolean isRetail() {
		return isMode("retail");
	}

	public static boolean isDemo() {
		return isMode("demo");
	}

	public static boolean isTrial() {
		return isMode("trial");
	}

	/**
	 * @return true when the install is activated through the activation actor
	 */
	public static boolean isEnabled() {
		return isRetail() || isDemo() || isTrial();
	}

	/**
	 * @return true when the start must find this machine activated
	 */
	public static boolean isRegistrationRequired() {
		// Activation is required exactly when it is enabled.
		return isEnabled();
	}

	/**
	 * The licence type a serial key must have for each nag level ("tfo.nag.level").
	 */
	public static Map getLevelTable() {
		// A new map on every call, so callers may change it; "boja" and "assa" both need type "R".
		Map table = new HashMap();
		table.put("trial", "T");
		table.put("bundle", "B");
		table.put("ubda", "U");
		table.put("boja", "R");
		table.put("assa", "R");
		return table;
	}

	/**
	 * The activation gate: returns when this machine's stored activation still matches its hardware.
	 * Otherwise it shows the activation wizard, which ends the program whatever the user does (see
	 * EulaPanel); without an actor for this platform the program ends at once. Blocks until done.
	 */
	public static void checkRegistration() {
		final RegistrationActor actor = RegistrationFactory.getActorInstance();

		// Without an actor the program cannot be activated, so it is asked to end.
		if (actor == null) {
			DebugLog.error(DebugCategory.WEBTOP, "RegistrationMode.checkRegistration : no activation actor for this platform");
			ThinkfreeOffice.requestExit();
			return;
		}

		// A restored activation lets the start go on without any window.
		if (actor.restoreActivation()) {
			DebugLog.info(DebugCategory.WEBTOP, "RegistrationMode.checkRegistration : activation restored");
			return;
		}

		Runnable showWizard = new Runnable() {
			public void run() {
				new Wizard(actor).start(EulaPanel.class);
			}
		};
		try {
			// invokeAndWait cannot be called on the event thread, so there the wizard runs
			// directly.
			if (SwingUtilities.isEventDispatchThread()) {
				showWizard.run();
			} else {
				// Blocks this thread until the wizard has run.
				SwingUtilities.invokeAndWait(showWizard);
			}
		} catch (Exception e) {
			DebugLog.error(DebugCategory.WEBTOP, "RegistrationMode.checkRegistration", e);
			ThinkfreeOffice.requestExit();
		}
	}
}
