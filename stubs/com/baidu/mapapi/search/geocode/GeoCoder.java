/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): searches, and answers each with no result.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back before returning, unlike Baidu, which answers later.
	 */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
	}

	public void geocode(GeoCodeOption option) {
		listener.onGetGeoCodeResult(new GeoCodeResult());
	}

	public void destroy() {
		listener = null;
	}
}
