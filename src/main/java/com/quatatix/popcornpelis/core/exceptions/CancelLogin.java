/*
 * Checked exception marking a login the user cancelled, carrying only a message.
 */
package com.quatatix.popcornpelis.core.exceptions;

public class CancelLogin extends Exception {
    public CancelLogin(String message) {
        super(message);
    }
}
