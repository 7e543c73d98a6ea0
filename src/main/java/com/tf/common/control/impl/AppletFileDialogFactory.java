package com.tf.common.control.impl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

/**
 * Makes the plain file and directory dialogs on the local disk; PremiumFileDialogFactory adds the
 * online folder.
 */
public class AppletFileDialogFactory {

	/**
	 * The small window shown while a slow file system view is being built.
	 */
	public static class SplashWindow extends JWindow {

		private static final long serialVersionUID = 1L;

		public SplashWindow(Window owner) {
			super(owner);
			// translate falls back to the key itself when the bundle lacks it.
			JLabel label = new JLabel(SwingFileDialog.translate("IDS_FILEDLG_LOADING"), JLabel.CENTER);
			label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(12, 24, 12, 24)));
			getContentPane().add(label, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(owner);
		}
	}

	public Object showSplashWindow(Component parent) {
		// A parent that is itself a window owns the splash. Otherwise its window ancestor owns it,
		// or nothing when the parent is null.
		Window owner = parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		SplashWindow window = new SplashWindow(owner);
		window.setVisible(true);
		return window;
	}

	/**
	 * fsv is not read here. A null window is ignored.
	 */
	public void closeSplashWindow(FileSystemView fsv, SplashWindow window) {
		if (window != null) {
			window.setVisible(false);
			window.dispose();
		}
	}

	protected FileSystemView getFileSystemView(Component parent) {
		return TFLocalFileDialogFileSystemViewFactory.createFileSystemView();
	}

	/**
	 * @param dialogType FileDialog.LOAD or FileDialog.SAVE
	 * @param optionsMask dialog options (none apply to the local dialog)
	 * @param remoteDialog whether the online folder is asked for (none here)
	 */
	public IFileDialog createFileDialog(Component parent, String title, int dialogType, int optionsMask, boolean remoteDialog) {
		// optionsMask and remoteDialog are not read here, so the dialog is always local.
		return new LocalSwingFileDialog(parent, getFileSystemView(parent), title, dialogType);
	}

	public IDirectoryDialog createDirectoryDialog(Component parent, String title, int toolbarMask) {
		// A directory dialog is an open dialog in directory mode. toolbarMask is not read.
		LocalSwingFileDialog dialog = new LocalSwingFileDialog(parent, getFileSystemView(parent), title, FileDialog.LOAD);
		dialog.setFileSelectionMode(LocalSwingFileDialog.DIRECTORIES_ONLY);
		return dialog;
	}
}
