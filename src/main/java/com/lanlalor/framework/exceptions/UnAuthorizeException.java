/*
 * Checked exception carrying only a message; its type is the whole signal.
 */
package com.lanlalor.framework.exceptions;

public class UnAuthorizeException extends Exception {
    public UnAuthorizeException(String message) {
        super(message);
    }
}
