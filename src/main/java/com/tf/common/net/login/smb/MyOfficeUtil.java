package com.tf.common.net.login.smb;

/**
 * Address of the SMB office page.
 */
public class MyOfficeUtil {

	/**
	 * http://&lt;server&gt;/office/&lt;user id&gt;/ for the signed-in account, the front page when
	 * nobody is signed in.
	 */
	public static String getMyOfficeUrl(SmbUserInfo info) {
		String url = "http://" + info.getDomain() + "/office/";
		if (info.isLoggedIn()) {
			url += info.getLoginId() + "/";
		}
		return url;
	}
}
