package com.tf.common.net.login.nos;

import com.tf.common.net.login.LoginInfo;

/**
 * Addresses of the NOS service.
 */
public class NosLoginUtil {

	/** The sign-in server, host[:port] ("tfo.premium.server"). */
	public static String getServerConfig() {
		return LoginInfo.getServerAddress();
	}

	/**
	 * The office page of the signed-in account, http://&lt;server&gt;/office/&lt;user&gt;/ followed
	 * by page when given; the front page when nobody is signed in.
	 */
	public static String getOfficeUrl(NosLoginInfo info, String page) {
		String url = "http://" + info.getDomain() + "/office/";
		if (info.isLoggedIn()) {
			url += info.getUserName() + "/";
		}
		return page == null ? url : url + page;
	}
}
