package com.tf.io;

import com.tf.io.custom.CustomFileSystemManager;

import java.io.File;
import java.io.IOException;

/**
 * A file named by a local path or by a custom protocol path ("noslocalcache:///…",
 * "http://&lt;server&gt;/tfwebdav/&lt;user&gt;/…" once that folder is registered). A protocol path is
 * served by the file object CustomFileSystemManager finds for it; a local path is a plain File.
 */
public class XFile extends File {

	private static final long serialVersionUID = 1L;

	/** The custom file object, or null for a local file. */
	private final File target;

	/** Whether writes may take the managed (SmartSave) path; see XFUtil.getOutputStream. */
	boolean mmioEnabled = true;

	public XFile(String path) {
		super(path);
		// Resolved once, at construction; registering a file system later does not change an
		// existing XFile.
		this.target = CustomFileSystemManager.createFileObject(path);
	}

	public void setMmioEnabled(boolean enabled) {
		// Turned off for the direct write after the cache refuses a save.
		this.mmioEnabled = enabled;
	}

	/** The custom file object behind this file, or null for a local file. */
	File getTarget() {
		return target;
	}

	public String getPath() {
		// Each getter asks the file object when there is one, so File's local path handling never
		// sees a protocol path.
		return target != null ? target.getPath() : super.getPath();
	}

	public String getAbsolutePath() {
		return target != null ? target.getAbsolutePath() : super.getAbsolutePath();
	}

	public String getName() {
		return target != null ? target.getName() : super.getName();
	}

	public File getParentFile() {
		return target != null ? target.getParentFile() : super.getParentFile();
	}

	public boolean exists() {
		return target != null ? target.exists() : super.exists();
	}

	public boolean isDirectory() {
		return target != null ? target.isDirectory() : super.isDirectory();
	}

	public boolean isFile() {
		return target != null ? target.isFile() : super.isFile();
	}

	public long length() {
		return target != null ? target.length() : super.length();
	}

	public long lastModified() {
		return target != null ? target.lastModified() : super.lastModified();
	}

	public boolean canRead() {
		return target != null ? target.canRead() : super.canRead();
	}

	public boolean canWrite() {
		return target != null ? target.canWrite() : super.canWrite();
	}

	public boolean createNewFile() throws IOException {
		return target != null ? target.createNewFile() : super.createNewFile();
	}

	public boolean delete() {
		return target != null ? target.delete() : super.delete();
	}

	public boolean mkdir() {
		return target != null ? target.mkdir() : super.mkdir();
	}

	public boolean mkdirs() {
		return target != null ? target.mkdirs() : super.mkdirs();
	}

	public boolean renameTo(File dest) {
		// When the destination is a protocol file, its file object is passed, so the target is
		// handed its own kind of file.
		File to = dest instanceof XFile && ((XFile) dest).target != null ? ((XFile) dest).target : dest;
		return target != null ? target.renameTo(to) : super.renameTo(to);
	}

	/**
	 * For a protocol directory the entries are whatever the file object returns, not XFiles.
	 */
	public File[] listFiles() {
		return target != null ? target.listFiles() : super.listFiles();
	}
}
