package com.tf.webtop.premium.cph.noslocalcache;

import java.io.File;
import java.io.IOException;

/**
 * The NOS cache folder itself. Building it makes the sync directory when missing, and throws when
 * that fails.
 */
public class NoslocalcacheRootFileObject extends NoslocalcacheFileObject {

	private static final long serialVersionUID = 1L;

	public NoslocalcacheRootFileObject(String uri) throws IOException {
		super(uri);
		File dir = new File(getSyncBaseDirPath());
		// isDirectory comes first because mkdirs returns false for a folder that already exists. A
		// plain file at that path fails too.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make the sync folder " + dir);
		}
	}
}
