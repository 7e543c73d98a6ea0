package com.tf.common.ad;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.webtop.ad.WebtopWidgetProvider;

/**
 * Creates the ad widgets shown beside the login state. The ad service behind the widgets is a host
 * service that is not part of this program: the factory keeps its provider and asks nothing remote.
 */
public class WidgetFactory {

	private static WebtopWidgetProvider provider;

	/**
	 * Whether widgets are wanted at all: System property {@code tfo.widget.enabled}, default false.
	 */
	public static boolean isEnabled() {
		// True only for the value "true", in any case. A missing or other value means false.
		return Boolean.getBoolean("tfo.widget.enabled");
	}

	public static void setProvider(WebtopWidgetProvider p) {
		provider = p;
		// p must not be null, since its locale is read here.
		DebugLog.info(DebugCategory.WEBTOP, "WidgetFactory.setProvider : locale " + p.getLocale());
	}

	public void init() {
		// Nothing remote is called. The provider is only kept.
		DebugLog.info(DebugCategory.WEBTOP, "WidgetFactory.init : no ad service on this host, widgets stay empty");
	}
}
