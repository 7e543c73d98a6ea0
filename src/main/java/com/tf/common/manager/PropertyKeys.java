package com.tf.common.manager;

/**
 * The key names of the licence store (tfoini.properties). Every reader of a value uses the one
 * name given here.
 */
public interface PropertyKeys {
	/** The serial (licence) key. */
	String SERIAL_KEY = "serial";

	/**
	 * The licence's user name and company, read back under these same names.
	 */
	String USER_NAME_KEY = "user";

	String COMPANY_KEY = "company";

	/** The e-mail address given in the licence dialog. */
	String PID_KEY = "pid";
}
