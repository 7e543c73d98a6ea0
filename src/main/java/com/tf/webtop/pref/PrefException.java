package com.tf.webtop.pref;

/**
 * Thrown by a page's apply when its change takes effect only after a restart; the page has stored
 * its settings before throwing.
 */
public class PrefException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Carries no message; being thrown is what means a restart is needed.
     */
    public PrefException() {
        super();
    }
}
