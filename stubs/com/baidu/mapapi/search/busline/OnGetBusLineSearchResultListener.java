/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): its callback.
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
	void onGetBusLineResult(BusLineResult result);
}
