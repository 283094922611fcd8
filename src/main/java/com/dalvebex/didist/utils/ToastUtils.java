/*
 * Shows a short toast through the application context, so callers need no Context of their own.
 */
package com.dalvebex.didist.utils;

import android.widget.Toast;

import com.dalvebex.didist.app.MCApplication;

/**
 * 不需要 Context 的 Toast
 */
public class ToastUtils {

	public static void show(String text) {
		Toast.makeText(MCApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
