/*
 * Holds a single log tag constant.
 */
package com.dalvebex.didist.utils;

/**
 * 网络日志标签
 */
public class NetUtils {
	public static final String LOG = "net";
}
