package com.tf.common.manager;

/**
 * No package is registered for the application: it is not installed.
 */
public class NotSpecifiedApplicationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message alone describes the failure; no cause is kept.
     */
    public NotSpecifiedApplicationException(String message) {
        super(message);
    }
}
