package com.dalvebex.didist.constants;

/**
 * 公共常量
 */
public class CommonConstants {
	public static String TOKEN;

	/**
	 * 服务器地址：系统属性 didist.server（如 http://127.0.0.1:8080）替换代码中写的服务器地址
	 */
	public static String url(String url) {
		String server = System.getProperty("didist.server");
		if (url == null || server == null) {
			return url;
		}
		return url.replaceFirst("^http://203\\.0\\.113\\.10?:9090", server);
	}
}
