package com.tf.common.control.impl;

/**
 * A modal open/save dialog in the manner of java.awt.FileDialog.
 */
public interface IFileDialog {

	/** Result of an accepted dialog. */
	int RESULT_OK = 0;

	/**
	 * @param filters pairs of {description, extensions}; extensions like "doc", "*.doc" or "*.doc;*.docx"
	 * @param selected index of the filter chosen at first
	 */
	void setFileFilters(String[][] filters, int selected);

	/**
	 * The file name proposed at first, within the current directory.
	 */
	void setFile(String file);

	void setVisible(boolean visible);

	/** 0 when the user accepted a file, otherwise not 0. */
	int getResult();

	/**
	 * The chosen file's name without its directory, or null when cancelled.
	 */
	String getFile();

	/** The directory of the chosen file, ending with a separator. */
	String getDirectory();
}
