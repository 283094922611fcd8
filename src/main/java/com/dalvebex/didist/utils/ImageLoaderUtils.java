/*
 * Builds image loading options that show the same resource while loading, for an empty URI and on
 * failure, and that cache images in memory and on disk.
 */
package com.dalvebex.didist.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项
 */
public class ImageLoaderUtils {

	public static DisplayImageOptions buildSimpleOptions(int loadingResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingResId).showImageForEmptyUri(loadingResId)
				.showImageOnFail(loadingResId).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
