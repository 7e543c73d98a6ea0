package com.tf.common.util;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens web pages in the user's browser (a host service): through {@link Desktop} when it can
 * browse, else through {@code xdg-open}.
 */
public class TFSystemUtil {

	public static void openBrowser(String url) throws IOException {
		URI uri;
		try {
			// A bad URL comes out as MalformedURLException, an IOException, so callers catch one
			// type.
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
		DebugLog.info(DebugCategory.WEBTOP, "TFSystemUtil.openBrowser : " + url);
		// Desktop can be supported without BROWSE; then xdg-open is started instead.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(uri);
		} else {
			// Starts the process and returns without waiting; its exit status is not read.
			new ProcessBuilder("xdg-open", uri.toString()).start();
		}
	}

	public static void openUrl(String url) throws IOException {
		openBrowser(url);
	}
}
