package com.tf.webtop.premium.abs.filemanager;

import com.tf.common.control.impl.IFileDialog;
import com.tf.common.manager.EditionManager;
import com.tf.io.custom.CustomFileSystemInitializer;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.premium.abs.filedialog.PremiumFileDialogFactory;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * The tray's File manager item: browses the online folder (the local cache while offline) and
 * opens the chosen document in its office application.
 */
public class FileManagerAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public FileManagerAction() {
		super(ResourceManager2.getString("IDS_PREMIUM_FILEMANAGER"));
	}

	/**
	 * Readies the custom file systems ahead of the first dialog (quick launch).
	 */
	public void initialize() {
		CustomFileSystemInitializer.initialize();
	}

	public void actionPerformed(final ActionEvent e) {
		// Re-posts itself to the event thread, since the tray may call this from another thread
		// and the dialog must run there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					actionPerformed(e);
				}
			});
			return;
		}
		IFileDialog dialog = new PremiumFileDialogFactory().createFileDialog(null, (String) getValue(NAME), FileDialog.LOAD, 0, true);
		dialog.setVisible(true);
		// Anything but result 0 with a file opens nothing.
		if (dialog.getResult() != 0 || dialog.getFile() == null) {
			return;
		}
		String app = getApplication(dialog.getFile());
		if (app != null) {
			// The path is joined without a separator, so the directory must already end with one.
			EditionManager.getInstance().launchApplication(app, dialog.getDirectory() + dialog.getFile());
		}
	}

	/**
	 * The application that opens files with the name's extension, or null.
	 */
	static String getApplication(String fileName) {
		int pos = fileName.lastIndexOf('.');
		// pos > 0 skips names without a dot and names that only start with one, e.g. ".profile".
		// For "a.b.doc" the type is "doc".
		if (pos > 0) {
			String type = fileName.substring(pos + 1);
			LaunchEntry[] entries = LaunchEntry.values();
			for (int i = 0; i < entries.length; i++) {
				// The first entry that matches wins, in the order values() returns.
				if (entries[i].matchesExtension(type)) {
					return entries[i].getAppName();
				}
			}
		}
		return null;
	}
}
