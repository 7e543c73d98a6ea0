/*
 * Stand-in for the Mac host's com.apple.eawt.ApplicationAdapter (part of the Mac's own Java runtime,
 * not served): the application events' handlers, each doing nothing unless overridden.
 */
package com.apple.eawt;

public class ApplicationAdapter {

	public void handleAbout(ApplicationEvent event) {
	}

	public void handlePreferences(ApplicationEvent event) {
	}

	public void handleOpenFile(ApplicationEvent event) {
	}

	public void handleOpenApplication(ApplicationEvent event) {
	}

	public void handleQuit(ApplicationEvent event) {
	}
}
