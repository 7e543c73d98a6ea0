package com.tf.webtop.premium.impl.smb.filedialog;

import com.tf.common.control.impl.CustomFileDialogFileSystemView;
import com.tf.io.custom.CustomFileObject;
import com.tf.webtop.premium.abs.filedialog.PremiumFileDialog;

import java.awt.Frame;
import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * The remote tab in SMB mode: the online folder (or the local cache), never left for the local disk.
 */
public class SmbFileDialog extends PremiumFileDialog {

	private static final long serialVersionUID = 1L;

	public SmbFileDialog(Frame parent, FileSystemView fsv, String title, int dialogType) {
		super(parent, fsv, title, dialogType);
	}

	/**
	 * On the program's own view only its file objects; on a plain view (fallback) anything.
	 */
	@Override
	protected boolean isAllowedDirectory(File dir) {
		// null passes. The restriction applies only on a CustomFileDialogFileSystemView, so a
		// fallback view may still reach the local disk.
		return dir == null || !(getFileSystemView() instanceof CustomFileDialogFileSystemView) || dir instanceof CustomFileObject;
	}
}
