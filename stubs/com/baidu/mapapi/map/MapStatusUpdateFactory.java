/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): makes map status changes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The SDK's factory offers further kinds of update; this one has three.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus status) {
				return new MapStatus.Builder(status).target(target).build();
			}
		};
	}

	public static MapStatusUpdate zoomTo(final float zoom) {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus status) {
				return new MapStatus.Builder(status).zoom(zoom).build();
			}
		};
	}

	public static MapStatusUpdate newMapStatus(final MapStatus newStatus) {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus status) {
				return newStatus;
			}
		};
	}
}
