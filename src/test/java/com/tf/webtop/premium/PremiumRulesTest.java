package com.tf.webtop.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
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
			// Only known modes are accepted; "ftp" must throw.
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
	@Test(timeout = 30000)
	public void closedWarningCountsAsCancel() throws Exception {
		// The static result starts at OK, as an earlier dialog would leave it.
		OfflineWarningDialog.result = OfflineWarningDialog.RESULT_OK;
		final OfflineWarningDialog dialog = new OfflineWarningDialog();
		dialog.pack();
		// Shown on the event thread, so the close below runs only inside the dialog's modal loop.
		EventQueue.invokeLater(() -> dialog.setVisible(true));
		// Waits until shown; the 30-second timeout bounds the loop.
		while (!dialog.isShowing())
			Thread.sleep(50);
		// WINDOW_CLOSING is the event the window's close button sends.
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals(OfflineWarningDialog.RESULT_CANCEL, dialog.getResult());
		dialog.dispose();
	}
}
