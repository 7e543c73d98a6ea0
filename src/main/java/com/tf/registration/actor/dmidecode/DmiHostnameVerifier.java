package com.tf.registration.actor.dmidecode;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Test mode only: accepts a licence server certificate that does not name the host, when the host
 * is the one "tfo.activation.server" names.
 */
class DmiHostnameVerifier implements HostnameVerifier {

	DmiHostnameVerifier(DmiActor actor) {
	}

	public boolean verify(String hostname, SSLSession session) {
		// An unset property gives "", which never matches. "host:8443" gives "host".
		String server = System.getProperty("tfo.activation.server", "");
		int colon = server.lastIndexOf(':');
		String host = colon >= 0 ? server.substring(0, colon) : server;
		// Outside test mode every mismatched certificate is refused.
		return DmiActor.testMode && host.length() > 0 && host.equalsIgnoreCase(hostname);
	}
}
