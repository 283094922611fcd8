/*
 * Stand-in for the Baidu map search service (not rebuilt; every search answers with no result): searches, and answers each with no result.
 */
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back before returning, unlike Baidu, which answers later.
	 */
	public void drivingSearch(DrivingRoutePlanOption option) {
		listener.onGetDrivingRouteResult(new DrivingRouteResult());
	}

	public void transitSearch(TransitRoutePlanOption option) {
		listener.onGetTransitRouteResult(new TransitRouteResult());
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		listener.onGetWalkingRouteResult(new WalkingRouteResult());
	}

	public void destroy() {
		listener = null;
	}
}
