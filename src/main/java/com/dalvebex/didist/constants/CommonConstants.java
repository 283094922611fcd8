/*
 * Global mutable values shared across screens, plus a helper that rewrites server URLs from a
 * system property.
 */
package com.dalvebex.didist.constants;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共常量
 */
public class CommonConstants {
	public static String TOKEN;

	/** 退出登录时要关闭的界面 */
	public static List<Activity> outLoginActivity = new ArrayList<Activity>();

	/** 我的课程当前显示的类型 */
	public static int POSITION;

	/** 上课时段，time 从 1 开始 */
	public static String[] timesAll = { "08:00-10:00", "10:00-12:00", "14:00-16:00", "16:00-18:00", "19:00-21:00" };

	/**
	 * 服务器地址：系统属性 didist.server（如 http://127.0.0.1:8080）替换代码中写的服务器地址
	 */
	public static String url(String url) {
		String server = System.getProperty("didist.server");
		if (url == null || server == null) {
			return url;
		}
		// Replaces only a leading match of the fixed http prefix and port, and only once. Null
		// input, an unset property, or a URL not starting with the prefix comes back unchanged.
		return url.replaceFirst("^http://203\\.0\\.113\\.10?:9090", server);
	}
}
