/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): what is shared on this platform.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
