/*
 * Offers a static wtf entry point taking an error message and its throwable.
 */
package com.gartevo.services;

public class L {

    public static void wtf(final String errorMessage, final Throwable errorThrowable) {
    }

}
