/*
 * Thin wrappers over android.util.Log; the one-argument d uses the fixed tag, and the others take
 * the caller's tag.
 */
package com.dalvebex.didist.framework.base;

import android.util.Log;

/**
 * 框架日志
 */
public class LogUtil {
	private static final String TAG = "didist";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
