package com.tf.common.swing;

import javax.swing.UIManager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.PlatformChecks;

/**
 * Sets up Swing for the program: the system look-and-feel on Windows and Mac; elsewhere the
 * default one, which works beside SWT.
 */
public final class TFUIManager {

	private static boolean initialized;

	private TFUIManager() {
	}

	public static synchronized void initialize() {
		// Runs once; later calls do nothing, even when the first could not set the look-and-feel.
		if (initialized) {
			return;
		}
		initialized = true;
		// Other platforms keep the default look-and-feel; a failure here is only logged.
		if (PlatformChecks.isWindows() || PlatformChecks.isMac()) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				DebugLog.warn(DebugCategory.WEBTOP, "TFUIManager.initialize : system look-and-feel not set", e);
			}
		}
	}
}
