/*
 * Makes a one-time sign-in offer for the premium file dialog. ancestorAdded fires once the dialog
 * joins a visible hierarchy, unregisters this listener and defers askLogin to the event queue.
 * askLogin checks the login state, asks the user, and signs in through the file manager's login
 * handler. On success it swaps the dialog's file system view for one built from the new login and
 * moves to that view's default directory.
 */
package com.tf.webtop.premium.abs.filedialog;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.KongWindow;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.StringManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.filechooser.FileSystemView;

/**
 * When the remote tab of a signed-out user is first shown, offers to sign in; after a sign-in the
 * tab is moved to the online folder.
 */
public class FileDialogAncestorListener implements AncestorListener {

	private final PremiumFileDialog dialog;

	public FileDialogAncestorListener(PremiumFileDialog dialog) {
		this.dialog = dialog;
	}

	public void ancestorAdded(AncestorEvent event) {
		// The listener is removed before anything else, so later ancestor events on this dialog
		// never repeat the offer.
		dialog.removeAncestorListener(this);
		// Deferring lets the dialog finish showing first, so the isShowing check below and the
		// confirm box's parent are valid.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				askLogin();
			}
		});
	}

	private void askLogin() {
		LoginInfo loginInfo = EditionManager.getInstance().getLoginInfo();
		PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
		// There is nothing to offer when the login info or file manager is missing, the user is
		// already signed in, or the dialog closed before this deferred call ran.
		if (loginInfo == null || loginInfo.isLoggedIn() || fileManager == null || !dialog.isShowing()) {
			return;
		}
		String message = ResourceManager2.getInstance().getDialogBundle().getString("IDS_PREMIUM_FILEDLG_LOGIN_CONFIRM");
		String title = StringManager.convert(ResourceManager2.getInstance().getDialogBundle().getString("IDS_PREMIUM_FILEDLG_REMOTE_TAB"));
		if (JOptionPane.showConfirmDialog(dialog, message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// The outcome is read back from the same loginInfo afterwards, so the tab moves only when
		// the sign-in has finished by the time login() returns.
		fileManager.getLoginHandler().getSession((KongWindow) null).login();
		if (loginInfo.isLoggedIn()) {
			try {
				FileSystemView fsv = fileManager.createFileSystemView(FileSystemView.getFileSystemView(), loginInfo);
				dialog.setFileSystemView(fsv);
				dialog.setCurrentDirectory(fsv.getDefaultDirectory());
			} catch (IOException e) {
				DebugLog.error(DebugCategory.WEBTOP, "FileDialogAncestorListener : online folder not shown", e);
			}
		}
	}

	public void ancestorRemoved(AncestorEvent event) {
	}

	public void ancestorMoved(AncestorEvent event) {
	}
}
