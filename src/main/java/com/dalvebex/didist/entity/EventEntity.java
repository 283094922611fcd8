/*
 * Serializable record with public fields and no accessors; callers read and write url, msg, type,
 * time and title directly.
 */
package com.dalvebex.didist.entity;

import java.io.Serializable;

/**
 * 推送来的活动，缓存在本地
 */
public class EventEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String msg;
	public int type;
	public String time;
	public String title;
}
