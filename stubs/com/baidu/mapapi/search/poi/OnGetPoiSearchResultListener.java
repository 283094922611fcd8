/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): its callback.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
