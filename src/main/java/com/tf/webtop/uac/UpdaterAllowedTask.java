/*
 * Carries one flag, serialised with the task, into call, which passes it to the WebtopConfig
 * singleton's setUpdaterAllowed and answers 0 whenever that call returns normally.
 */
package com.tf.webtop.uac;

import com.tf.webtop.WebtopConfig;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * Allows or forbids the automatic updater with administrator rights.
 */
public class UpdaterAllowedTask implements Callable<Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean allowed;

	public UpdaterAllowedTask(boolean allowed) {
		this.allowed = allowed;
	}

	public Integer call() {
		WebtopConfig.getInstance().setUpdaterAllowed(allowed);
		return 0;
	}
}
