package com.tf.common.net.login.smb;

import com.tf.common.net.login.ServerInfo;

/**
 * An SMB account: its service domain and numeric user id.
 */
public class SmbLoginAccount implements ServerInfo {

	private final String domain;
	private final String id;

	public SmbLoginAccount(String domain, String id) {
		this.domain = domain;
		this.id = id;
	}

	public String getDomain() {
		return domain;
	}

	public String getId() {
		return id;
	}

	/**
	 * The name is the numeric id.
	 */
	public String getName() {
		return id;
	}
}
