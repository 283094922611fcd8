package com.dalvebex.didist.framework.base;

import android.util.Log;

/**
 * 框架日志
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
