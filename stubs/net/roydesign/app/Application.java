/*
 * Stand-in for MRJAdapter's net.roydesign.app.Application (not served by Maven Central): the
 * application menu's About and Quit items of a Mac program. Only the members the program calls are
 * here. Off the Mac these items belong to no menu, so listeners added to them are never fired.
 */
package net.roydesign.app;

import javax.swing.JMenuItem;

public class Application {

	private static final Application instance = new Application();

	private final JMenuItem aboutItem = new JMenuItem("About");
	private final JMenuItem quitItem = new JMenuItem("Quit");

	protected Application() {
	}

	public static Application getInstance() {
		return instance;
	}

	public JMenuItem getAboutJMenuItem() {
		return aboutItem;
	}

	public JMenuItem getQuitJMenuItem() {
		return quitItem;
	}
}
