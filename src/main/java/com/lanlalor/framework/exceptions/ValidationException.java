/*
 * Checked exception with a message only, told apart from its siblings by type.
 */
package com.lanlalor.framework.exceptions;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
