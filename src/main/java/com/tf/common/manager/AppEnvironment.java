package com.tf.common.manager;

import java.io.File;
import java.util.Vector;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Facts about the installed program: the locales it supports and its code base.
 */
public class AppEnvironment {

	/** The locales the program offers, English first; one list for UI and documents. */
	private static final String[] LOCALES = { "en_US", "ko_KR", "ja_JP", "de_DE", "fr_FR" };

	private static final AppEnvironment instance = new AppEnvironment();

	private boolean initialized;

	private AppEnvironment() {
	}

	public static AppEnvironment getInstance() {
		return instance;
	}

	/**
	 * The supported locales as strings such as "en_US", English first. Never empty.
	 */
	public Vector getUiLocales() {
		// A new Vector is built on each call, so a caller may change it without touching LOCALES.
		Vector<String> v = new Vector<String>();
		for (String l : LOCALES) {
			v.add(l);
		}
		return v;
	}

	/**
	 * Same list as {@link #getUiLocales()}.
	 */
	public Vector getAppLocales() {
		return getUiLocales();
	}

	/**
	 * The System property {@code tfo.codebase}, else the {@code file:} URL of the install
	 * directory.
	 */
	public String getCodeBase() {
		String codeBase = System.getProperty("tfo.codebase");
		// An empty property counts as unset.
		if (codeBase == null || codeBase.length() == 0) {
			// File.toURI gives an absolute file: URL and percent-encodes characters such as
			// spaces.
			codeBase = new File(SystemEnv.getCurrent().getInstallDirectory()).toURI().toString();
		}
		return codeBase;
	}

	public synchronized void initialize() {
		// Only the first call logs; later calls return at once.
		if (initialized) {
			return;
		}
		initialized = true;
		DebugLog.info(DebugCategory.WEBTOP, "AppEnvironment.initialize : codeBase = " + getCodeBase()
				+ ", locales = " + getUiLocales());
	}
}
