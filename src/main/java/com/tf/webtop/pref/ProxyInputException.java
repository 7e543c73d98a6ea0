package com.tf.webtop.pref;

/**
 * Thrown by the proxy page when its input is refused; the dialog then stays open. Not a
 * PrefException: it asks for no restart.
 */
public class ProxyInputException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * No message or cause; the type alone tells the dialog to stay open.
     */
    public ProxyInputException() {
        super();
    }
}
