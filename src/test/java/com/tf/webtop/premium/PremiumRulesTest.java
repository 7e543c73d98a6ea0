package com.tf.webtop.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.tf.webtop.premium.abs.filemanager.OfflineWarningDialog;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

public class PremiumRulesTest {

	@Test
	public void unknownModeIsRefused() {
		String old = System.getProperty("tfo.premium.mode");
		System.setProperty("tfo.premium.mode", "ftp");
		try {
			PremiumFileManager.getModeIndex();
			fail("an unknown mode must be refused");
		} catch (IllegalArgumentException e) {
			// expected
		} finally {
			if (old == null)
				System.clearProperty("tfo.premium.mode");
			else
				System.setProperty("tfo.premium.mode", old);
		}
	}

	/** Closing the warning by its window button does not sign out, even after an earlier OK. */
	@Test
	public void closedWarningCountsAsCancel() throws Exception {
		OfflineWarningDialog.result = OfflineWarningDialog.RESULT_OK;
		final OfflineWarningDialog dialog = new OfflineWarningDialog();
		dialog.pack();
		new Thread(() -> {
			try {
				while (!dialog.isShowing())
					Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
			} catch (Exception e) {
				// the dialog stays open and the test times out
			}
		}).start();
		dialog.setVisible(true);
		assertEquals(OfflineWarningDialog.RESULT_CANCEL, dialog.getResult());
		dialog.dispose();
	}
}
