/*
 * The severity levels that CommonLogger maps to Log.i, Log.w and Log.e.
 */
package com.lanlalor.framework.enums;

public enum LogType {
    INFO, WARNING, ERROR
}
