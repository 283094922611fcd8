/*
 * Holds process-wide state. onCreate records the application context and initialises the image
 * loader with its default configuration. The static lists, location and city code are mutable
 * fields that other classes read and write. getTopActivity reads the last entry of activities, so
 * it returns the front screen only if activities are appended as they open.
 */
package com.dalvebex.didist.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MCApplication extends Application {
	/** 打开的界面，按打开的先后顺序 */
	public static List<Activity> activities = new CopyOnWriteArrayList<Activity>();
	public static List<Activity> regActivities = new CopyOnWriteArrayList<Activity>();
	public static BDLocation bdLocation;
	/**
	 * Stays 0 until assigned; BdLocationManager treats 0 as not yet looked up.
	 */
	public static int cityCode;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so getContext returns this instance; it is null until onCreate has run.
		context = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 新消息通知开关 */
	public void togglePushEnable(boolean enable) {
		if (enable) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}
	}

	public static Context getContext() {
		return context;
	}

	/** 最上面的界面，不是 BaseNavigationFragmentActivity 时为 null */
	public static BaseNavigationFragmentActivity getTopActivity() {
		if (activities.isEmpty()) {
			return null;
		}
		Activity top = activities.get(activities.size() - 1);
		return top instanceof BaseNavigationFragmentActivity ? (BaseNavigationFragmentActivity) top : null;
	}
}
