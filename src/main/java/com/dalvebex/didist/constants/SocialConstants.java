/*
 * Compile-time string constants holding the QQ and WeChat app ids and keys; being final, they are
 * inlined into any class that reads them.
 */
package com.dalvebex.didist.constants;

/**
 * 分享平台的应用 key（在各平台申请后填写）
 */
public class SocialConstants {
	public static final String QQ_KEY = "YOUR_QQ_APP_ID";
	public static final String QQ_SECRET = "YOUR_QQ_APP_KEY";
	public static final String WX_KEY = "YOUR_WX_APP_ID";
	public static final String WX_SECRET = "YOUR_WX_APP_SECRET";
}
