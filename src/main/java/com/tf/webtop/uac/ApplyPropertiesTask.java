/*
 * Carries a Properties set, serialised with the task, into call, which passes it to the
 * WebtopConfig singleton's applyProperties and answers 0 unless that call throws.
 */
package com.tf.webtop.uac;

import com.tf.webtop.WebtopConfig;

import java.io.Serializable;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Applies the file-association settings with administrator rights.
 */
public class ApplyPropertiesTask implements Callable<Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	private final Properties properties;

	public ApplyPropertiesTask(Properties properties) {
		this.properties = properties;
	}

	public Integer call() {
		WebtopConfig.getInstance().applyProperties(properties);
		return 0;
	}
}
