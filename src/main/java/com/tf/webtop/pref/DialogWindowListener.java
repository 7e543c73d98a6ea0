/*
 * Listens to the settings dialog's window: on open it repacks on Windows and focuses the OK
 * button, and closing the window cancels all pages.
 */
package com.tf.webtop.pref;

import com.tf.common.util.PlatformChecks;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter{
	final AdvancedSettingsDlg dialog;

	DialogWindowListener(final AdvancedSettingsDlg owner) {
			super();
			this.dialog=owner;
	}
/* (non-Javadoc) 
	 * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent) 
	 */
	@Override
	public void windowOpened(WindowEvent e) {
		if (PlatformChecks.isWindows()) {
			dialog.pack();
		}
		AdvancedSettingsDlg.getOkButton(dialog).requestFocus();
	}

	/* (non-Javadoc) 
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent) 
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// Makes the window's close box behave like the Cancel path.
		dialog.cancelSettings();
	}
}
