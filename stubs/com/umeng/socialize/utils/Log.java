/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): its log.
 */
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
