/*
 * Checked exception with a message and no other state; catch it by type.
 */
package com.lanlalor.framework.exceptions;

public class NotImplementedException extends Exception {
    public NotImplementedException(String message) {
        super(message);
    }
}
