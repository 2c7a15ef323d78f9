/*
 * Checked exception with only a message; its type tells callers which case failed.
 */
package com.lanlalor.framework.exceptions;

public class BadRequestException extends Exception {
    public BadRequestException(String message) {
        super(message);
    }
}
