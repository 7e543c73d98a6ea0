/*
 * Carries a PrefMode, serialised with the task, into call, which hands it to the WebtopConfig
 * singleton's setPrefMode and answers 0 whenever that call returns normally.
 */
package com.tf.webtop.uac;

import com.tf.webtop.WebtopConfig;
import com.tf.webtop.pref.PrefMode;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * Sets the update-check period with administrator rights.
 */
public class PrefModeTask implements Callable<Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	private final PrefMode prefMode;

	public PrefModeTask(PrefMode prefMode) {
		this.prefMode = prefMode;
	}

	public Integer call() {
		WebtopConfig.getInstance().setPrefMode(prefMode);
		return 0;
	}
}
