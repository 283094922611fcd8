/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): what is shared on this platform.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
