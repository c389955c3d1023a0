/*
 * Checked exception for a request that produced no usable answer; the underlying failure is kept
 * as its cause.
 */
package com.gartevo.services.net.core;

/**
 * A request could not be carried out: no connection, a time-out, or a body that is not the JSON
 * the call expects.
 */
public class ExecuteException extends Exception {

    public ExecuteException(String message, Throwable cause) {
        super(message, cause);
    }
}
