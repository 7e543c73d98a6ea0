package com.tf.webtop.launcher;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.io.IOException;

/**
 * Starts a program such as the updater executable as a process of its own.
 */
public class NativeLauncher {

	public static Process launch(String path) throws IOException {
		DebugLog.info(DebugCategory.WEBTOP, "NativeLauncher.launch : " + path);
		// The whole path is a single command word; spaces in it are not split into arguments.
		return new ProcessBuilder(path).start();
	}
}
