package com.tf.common.control.impl;

/**
 * A modal dialog choosing one directory.
 */
public interface IDirectoryDialog {

	/**
	 * A null directory is ignored by SwingFileDialog.
	 */
	void setDirectory(String directory);

	void setVisible(boolean visible);

	/** The chosen directory, or "" when the dialog was cancelled. */
	String getDirectory();
}
