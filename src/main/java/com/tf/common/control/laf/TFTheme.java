package com.tf.common.control.laf;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Which kind of look-and-feel is in use, for controls that are drawn differently per kind.
 */
public class TFTheme {

	public static final int THEME_DEFAULT = 0;
	public static final int THEME_WINDOWS = 10;
	public static final int THEME_GTK = 20;
	public static final int THEME_MAC = 30;

	public static int getThemeType() {
		LookAndFeel laf = UIManager.getLookAndFeel();
		// With no look-and-feel set, the id is empty and the default kind is answered.
		String id = laf == null ? "" : laf.getID();
		if ("Aqua".equals(id)) {
			// the premium chooser's UI id on Mac is the look-and-feel's own chooser UI
			if (UIManager.get("PremiumFileChooserUIForMac") == null) {
				UIManager.put("PremiumFileChooserUIForMac", UIManager.get("FileChooserUI"));
			}
			return THEME_MAC;
		}
		if ("Windows".equals(id)) {
			return THEME_WINDOWS;
		}
		if ("GTK".equals(id)) {
			return THEME_GTK;
		}
		return THEME_DEFAULT;
	}
}
