/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): searches, and answers each with no result.
 */
package com.baidu.mapapi.search.poi;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back before returning, unlike Baidu, which answers later.
	 */
	public void searchInCity(PoiCitySearchOption option) {
		listener.onGetPoiResult(new PoiResult());
	}

	public void searchInBound(PoiBoundSearchOption option) {
		listener.onGetPoiResult(new PoiResult());
	}

	public void searchNearby(PoiNearbySearchOption option) {
		listener.onGetPoiResult(new PoiResult());
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		listener.onGetPoiDetailResult(new PoiDetailResult());
	}

	public void destroy() {
		listener = null;
	}
}
