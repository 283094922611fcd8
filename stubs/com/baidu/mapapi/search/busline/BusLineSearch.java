/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): searches, and answers each with no result.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearch {
	private OnGetBusLineSearchResultListener listener;

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchBusLine(BusLineSearchOption option) {
		// Answers synchronously here, inside this call.
		listener.onGetBusLineResult(new BusLineResult());
	}

	public void destroy() {
		listener = null;
	}
}
