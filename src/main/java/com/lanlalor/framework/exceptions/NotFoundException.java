/*
 * Checked exception holding just a message, distinguished from the others only by type.
 */
package com.lanlalor.framework.exceptions;

public class NotFoundException extends Exception {
    public NotFoundException(String message) {
        super(message);
    }
}
