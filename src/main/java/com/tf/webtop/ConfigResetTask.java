/*
 * Runnable whose run calls exit(0) on the shared WebtopConfig instance.
 */
package com.tf.webtop;

class ConfigResetTask implements Runnable {

	@Override
	public void run() {
		WebtopConfig.getInstance().exit(0);
	}

}
