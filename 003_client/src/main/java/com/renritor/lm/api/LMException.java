package com.renritor.lm.api;

/**
 * A licence could not be read, checked or stored.
 */
public class LMException extends Exception {

    public LMException(String message) {
        super(message);
    }

    public LMException(String message, Throwable cause) {
        super(message, cause);
    }
}
