/*
 * Stand-in for the JDIC tray library's internal org.jdesktop.jdic.tray.internal.TrayIconService
 * (not served by any registry): the source of a tray icon's action events.
 */
package org.jdesktop.jdic.tray.internal;

import java.awt.Point;

public interface TrayIconService {

	/** Where the icon was last pressed, on screen. */
	Point getLocationOnScreen();
}
