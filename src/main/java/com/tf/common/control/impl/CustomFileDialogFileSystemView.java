/*
 * Serves a JFileChooser a tree of program-provided File objects under the single root from
 * getRootFile, without consulting the platform. Every File handed out passes through remember,
 * which records it under both its path and its absolute path. createFileObject(String) looks there
 * first, so a path the chooser types or shows comes back as the same object. Access to the map is
 * synchronized on the map.
 */
package com.tf.common.control.impl;

import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.CustomFileSystemManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * A FileSystemView over the program's own file objects (online folder, local cache), rooted at
 * the one file the subclass gives. It asks the platform for nothing, so remote objects stay
 * remote.
 */
public abstract class CustomFileDialogFileSystemView extends FileSystemView {

	private static final String NEW_FOLDER = "NewFolder";

	/** Every file handed out, by its path, so a path typed or shown comes back as the same object. */
	private final Map<String, File> known = new HashMap<String, File>();

	/** The root of the view, or null when there is none. */
	protected abstract File getRootFile();

	/**
	 * Null passes through unrecorded; storing both path forms lets either one be resolved later.
	 */
	private File remember(File f) {
		if (f != null) {
			synchronized (known) {
				known.put(f.getPath(), f);
				known.put(f.getAbsolutePath(), f);
			}
		}
		return f;
	}

	@Override
	public File[] getRoots() {
		File root = remember(getRootFile());
		return root == null ? new File[0] : new File[] { root };
	}

	@Override
	public File[] getChooserComboBoxFiles() {
		return getRoots();
	}

	@Override
	public File getHomeDirectory() {
		return remember(getRootFile());
	}

	@Override
	public File getDefaultDirectory() {
		return remember(getRootFile());
	}

	@Override
	public boolean isRoot(File f) {
		// Each call asks the subclass for the root again; with a null root this is always false.
		return f != null && f.equals(getRootFile());
	}

	@Override
	public boolean isFileSystemRoot(File dir) {
		return isRoot(dir);
	}

	@Override
	public boolean isComputerNode(File dir) {
		return false;
	}

	@Override
	public Boolean isTraversable(File f) {
		return Boolean.valueOf(f != null && f.isDirectory());
	}

	@Override
	public String getSystemDisplayName(File f) {
		if (f == null) {
			return null;
		}
		// Only the root can carry an alias; other files show their name, or their whole path when
		// the name is empty.
		CustomFileSystemInfo info = isRoot(f) ? CustomFileSystemManager.findInfo(f.getAbsolutePath()) : null;
		if (info != null && info.getAlias() != null) {
			return info.getAlias();
		}
		String name = f.getName();
		return name == null || name.length() == 0 ? f.getPath() : name;
	}

	@Override
	public String getSystemTypeDescription(File f) {
		return null;
	}

	@Override
	public Icon getSystemIcon(File f) {
		return f == null ? null : UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
	}

	@Override
	public Icon getSystemIcon(File f, int width, int height) {
		return getSystemIcon(f);
	}

	@Override
	public boolean isParent(File folder, File file) {
		return folder != null && file != null && folder.equals(file.getParentFile());
	}

	@Override
	public File getChild(File parent, String fileName) {
		return createFileObject(parent, fileName);
	}

	@Override
	public File createFileObject(File dir, String filename) {
		if (dir == null) {
			return createFileObject(filename);
		}
		// A child already listed is reused, keeping its own File type; only an unlisted name goes
		// to createChild.
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].getName().equals(filename)) {
				return remember(children[i]);
			}
		}
		return remember(CustomFileSystemManager.createChild(dir, filename));
	}

	@Override
	public File createFileObject(String path) {
		File f;
		synchronized (known) {
			f = known.get(path);
		}
		// An unknown path falls back to a plain java.io.File rather than a custom object.
		return f != null ? f : new File(path);
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		// A null directory or failed listing gives an empty array; with hiding on, hidden files
		// are dropped.
		File[] files = dir == null ? null : dir.listFiles();
		List<File> list = new ArrayList<File>();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!useFileHiding || !files[i].isHidden()) {
				list.add(remember(files[i]));
			}
		}
		return list.toArray(new File[list.size()]);
	}

	@Override
	public File getParentDirectory(File dir) {
		if (dir == null || isRoot(dir)) {
			return null;
		}
		return remember(dir.getParentFile());
	}

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		File dir = createFileObject(containingDir, NEW_FOLDER);
		// Tries NewFolder, then NewFolder.1, NewFolder.2 and so on until the name is free; a
		// failed mkdir throws.
		for (int i = 1; dir.exists(); i++) {
			dir = createFileObject(containingDir, NEW_FOLDER + "." + i);
		}
		if (!dir.mkdir()) {
			throw new IOException("Cannot create " + dir.getAbsolutePath());
		}
		return dir;
	}

	@Override
	public boolean isLink(File file) {
		return false;
	}

	@Override
	public File getLinkLocation(File file) {
		return null;
	}
}
