/*
 * Maps LogType to android.util.Log levels: ERROR goes to Log.e, WARNING to Log.w, and INFO through
 * the default branch to Log.i. The exception overload logs the full stack trace string at the
 * chosen level.
 */
package com.lanlalor.framework.common;

import android.util.Log;

import com.lanlalor.framework.enums.LogType;

/**
 * Writes to android.util.Log at the level of the LogType.
 */
public class CommonLogger {

    public static void log(String tag, String message, LogType type) {
        switch (type) {
            case ERROR:
                Log.e(tag, message);
                break;
            case WARNING:
                Log.w(tag, message);
                break;
            default:
                Log.i(tag, message);
        }
    }

    public static void log(String tag, Exception exception, LogType type) {
        log(tag, Log.getStackTraceString(exception), type);
    }
}
