/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): which gestures and controls the map allows.
 */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean zoomGestures = true;
	boolean scrollGestures = true;
	boolean rotateGestures = true;
	boolean overlookingGestures = true;
	boolean compass = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}
}
