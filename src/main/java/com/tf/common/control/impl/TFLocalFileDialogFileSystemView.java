/*
 * Wraps the platform's own file system view for the local tab of the file dialog. Every query is
 * passed straight to that view except getSystemDisplayName. That method brings the platform's name
 * to composed Unicode form (NFC) when PlatformChecks asks for path normalization, so shown names
 * match the composed form the program compares. No state is kept beyond the wrapped view.
 */
package com.tf.common.control.impl;

import com.tf.common.i18n.UnicodeNormalizer;
import com.tf.common.util.PlatformChecks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * The local disk as the platform shows it, with names normalized where the platform gives them
 * decomposed (Mac).
 */
public class TFLocalFileDialogFileSystemView extends FileSystemView {

	/**
	 * Fetched once when this object is built, and every override reads this one instance.
	 */
	private final FileSystemView platform = FileSystemView.getFileSystemView();

	@Override
	public String getSystemDisplayName(File f) {
		String name = platform.getSystemDisplayName(f);
		// A null name is returned unchanged and skips the check. When normalization is needed, a
		// name given as "e" plus a combining acute accent comes back as the single composed
		// character.
		return name != null && PlatformChecks.needsPathNormalization() ? UnicodeNormalizer.normalize(name) : name;
	}

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		// Folder creation is left to the platform, so the IOException it declares reaches the
		// caller unchanged.
		return platform.createNewFolder(containingDir);
	}

	@Override
	public boolean isRoot(File f) {
		return platform.isRoot(f);
	}

	@Override
	public Boolean isTraversable(File f) {
		return platform.isTraversable(f);
	}

	@Override
	public String getSystemTypeDescription(File f) {
		return platform.getSystemTypeDescription(f);
	}

	@Override
	public Icon getSystemIcon(File f) {
		return platform.getSystemIcon(f);
	}

	@Override
	public Icon getSystemIcon(File f, int width, int height) {
		return platform.getSystemIcon(f, width, height);
	}

	@Override
	public boolean isParent(File folder, File file) {
		return platform.isParent(folder, file);
	}

	@Override
	public File getChild(File parent, String fileName) {
		// Child lookups keep the file name exactly as given. Only display names are normalized, so
		// paths stay in the form the file system reports.
		return platform.getChild(parent, fileName);
	}

	@Override
	public boolean isFileSystem(File f) {
		return platform.isFileSystem(f);
	}

	@Override
	public boolean isHiddenFile(File f) {
		return platform.isHiddenFile(f);
	}

	@Override
	public boolean isFileSystemRoot(File dir) {
		return platform.isFileSystemRoot(dir);
	}

	@Override
	public boolean isDrive(File dir) {
		return platform.isDrive(dir);
	}

	@Override
	public boolean isFloppyDrive(File dir) {
		return platform.isFloppyDrive(dir);
	}

	@Override
	public boolean isComputerNode(File dir) {
		return platform.isComputerNode(dir);
	}

	@Override
	public File[] getRoots() {
		return platform.getRoots();
	}

	@Override
	public File getHomeDirectory() {
		return platform.getHomeDirectory();
	}

	@Override
	public File getDefaultDirectory() {
		return platform.getDefaultDirectory();
	}

	@Override
	public File createFileObject(File dir, String filename) {
		// The file name is not normalized here either, so a typed name is used as the file system
		// would see it.
		return platform.createFileObject(dir, filename);
	}

	@Override
	public File createFileObject(String path) {
		return platform.createFileObject(path);
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		return platform.getFiles(dir, useFileHiding);
	}

	@Override
	public File getParentDirectory(File dir) {
		return platform.getParentDirectory(dir);
	}

	@Override
	public File[] getChooserComboBoxFiles() {
		return platform.getChooserComboBoxFiles();
	}

	@Override
	public boolean isLink(File file) {
		return platform.isLink(file);
	}

	@Override
	public File getLinkLocation(File file) throws FileNotFoundException {
		// The FileNotFoundException declared by the platform view passes through untouched.
		return platform.getLinkLocation(file);
	}
}
