/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): a group of overlays put on the map together (from Baidu's demo code).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;

	public OverlayManager(BaiduMap map) {
		this.map = map;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		for (OverlayOptions option : getOverlayOptions()) {
			map.addOverlay(option);
		}
	}

	/** Nothing is drawn, so there is no span to fit. */
	public void zoomToSpan() {
	}
}
