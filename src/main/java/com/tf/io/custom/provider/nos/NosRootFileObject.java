package com.tf.io.custom.provider.nos;

import java.io.IOException;

/**
 * The NOS online folder itself. Building it asks the server, and throws when the folder cannot
 * be reached (signed out, server down), so callers fall back to the local cache.
 */
public class NosRootFileObject extends NosFileObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Cannot be built for an unreachable folder.
	 */
	public NosRootFileObject(String url) throws IOException {
		super(url);
		// Runs after super, so the constructor throws before a caller gets an object.
		checkFolder();
	}
}
