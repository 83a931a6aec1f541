/*
 * Static pass-through to android.util.Log at debug, error and info level, with no filtering or
 * formatting added.
 */
package fr.brarator.refacto.utils;

import android.util.Log;

/**
 * Static wrapper around android.util.Log.
 */
public class Logr {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
