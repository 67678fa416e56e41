package com.belsalia.language.util;

import android.util.Log;

/**
 * The game's log shorthands: the parent app's LogUtils plus an info level.
 */
public class LogUtils extends com.belsalia.parent.utils.LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
