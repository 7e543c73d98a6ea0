package com.tf.common.control.impl;

import java.awt.Component;

import javax.swing.filechooser.FileSystemView;

/**
 * The file dialog on the local disk; in directory mode it is also the local directory dialog.
 */
public class LocalSwingFileDialog extends SwingFileDialog implements IDirectoryDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * A null view lets JFileChooser use the platform's default file system view.
	 */
	public LocalSwingFileDialog(Component parent, String title, int dialogType) {
		this(parent, null, title, dialogType);
	}

	public LocalSwingFileDialog(Component parent, FileSystemView fsv, String title, int dialogType) {
		super(parent, fsv, title, dialogType);
	}
}
