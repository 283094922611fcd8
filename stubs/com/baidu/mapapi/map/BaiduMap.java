/*
 * Stand-in for the Baidu map SDK (a map renderer, not rebuilt): the map keeps its status, overlays, own position and info window; nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
	}

	public interface OnMapDoubleClickListener {
	}

	public interface OnMapLongClickListener {
	}

	public interface OnMapStatusChangeListener {
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap bitmap);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12, 0, 0);
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;
	private MyLocationConfiguration myLocationConfiguration;
	private int mapType = 1;
	private boolean traffic;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		// Stored but never called here, so no marker click reaches it.
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Applies the change at once, where the SDK animates towards it.
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
	}

	public MyLocationData getLocationData() {
		return myLocation;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view != null) {
			view.addView(window.view);
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.view != null) {
			view.removeView(infoWindow.view);
		}
		infoWindow = null;
	}

	/** Nothing is drawn: the snapshot is a blank picture of the view's size. */
	public void snapshot(SnapshotReadyCallback callback) {
		callback.onSnapshotReady(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888));
	}
}
