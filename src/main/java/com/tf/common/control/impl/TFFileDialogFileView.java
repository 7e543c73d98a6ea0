package com.tf.common.control.impl;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;

/**
 * The file view of the program's dialogs: what the chooser's own view (if any) says, else names
 * from the chooser's file system view and plain folder/file icons, so that files of the online
 * folder look like local ones.
 */
public class TFFileDialogFileView extends FileView {

	private final JFileChooser chooser;
	private final FileView base;

	public TFFileDialogFileView(JFileChooser chooser, FileView base) {
		this.chooser = chooser;
		this.base = base;
	}

	@Override
	public String getName(File f) {
		// The base view is asked first; a null answer from it falls back to the chooser's file
		// system view.
		String name = base == null ? null : base.getName(f);
		return name != null ? name : chooser.getFileSystemView().getSystemDisplayName(f);
	}

	@Override
	public String getDescription(File f) {
		return base == null ? null : base.getDescription(f);
	}

	@Override
	public String getTypeDescription(File f) {
		return base == null ? null : base.getTypeDescription(f);
	}

	@Override
	public Icon getIcon(File f) {
		// Icons fall back in three steps: the base view, then the file system view, then the
		// look-and-feel's plain folder or file icon.
		Icon icon = base == null ? null : base.getIcon(f);
		if (icon == null) {
			icon = chooser.getFileSystemView().getSystemIcon(f);
		}
		// f is checked for null because isDirectory needs a file.
		if (icon == null && f != null) {
			icon = UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
		}
		return icon;
	}

	@Override
	public Boolean isTraversable(File f) {
		Boolean traversable = base == null ? null : base.isTraversable(f);
		// Null from the base view means it has no answer, so the file system view decides.
		return traversable != null ? traversable : chooser.getFileSystemView().isTraversable(f);
	}
}
