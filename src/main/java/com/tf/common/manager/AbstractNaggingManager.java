package com.tf.common.manager;

/**
 * The licence and nag manager of the program: one instance, installed once at start with
 * {@link #setInstance(AbstractNaggingManager)} and returned by {@link #getInstance()}.
 */
public abstract class AbstractNaggingManager implements PropertyKeys {

	/**
	 * A plain static field with no lock; the installing thread sets it before other threads read
	 * it.
	 */
	private static AbstractNaggingManager instance;

	public static void setInstance(AbstractNaggingManager manager) {
		// A later call replaces the manager, and null removes it.
		instance = manager;
	}

	/**
	 * @return the installed manager, or null before the start installed one
	 */
	public static AbstractNaggingManager getInstance() {
		return instance;
	}

	public abstract boolean isActivated();

	public abstract boolean isTrialExpired();

	public abstract boolean isLicensed();

	public abstract void setUserName(String s);

	public abstract void setCompany(String s);

	public abstract void setPidKey(String s);

	public abstract String getUserName();

	public abstract String getCompany();
}
