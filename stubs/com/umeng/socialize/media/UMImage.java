/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): an image to share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}
}
