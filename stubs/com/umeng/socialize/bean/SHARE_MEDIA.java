/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): the platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, WEIXIN, WEIXIN_CIRCLE
}
