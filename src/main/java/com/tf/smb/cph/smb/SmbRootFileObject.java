package com.tf.smb.cph.smb;

import java.io.IOException;

/**
 * The SMB online folder itself; building it throws when the server cannot be reached.
 */
public class SmbRootFileObject extends SmbFileObject {

	private static final long serialVersionUID = 1L;

	public SmbRootFileObject(String url) throws IOException {
		super(url);
		// The IOException from the check is passed on, so no root object exists for an unreachable
		// server.
		checkFolder();
	}
}
