/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): a marker kept on the map: an icon at a position.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	BitmapDescriptor icon;
	LatLng position;
	int zIndex;

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
