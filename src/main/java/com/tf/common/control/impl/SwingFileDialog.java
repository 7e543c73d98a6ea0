/*
 * Adapts JFileChooser to the IFileDialog and directory-dialog calls: callers set filters,
 * directory and file, call setVisible(true), then read getResult, getFile and getDirectory. The
 * result field is set by approveSelection or cancelSelection, and by showDialog's return when the
 * chooser stands alone. The getters answer only after an approve. Filters arrive as
 * description/extension pairs and become ExtensionFilter objects.
 */
package com.tf.common.control.impl;

import com.tf.common.i18n.LocaleProvider;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A Swing file chooser behaving like java.awt.FileDialog: setVisible(true) shows it modally when it
 * stands alone; inside a container (a tab of TabbedSwingFileDialog) it is an ordinary component.
 */
public class SwingFileDialog extends JFileChooser implements IFileDialog {

	private static final long serialVersionUID = 1L;

	private Component parent;
	private int mode;
	/**
	 * Starts as cancelled, so a dialog never shown reports no file.
	 */
	private int result = CANCEL_OPTION;

	/**
	 * @param dialogType FileDialog.LOAD or FileDialog.SAVE
	 */
	public SwingFileDialog(Component parent, FileSystemView fsv, String title, int dialogType) {
		super(fsv);
		this.parent = parent;
		this.mode = dialogType;
		setDialogTitle(title);
		setDialogType(dialogType == FileDialog.SAVE ? SAVE_DIALOG : OPEN_DIALOG);
	}

	/** FileDialog.LOAD or FileDialog.SAVE. */
	public int getMode() {
		return mode;
	}

	public void setDirectory(String directory) {
		if (directory != null) {
			// Goes through the file system view, so a custom view can return its own File object
			// for the path.
			setCurrentDirectory(getFileSystemView().createFileObject(directory));
		}
	}

	public void setFileFilters(String[][] filters, int selected) {
		resetChoosableFileFilters();
		List<String[]> given = new ArrayList<String[]>();
		for (int i = 0; filters != null && i < filters.length; i++) {
			if (filters[i] != null && filters[i].length > 1 && filters[i][1] != null) {
				given.add(filters[i]);
			}
		}
		// Pairs shorter than two or with null extensions are skipped. The preselected pair is
		// taken from the unfiltered array by index and matched below by content, so it is found
		// even if entries before it were dropped.
		String[] wanted = filters != null && selected >= 0 && selected < filters.length ? filters[selected] : null;
		String[][] list = filterFileTypes(given.toArray(new String[given.size()][]));
		for (int i = 0; list != null && i < list.length; i++) {
			FileFilter filter = new ExtensionFilter(list[i][0], list[i][1]);
			addChoosableFileFilter(filter);
			if (Arrays.equals(wanted, list[i])) {
				setFileFilter(filter);
			}
		}
	}

	/**
	 * The filters offered; PremiumFileDialog drops some when saving.
	 */
	protected String[][] filterFileTypes(String[][] filters) {
		return filters;
	}

	public void setFile(String file) {
		if (file != null) {
			File dir = getCurrentDirectory();
			// Resolved through the view against the current directory; with no current directory
			// it is a plain File.
			setSelectedFile(dir == null ? new File(file) : getFileSystemView().getChild(dir, file));
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// getParent() is null only when the chooser is not inside a container. Then it is shown as
		// its own modal dialog and showDialog's return becomes the result; inside a tab it is just
		// made visible.
		if (visible && getParent() == null) {
			result = CANCEL_OPTION;
			result = showDialog(parent, null);
		} else {
			super.setVisible(visible);
		}
	}

	@Override
	public void approveSelection() {
		result = APPROVE_OPTION;
		super.approveSelection();
	}

	@Override
	public void cancelSelection() {
		result = CANCEL_OPTION;
		super.cancelSelection();
	}

	public int getResult() {
		return result;
	}

	public String getFile() {
		File f = getSelectedFile();
		return (result != APPROVE_OPTION || f == null) ? null : f.getName();
	}

	/**
	 * The chosen file's directory ending with a separator; in directory mode the chosen directory
	 * itself, or "" when cancelled.
	 */
	public String getDirectory() {
		File f = getSelectedFile();
		if (getFileSelectionMode() == DIRECTORIES_ONLY) {
			return (result != APPROVE_OPTION || f == null) ? "" : f.getAbsolutePath();
		}
		if (result != APPROVE_OPTION || f == null) {
			return null;
		}
		// A bare name without a parent takes the current directory.
		File dir = f.getParentFile() != null ? f.getParentFile() : getCurrentDirectory();
		String path = dir.getAbsolutePath();
		if (path.endsWith("/") || path.endsWith(File.separator)) {
			return path;
		}
		// A path containing "://" gets a slash instead of the platform separator; "/home/u"
		// becomes "/home/u/" either way.
		return path + (path.contains("://") ? "/" : File.separator);
	}

	/**
	 * A label of the dialog bundle, or the value itself when the bundle has no such key.
	 */
	public static String translate(String value) {
		String text = value == null ? null : LocaleProvider.getString(value);
		return text != null ? text : value;
	}

	/**
	 * Accepts directories and files with one of the given extensions ("doc", "*.doc", "*.doc;*.docx"; "*" or "*.*" all).
	 */
	static class ExtensionFilter extends FileFilter {
		private final String description;
		private final String[] extensions;

		ExtensionFilter(String description, String patterns) {
			// Splits on semicolons, commas and whitespace, then strips a leading "*" and ".":
			// "*.doc;*.docx" gives doc and docx. A description "Word" then reads "Word
			// (*.doc;*.docx)".
			String[] parts = patterns.split("[;,\\s]+");
			extensions = new String[parts.length];
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < parts.length; i++) {
				String ext = parts[i].trim();
				if (ext.startsWith("*")) {
					ext = ext.substring(1);
				}
				if (ext.startsWith(".")) {
					ext = ext.substring(1);
				}
				extensions[i] = ext.toLowerCase(Locale.US);
				sb.append(i > 0 ? ";" : "").append("*.").append(ext.length() == 0 ? "*" : ext);
			}
			this.description = description == null ? sb.toString() : description + " (" + sb + ")";
		}

		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String name = f.getName().toLowerCase(Locale.US);
			for (String ext : extensions) {
				// An empty extension (from "*") or "*" (from "*.*") accepts every file; otherwise
				// "A.DOC" matches doc.
				if (ext.length() == 0 || ext.equals("*") || name.endsWith("." + ext)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}
}
