package com.belsalia.parent.utils;

import android.util.Log;

/**
 * Log shorthands; a null message (such as a missing exception message) is logged as "null".
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
