/*
 * Stand-in for the Mac host's com.apple.eawt.Application (part of the Mac's own Java runtime, not
 * served): the program's handle on the system's application events. Only the members the program
 * calls are here. The events come from the Mac's Dock, Finder and menu bar, which are not here, so
 * nothing is ever sent to the listeners kept.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {

	private static final Application instance = new Application();

	private final List<ApplicationAdapter> listeners = new ArrayList<ApplicationAdapter>();

	private Application() {
	}

	public static Application getApplication() {
		return instance;
	}

	public void addApplicationListener(ApplicationAdapter listener) {
		listeners.add(listener);
	}

	/** There is no menu bar of the system's here to show the item in. */
	public void setEnabledPreferencesMenu(boolean enabled) {
	}
}
