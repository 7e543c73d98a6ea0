package com.tf.webtop.premium.impl.smb.filedialog;

import com.tf.webtop.premium.impl.nos.filedialog.NosDirectoryDialog;

import java.awt.Frame;

import javax.swing.filechooser.FileSystemView;

/**
 * The directory dialog in SMB mode: the NOS one, since a chosen cache folder of either mode is
 * answered by its local path.
 */
public class SmbDirectoryDialog extends NosDirectoryDialog {

	private static final long serialVersionUID = 1L;

	public SmbDirectoryDialog(Frame parent, FileSystemView fsv, String title) {
		// Adds nothing. Folder-only choice and local paths come from NosDirectoryDialog.
		super(parent, fsv, title);
	}
}
