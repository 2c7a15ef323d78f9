package com.lanlalor.framework.exceptions;

import android.net.NetworkInfo;

/**
 * No connection; networkInfo is the active network at the time, or null when there is none.
 */
public class InternetAccessException extends Exception {
    public final NetworkInfo networkInfo;

    public InternetAccessException(NetworkInfo networkInfo, String message) {
        super(message);
        this.networkInfo = networkInfo;
    }
}
