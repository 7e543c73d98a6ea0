package com.tf.webtop.launcher;

import java.io.IOException;

/**
 * Starts a program for a Windows administrator. Stand-in for the elevated (UAC) start, which this
 * host can't do: the program is started plainly, as {@link NativeLauncher} does.
 */
public class AdminProcessLauncher {

	/**
	 * Same process and the same exceptions as NativeLauncher.launch; no elevation happens here.
	 */
	public static Process launch(String path) throws IOException {
		return NativeLauncher.launch(path);
	}
}
