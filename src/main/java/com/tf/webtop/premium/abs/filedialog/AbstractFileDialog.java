package com.tf.webtop.premium.abs.filedialog;

import com.tf.common.control.impl.CustomFileDialogFileSystemView;
import com.tf.io.custom.CustomFileSystemInfo;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The remote tab's file system view: rooted at the online folder, or at the local cache when
 * offline. Subclasses find the root among the registered custom file systems.
 */
public abstract class AbstractFileDialog extends CustomFileDialogFileSystemView {

	/** Logs every file system that fails while the root is looked for. */
	protected static boolean verbose = Boolean.getBoolean("tfo.premium.filedialog.verbose");

	/** The root, found once by getRootFile(). */
	protected File rootFile;

	/** The platform's view the dialog was asked for. */
	protected final FileSystemView parent;
	protected final String user;
	protected final String sessionId;

	/**
	 * @throws IOException when no registered file system gives a root
	 */
	public AbstractFileDialog(FileSystemView parent, String user, String sessionId) throws IllegalAccessError, IOException {
		// The fields are set before getRootFile() runs because createRootFile may read them. A
		// subclass's own fields are not yet initialized at this point.
		this.parent = parent;
		this.user = user;
		this.sessionId = sessionId;
		// No dialog is built without a root; getRootFile() returning null ends construction here.
		if (getRootFile() == null) {
			throw new IOException("No file system to show in the file dialog");
		}
	}

	/**
	 * The root of one registered file system (online, or the local cache when that fails).
	 */
	protected abstract File createRootFile(CustomFileSystemInfo info) throws IOException;
}
