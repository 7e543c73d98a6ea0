/*
 * Gives the nos scheme its own file objects on top of WebDAV: both constructors pass straight
 * through, and createChild keeps listed entries NosFileObjects.
 */
package com.tf.io.custom.provider.nos;

import com.tf.io.custom.FileObject;
import com.tf.io.custom.provider.webdav.WebdavFileObject;

/**
 * A file of the NOS online folder, http://&lt;server&gt;/tfwebdav/&lt;user&gt;/… (scheme "nos").
 */
public class NosFileObject extends WebdavFileObject {

	private static final long serialVersionUID = 1L;

	public NosFileObject(String url) {
		super(url);
	}

	public NosFileObject(FileObject base, String child) {
		super(base, child);
	}

	protected WebdavFileObject createChild(String url) {
		return new NosFileObject(url);
	}
}
