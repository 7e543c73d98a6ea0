/*
 * Stand-in for the JDIC tray library's org.jdesktop.jdic.tray.SystemTray (not served by any
 * registry): the called members only, done through java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray {

	private static final SystemTray instance = new SystemTray();

	private SystemTray() {
	}

	public static SystemTray getDefaultSystemTray() {
		return instance;
	}

	/** Shows the icon; without a tray host (java.awt.SystemTray unsupported) it is only logged. */
	public void addTrayIcon(TrayIcon icon) {
		if (!java.awt.SystemTray.isSupported()) {
			System.err.println("jdic SystemTray : no system tray on this desktop");
			return;
		}
		try {
			java.awt.SystemTray.getSystemTray().add(icon.getAwtIcon());
		} catch (AWTException e) {
			System.err.println("jdic SystemTray : cannot add the icon - " + e);
		}
	}

	public void removeTrayIcon(TrayIcon icon) {
		if (java.awt.SystemTray.isSupported()) {
			java.awt.SystemTray.getSystemTray().remove(icon.getAwtIcon());
		}
	}
}
