/*
 * Checked exception carrying a message only; callers tell cases apart by its type.
 */
package com.lanlalor.framework.exceptions;

public class ForbiddenException extends Exception {
    public ForbiddenException(String message) {
        super(message);
    }
}
