package com.tf.common.control.impl;

import com.tf.common.manager.EditionManager;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.abs.filedialog.PremiumFileDialogFactory;

import java.awt.Component;

/**
 * The one entry for file and directory dialogs: in the premium edition (with its file manager
 * running) the tabbed dialogs of PremiumFileDialogFactory, otherwise the plain local ones.
 */
public class FileDialogFactory {

	private static AppletFileDialogFactory localFactory;
	private static AppletFileDialogFactory premiumFactory;

	/**
	 * Checked on every call, so a change of edition or file manager switches factory. Each factory
	 * is made once and then reused.
	 */
	static synchronized AppletFileDialogFactory getFactory() {
		if (EditionManager.isPremiumEdition() && WebtopManager.getInstance().getFileManager() != null) {
			if (premiumFactory == null) {
				premiumFactory = new PremiumFileDialogFactory();
			}
			return premiumFactory;
		}
		if (localFactory == null) {
			localFactory = new AppletFileDialogFactory();
		}
		return localFactory;
	}

	/**
	 * @param type java.awt.FileDialog.LOAD or SAVE
	 * @param mask dialog options
	 */
	public static IFileDialog createFileDialog(Component parent, String title, int type, int mask) {
		// remoteDialog is always false from here.
		return getFactory().createFileDialog(parent, title, type, mask, false);
	}

	/**
	 * @param modal the dialogs are always modal
	 * @param mask dialog options
	 */
	public static IDirectoryDialog createDirectoryDialog(Component parent, String title, boolean modal, int mask) {
		// modal is not passed on.
		return getFactory().createDirectoryDialog(parent, title, mask);
	}
}
