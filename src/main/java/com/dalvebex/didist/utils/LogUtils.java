/*
 * Writes error-level logcat entries under a fixed tag or a given one; the concatenation turns a
 * null message into the text null.
 */
package com.dalvebex.didist.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
	private static final String TAG = "didist";

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
