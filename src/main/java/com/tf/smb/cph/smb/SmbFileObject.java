package com.tf.smb.cph.smb;

import com.tf.io.custom.FileObject;
import com.tf.io.custom.provider.webdav.WebdavFileObject;

/**
 * A file of the SMB online folder, http://&lt;server&gt;/webdav/… (scheme "smb").
 */
public class SmbFileObject extends WebdavFileObject {

	private static final long serialVersionUID = 1L;

	public SmbFileObject(String url) {
		super(url);
	}

	public SmbFileObject(FileObject base, String child) {
		super(base, child);
	}

	/**
	 * Overridden so that children built from a URL are SmbFileObjects, not plain
	 * WebdavFileObjects.
	 */
	protected WebdavFileObject createChild(String url) {
		return new SmbFileObject(url);
	}
}
