/*
 * Stand-in for the Baidu location SDK (a device service). It reports the position this machine is
 * told by the system property "baidu.location" = "latitude,longitude,city" (for example
 * "22.54,114.05,Shenzhen"), and null when it is told none. As the SDK does, the fix is delivered
 * to the registered listeners on the looper of the thread that called start().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = current();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation current() {
		String value = System.getProperty("baidu.location");
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String[] parts = value.split(",");
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 30f,
				parts.length > 2 ? parts[2].trim() : null);
	}
}
