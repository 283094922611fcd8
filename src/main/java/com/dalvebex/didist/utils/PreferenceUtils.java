/*
 * Reads and writes strings, booleans and longs in one private preferences file, opened again on
 * each call. Each write uses commit, which saves before it returns, so a value is stored by the
 * time the setter returns.
 */
package com.dalvebex.didist.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferenceUtils {
	private static final String NAME = "didist";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key reads as an empty string, never as null.
		return get(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Removes every key in this file in a single commit.
	 */
	public static void clear(Context context) {
		get(context).edit().clear().commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return get(context).getLong(key, defValue);
	}

	public static void setLong(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
