/*
 * Stand-in for the Umeng update SDK (an update service, not rebuilt): every check reports no update (status 1).
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static final int NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void setDefault() {
		listener = null;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Always reports no update; Umeng's agent asks its server first.
	 */
	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(NO_UPDATE);
		}
	}

	public static void silentUpdate(Context context) {
		update(context);
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
