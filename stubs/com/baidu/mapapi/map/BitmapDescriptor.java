/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): an icon for the map.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
