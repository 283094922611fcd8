/*
 * Takes a single Baidu location fix. The client stops at the first callback, and the coordinates
 * are saved as strings in preferences. If no city code is known yet, a background thread looks it
 * up by city name and stores it in MCApplication.cityCode. The caller's listener is called right
 * away, before that lookup ends, and it also receives null locations.
 */
package com.dalvebex.didist.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetCityCodeTask;
import com.dalvebex.didist.utils.PreferenceUtils;

/**
 * 百度定位：定位一次，记下经纬度和城市编号，再交给调用方
 */
public class BdLocationManager {

	public void start(final Context context, final BDLocationListener listener) {
		final LocationClient client = new LocationClient(context.getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				client.stop();
				if (location != null) {
					PreferenceUtils.setString(context, "latitude", "" + location.getLatitude());
					PreferenceUtils.setString(context, "longitude", "" + location.getLongitude());
					if (MCApplication.cityCode == 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// A failed lookup leaves cityCode at 0, so the next fix tries
									// again.
									MCApplication.cityCode = new GetCityCodeTask().request(location.getCity(), context).code;
								} catch (AppException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				listener.onReceiveLocation(location);
			}
		});
		client.start();
	}
}
