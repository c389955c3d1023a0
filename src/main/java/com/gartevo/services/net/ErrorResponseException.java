/*
 * Checked exception that carries an HTTP status and an API error code alongside the message. Both
 * codes are 0 unless the three-argument constructor sets them.
 */
package com.gartevo.services.net;

/**
 * The server answered, but with an error: an HTTP status other than 2xx, or a v2 envelope whose
 * "success" is not 1. getCode() is the HTTP status (0 when the request never got an answer),
 * getApiErrorCode() the "error.code" of the body (0 when the body carries none), and getMessage()
 * the "error.message" of the body, which the screens show.
 */
public class ErrorResponseException extends Exception {

    private int mCode;
    private int mApiErrorCode;

    /**
     * Leaves both codes at 0 and the message null.
     */
    public ErrorResponseException() {
    }

    public ErrorResponseException(int code, int apiErrorCode, String message) {
        super(message);
        mCode = code;
        mApiErrorCode = apiErrorCode;
    }

    public int getCode() {
        return mCode;
    }

    public int getApiErrorCode() {
        return mApiErrorCode;
    }
}
