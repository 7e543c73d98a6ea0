package com.tf.io.custom;

import java.io.File;

/**
 * Base of the file objects of custom file systems: a File whose path is a protocol path such as
 * "noslocalcache:///a@b.com/docs/x.doc" or "http://host/tfwebdav/user/x.doc", kept as given.
 */
public abstract class CustomFileObject extends File {

	private static final long serialVersionUID = 1L;

	/** The parent, as ParentResolver sets it. */
	protected FileObject parent;

	/** The same parent, as CustomFileSystemManager.attachParent sets it. */
	protected FileObject parentObject;

	private final String customPath;

	public CustomFileObject(String path) {
		super(path);
		// Kept as given because File normalizes its path, folding "://" into ":/".
		this.customPath = path;
	}

	public CustomFileObject(FileObject base, String child) {
		this(join(base.getAbsolutePath(), child));
		setParentObject(base);
	}

	static String join(String base, String child) {
		return base.endsWith("/") ? base + child : base + "/" + child;
	}

	public String getPath() {
		return customPath;
	}

	public boolean isAbsolute() {
		// Protocol paths count as absolute, so File never resolves them against the working
		// directory.
		return true;
	}

	public File getAbsoluteFile() {
		return this;
	}

	public String getCanonicalPath() {
		return getAbsolutePath();
	}

	public File getCanonicalFile() {
		return this;
	}

	void setParentObject(FileObject parent) {
		// Both fields are set together, so readers of either field see the same parent.
		this.parent = parent;
		this.parentObject = parent;
	}
}
