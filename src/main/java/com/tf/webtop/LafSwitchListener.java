package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Debug aid: switches to the look-and-feel named by the "laf" client property of the pressed
 * button and updates every open window.
 */
class LafSwitchListener implements ActionListener {

	final JFrame frame;

	LafSwitchListener(final JFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		// Each switcher button carries the class name of its look-and-feel under "laf".
		String laf = (String) ((JComponent) e.getSource()).getClientProperty("laf");
		try {
			UIManager.setLookAndFeel(laf);
		} catch (Exception ex) {
			DebugLog.warn(DebugCategory.WEBTOP, "LafSwitchListener : cannot set " + laf + " - " + ex);
			// When setting the look-and-feel fails, no window is updated.
			return;
		}
		for (Window w : Window.getWindows()) {
			// Every window is updated, not just the switcher, so the whole program takes the new
			// look.
			SwingUtilities.updateComponentTreeUI(w);
		}
		// Re-packed because the new look may change the switcher's preferred size.
		frame.pack();
		DebugLog.info(DebugCategory.WEBTOP, "LafSwitchListener : look-and-feel " + laf);
	}
}
