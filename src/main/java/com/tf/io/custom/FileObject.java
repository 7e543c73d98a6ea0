package com.tf.io.custom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of a custom file system (local cache folders, online folders), addressed by its
 * protocol path.
 */
public interface FileObject {

	String getAbsolutePath();

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	void close() throws IOException;

	/**
	 * The local implementation renames to dest's absolute path and returns false when the rename
	 * fails.
	 */
	boolean moveTo(FileObject dest);
}
