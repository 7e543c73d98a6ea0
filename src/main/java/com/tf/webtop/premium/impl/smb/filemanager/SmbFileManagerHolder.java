package com.tf.webtop.premium.impl.smb.filemanager;

import com.tf.webtop.premium.abs.filemanager.AbstractFileManagerHolder;
import com.tf.webtop.premium.abs.filemanager.FileManagerAction;

import javax.swing.Action;

/**
 * The SMB tray entries: the file manager and "Go to Office".
 */
public class SmbFileManagerHolder extends AbstractFileManagerHolder {

	protected FileManagerAction createFileManager() {
		// Anonymous subclass with no overrides; it behaves as FileManagerAction itself.
		return new FileManagerAction() {
			private static final long serialVersionUID = 1L;
		};
	}

	protected Action createAction() {
		// The holder's second tray action, next to the file manager.
		return new GoToOfficeAction();
	}
}
