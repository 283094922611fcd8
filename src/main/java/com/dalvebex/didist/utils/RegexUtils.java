package com.dalvebex.didist.utils;

/**
 * 格式校验
 */
public class RegexUtils {

	/** 手机号：1 开头的 11 位数字 */
	public static boolean checkMobile(String mobile) {
		// The whole string must match. 13800000001 passes; 12800000001 and +8613800000001 fail.
		return mobile.matches("1[3-9]\\d{9}");
	}
}
