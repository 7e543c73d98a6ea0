package com.tf.io;

import java.io.IOException;

/**
 * A document being saved: writes its content into the given file.
 */
public interface SaveSource {

	/**
	 * @param dst where to write now (the cache file)
	 * @param destPath where the document finally goes (the online path)
	 * @param rev the save's revision
	 * @return true when written
	 */
	boolean save(XFile dst, String destPath, String rev) throws IOException;
}
