package com.tf.webtop.premium.impl.smb.filedialog;

import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.control.impl.SwingFileDialog;
import com.tf.io.custom.LocalCacheSupport;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * The directory dialog in SMB mode; a chosen cache folder is answered by its local path.
 */
public class SmbDirectoryDialog extends SwingFileDialog implements IDirectoryDialog {

	private static final long serialVersionUID = 1L;

	public SmbDirectoryDialog(Frame parent, FileSystemView fsv, String title) {
		super(parent, fsv, title, FileDialog.LOAD);
		setFileSelectionMode(DIRECTORIES_ONLY);
	}

	@Override
	public String getDirectory() {
		String path = super.getDirectory();
		File dir = getSelectedFile();
		if (path.length() > 0 && dir instanceof LocalCacheSupport) {
			return ((LocalCacheSupport) dir).getLocalFilePath();
		}
		return path;
	}
}
