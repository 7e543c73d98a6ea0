/*
 * Runnable that shuts the program down in a fixed order: it stops the command server if one
 * exists, picks a WebtopConfig exit action, disposes the tray while logging and swallowing any
 * Throwable, then releases a quit waiting in MacMenuHandler and completes the exit.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

class DisposeTask implements Runnable {
	
	final boolean keepTray;
	final boolean quitting;
	
	DisposeTask(final boolean quitting, final boolean keepTray) {
		this.quitting = quitting;
		this.keepTray = keepTray;
	}


	public void run() {
        final CommandServer commandServer = CommandServer.getInstance();
        if (commandServer != null)
            commandServer.shutdown();

        // Quick launch runs only when not quitting, no update is available and the tray is not
        // kept.
        if (!quitting && !WebtopConfig.getInstance().isUpdateAvailable()) {
            if (!keepTray)
                WebtopConfig.getInstance().doQuickLaunchOnExit();
        } else {
            WebtopConfig.getInstance().doNothing();
        }

        try {
            ThinkfreeOffice.disposeTray();
        } catch (Throwable t) {
            // tray 정리 중에 발생한 exception 은 무시합니다.
            DebugLog.error(DebugCategory.WEBTOP, "TrayManager exception in dispose. ignore. print stack trace.",t);
        }
        MacMenuHandler.exitDone();
        ThinkfreeOffice.completeExit();
    }
}
