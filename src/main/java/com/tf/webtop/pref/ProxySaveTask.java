/*
 * Runnable that saves WebtopConfig's settings; ProxyPrefPage runs it on its own thread.
 */
package com.tf.webtop.pref;

import com.tf.webtop.WebtopConfig;

class ProxySaveTask implements Runnable {

	final ProxyPrefPage owner;

	ProxySaveTask(ProxyPrefPage owner) {
		super();
		this.owner = owner;
	}
	
	public void run() {
		WebtopConfig.getInstance().saveSettings();
	}
}
