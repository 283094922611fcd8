/*
 * Replacement for xUtils 2 (not served by any registry): its error log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void e(String msg) {
		Log.e("xUtils", msg);
	}
}
