package com.tf.common.control.impl;

/**
 * Makes the file system view of the local tab.
 */
public class TFLocalFileDialogFileSystemViewFactory {

	/**
	 * Each call builds a new view, which takes the platform view at that moment.
	 */
	public static TFLocalFileDialogFileSystemView createFileSystemView() {
		return new TFLocalFileDialogFileSystemView();
	}
}
