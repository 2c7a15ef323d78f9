/*
 * Checked exception that only wraps a message, so callers catch it by its type.
 */
package com.lanlalor.framework.exceptions;

public class ServerErrorException extends Exception {
    public ServerErrorException(String message) {
        super(message);
    }
}
