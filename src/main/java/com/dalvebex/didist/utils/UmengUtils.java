/*
 * Static wrappers around the Umeng update agent for a silent check, a normal check and a forced
 * check, with short overloads that default to any network and no listener.
 */
package com.dalvebex.didist.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

public class UmengUtils {
	public static void silentUpdate(Context context) {
		UmengUpdateAgent.silentUpdate(context);
	}

	public static void update(Context context, boolean onlyWifi,
			UmengUpdateListener listener) {
		// setDefault resets the agent's options before each check; the Wi-Fi flag and listener are
		// then set on the static agent after the check is requested.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(onlyWifi);
		UmengUpdateAgent.setUpdateListener(listener);
	}

	public static void update(Context context) {
		update(context, false, null);
	}
	
	public static void forceUpdate(Context context, boolean onlyWifi,
			UmengUpdateListener listener) {
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(context);
		UmengUpdateAgent.setUpdateOnlyWifi(onlyWifi);
		UmengUpdateAgent.setUpdateListener(listener);
	}

	public static void forceUpdate(Context context) {
		forceUpdate(context, false, null);
	}
}
