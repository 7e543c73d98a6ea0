package com.tf.common.net.login;

/**
 * An account on the online storage, named as its folder under the sync directory.
 */
public interface ServerInfo {

	/**
	 * SmbLoginAccount returns its id here, so the folder is named by id.
	 */
	String getName();
}
