/*
 * Static helpers that pass a tag and message straight to Android's Log at info, warning or error
 * level.
 */
package com.evratec.nativelogger;

import android.util.Log;

public class NativeLogger {
    public static void Info(String tag, String message) {
        Log.i(tag, message);
    }
    public static void Warning(String tag, String message) {
        Log.w(tag, message);
    }
    public static void Error(String tag, String message) {
        Log.e(tag, message);
    }
}
