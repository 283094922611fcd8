/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): its callback.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);

	void onGetGeoCodeResult(GeoCodeResult result);
}
