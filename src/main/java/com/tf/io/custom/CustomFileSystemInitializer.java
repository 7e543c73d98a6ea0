package com.tf.io.custom;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Makes the custom file systems ready before a file dialog shows them: loads the file-object
 * class of each scheme named in the "|"-separated System property "tf.custom.protocols.typelist".
 */
public class CustomFileSystemInitializer {

	public static void initialize() {
		String types = System.getProperty("tf.custom.protocols.typelist", "");
		// The default "" splits into one empty entry, which is skipped below.
		for (String scheme : types.split("\\|")) {
			// findClass loads and initializes the class, which runs its static setup; a scheme
			// with no class is only logged.
			if (scheme.trim().length() > 0 && CustomFileSystemManager.findClass(scheme.trim(), false) == null) {
				DebugLog.debug(DebugCategory.WEBTOP, "CustomFileSystemInitializer : no file objects for " + scheme);
			}
		}
	}
}
