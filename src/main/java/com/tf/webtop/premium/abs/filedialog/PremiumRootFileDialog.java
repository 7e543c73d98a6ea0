package com.tf.webtop.premium.abs.filedialog;

import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The remote tab's file system view in SMB mode; AbstractFileDialog under the SMB files' name.
 */
public abstract class PremiumRootFileDialog extends AbstractFileDialog {

	public PremiumRootFileDialog(FileSystemView parent, String subUserId, String serviceDomain) throws IllegalAccessError, IOException {
		// The sub user id and service domain fill the user and session id slots.
		super(parent, subUserId, serviceDomain);
	}
}
