/*
 * Builds an activity base around a Baidu MapView and its BaiduMap, plus five search clients for
 * POI, route planning, bus lines, suggestions and geocoding, so subclasses can drive the map and
 * searches through short helper calls. setMapView, normally reached through initMap, looks up the
 * view, gets the map and creates every search client with this activity as its listener; most
 * helpers dereference these fields, so it has to run first. Each search method only hands its
 * option to a client, and the result arrives later through one of the empty listener callbacks
 * here, which a subclass can override. The lifecycle overrides forward pause, resume and destroy
 * to the MapView and release the search clients on destroy.
 */
package com.dalvebex.didist.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationMapFragmentActivity;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 基础地图类
 */
public class BaseMap extends BaseNavigationMapFragmentActivity
	implements OnGetPoiSearchResultListener, OnGetRoutePlanResultListener,
	OnGetBusLineSearchResultListener, OnGetSuggestionResultListener,OnGetGeoCoderResultListener{

	/**
	 * 百度地图view
	 */
	protected MapView mapView;
	
	/**
	 * 百度地图对象
	 */
	protected BaiduMap baiduMap;

	/**
	 * 搜索周边兴趣点
	 */
	protected PoiSearch poiSearch = null;
	
	/**
	 * These clients are private, so subclasses reach them only through the search helpers below;
	 * they stay null until setMapView creates them and are destroyed in onDestroy.
	 */
	private RoutePlanSearch routeSearch = null;
	private BusLineSearch busLineSearch = null;
	private SuggestionSearch suggestionSearch = null;
	private GeoCoder geoCoder;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The layout holding the given view id must already be set as the content view, or
	 * findViewById returns null and the next line throws; calling this twice creates a second set
	 * of clients and leaves the earlier ones unreleased by onDestroy.
	 */
	public void setMapView(int id) {
		mapView = (MapView) findViewById(id);
		baiduMap = mapView.getMap();
		poiSearch = PoiSearch.newInstance();
		// Each client registers this activity as its result listener, which is why the class
		// implements all five listener interfaces; results for every search started here come back
		// to the callbacks of this object.
		poiSearch.setOnGetPoiSearchResultListener(this);	
		
		//初始化路线查询
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
		
		//初始化公交查询
		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(this);
		
		//初始化联想查询
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		
		//初始化地理编码，地址与坐标互相查找
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		
	}
	
	/**
	 * 移除百度地图LOGO
	 */
	public void removeLogo() {
		try {
			// Removes whichever child sits at index 1; any exception, such as an index error when
			// the view has fewer than two children, is caught and printed, so the caller never
			// sees it fail.
			mapView.removeViewAt(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除缩放控件
	 */
	public void removeZoomControls() {
		// Scans only direct children and hides the first ZoomControls found with GONE, so it takes
		// no layout space but stays attached; the break means any later ZoomControls child is left
		// visible.
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * 移除地图比例尺
	 */
	public void removeScaleControl() {
		mapView.showScaleControl(false);
	}
	
	public boolean isBusLine(PoiInfo poi) {
		// True for both bus lines and subway lines; any other POI type, stations included, gives
		// false.
		return (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) ? true : false;
	}
	
	/**
	 * 判断是否返回正确结果
	 * @param error 搜索结果
	 * @return
	 */
	public boolean isHaveResult(SearchResult.ERRORNO error) {
		// A null code gives false, and so does every code other than NO_ERROR, including the
		// ambiguous-address code, which isHaveSuggestion checks separately.
		return (error != null && error == SearchResult.ERRORNO.NO_ERROR) ? true : false;
	}
	
	/**
	 * 判断是否有模糊查询
	 * @param error
	 * @return
	 */
	public boolean isHaveSuggestion(SearchResult.ERRORNO error) {
		// True only for AMBIGUOUS_ROURE_ADDR; null and every other code give false.
		return (error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) ? true : false;
	}

	public void searchBusLine(String city, String uid) {
		// The line is looked up by city and uid, and the result arrives asynchronously in
		// onGetBusLineResult.
		busLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(uid));
	}
	
	/**
	 * 把覆盖物添加到地图上 
	 * @param overlay
	 */
	public void addOverlayToMap(OverlayManager overlay) {
		// Marker clicks are routed to the overlay manager; addToMap must run before zoomToSpan so
		// the span is computed from the overlays just added.
		baiduMap.setOnMarkerClickListener(overlay);
		overlay.addToMap();
		overlay.zoomToSpan();
	}
	
	/**
	 * 添加覆盖物到地图上
	 * @param overlay
	 * @return
	 */
	public Overlay addOverlay(OverlayOptions overlay){
		// The returned Overlay handle lets the caller change or remove this single overlay later
		// without clearing the whole map.
		return baiduMap.addOverlay(overlay);
	}
	
	@Override
	protected void onPause() {
		// The MapView is paused before the activity's own pause and resumed before its own resume,
		// keeping the map's rendering in step with the host lifecycle.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the map and every search client; pending search results are no longer
		// delivered, and no helper may be called afterwards. setMapView must have run, since each
		// field is dereferenced here.
		mapView.onDestroy();
		poiSearch.destroy();
		routeSearch.destroy();
		busLineSearch.destroy();
		suggestionSearch.destroy();
		geoCoder.destroy();
		super.onDestroy();
	}
	
	/**
	 * Empty here; results of searchInCity, searchInBound and searchNearby land in this callback.
	 */
	public void onGetPoiResult(PoiResult result) {
		
	}

	/**
	 * Empty here; results of searchPoiDetail land in this callback.
	 */
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
	}
	
	public void udpateMapStatus(MapStatusUpdate u) {
		// Applies the update at once with no animation, unlike the animate helpers further down.
		baiduMap.setMapStatus(u);
	}
	
	/**
	 * 移动地图到指定位置
	 * @param latLng 经纬度坐标
	 */
	public void moveToCenter(LatLng latLng) {
		// Jumps to the new center without animation; only the center changes, so the current zoom
		// and rotation are kept.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}
	
	/**
	 * 移动地图到指定位置
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void moveToCenter(double latitude, double longitude) {
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
	}
	/**
	 * 设置地图类型
	 * @param mapType
	 */
	public void setMapType(int mapType) {
		baiduMap.setMapType(mapType);
	}
	
	/**
	 * 设置地图交通线
	 * @param mapView
	 * @param isShow
	 */
	public void setTraffic(MapView mapView ,boolean isShow){
		// Only the traffic layer of the shared baiduMap is toggled.
		baiduMap.setTrafficEnabled(isShow);
	}
	
	public void setOnMapClickListener(BaiduMap.OnMapClickListener onMapClickListener) {
		baiduMap.setOnMapClickListener(onMapClickListener);
	}
	
	public void setOnMapDoubleClickListener(BaiduMap.OnMapDoubleClickListener onMapDoubleClickListener) {
		baiduMap.setOnMapDoubleClickListener(onMapDoubleClickListener);
	}
	
	public void setOnMapLongClickListener(BaiduMap.OnMapLongClickListener onMapLongClickListener) {
		baiduMap.setOnMapLongClickListener(onMapLongClickListener);
	}
	
	public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener) {
		baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
	}
	
	public void setOnMarkerClickListener(BaiduMap.OnMarkerClickListener onMarkerClickListener) {
		baiduMap.setOnMarkerClickListener(onMarkerClickListener);
	}
	
	/**
	 * 设置地图缩放等级
	 * @param zoomLevel 地图等级
	 */
	public void setZoom(float zoomLevel) {
		// Animates to an absolute zoom level; in initMap this is 16.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		baiduMap.animateMapStatus(u);
	}
	
	/**
	 * 设置地图旋转角度
	 * @param rotateAngle
	 */
	public void setRotateAngle(int rotateAngle) {
		// The builder is seeded with the current status so only rotation changes; for example at
		// zoom 16 over some center, rotating to 90 keeps zoom 16 and that center.
		MapStatus ms = new MapStatus.Builder(baiduMap.getMapStatus()).rotate(rotateAngle).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		baiduMap.animateMapStatus(u);
	}
	
	/* -180 ~ -45 为俯视角度  0 ~ 45 为平视角度 */
	/**
	 * 设置地图视角角度 -180 ~ -45 为俯视角度  0 ~ 45 为平视角度
	 * @param overlookAngle
	 */
	public void setOverlookAngle(int overlookAngle) {
		// Seeded from the current status just like setRotateAngle, so only the overlook angle
		// changes.
		MapStatus ms = new MapStatus.Builder(baiduMap.getMapStatus()).overlook(overlookAngle).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		baiduMap.animateMapStatus(u);
	}
	
	/**
	 * 设置是否允许缩放地图
	 * @param isOpen 是否允许
	 */
	public void setZoomEnable(boolean isOpen) {
		// Only affects the user's gestures; programmatic calls such as setZoom still change the
		// zoom.
		baiduMap.getUiSettings().setZoomGesturesEnabled(isOpen);
	}
	
	/**
	 * 设置是否允许拖动地图
	 * @param isOpen 是否允许
	 */
	public void setScrollEnable(boolean isOpen) {
		baiduMap.getUiSettings().setScrollGesturesEnabled(isOpen);
	}
	
	/**
	 * 设置是否允许旋转地图
	 * @param isOpen 是否允许
	 */
	public void setRotateEnable(boolean isOpen) {
		baiduMap.getUiSettings().setRotateGesturesEnabled(isOpen);
	}
	
	/**
	 * 设置是否允许俯仰地图
	 * @param isOpen 是否允许
	 */
	public void setOverlookEnable(boolean isOpen) {
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(isOpen);
	}
	
	/**
	 * 设置指南针是否生效
	 * @param isOpen 是否开启指南针
	 */
	public void setCompassEnable(boolean isOpen) {
		baiduMap.getUiSettings().setCompassEnabled(isOpen);
	}
	
	/**
	 * 设置定位图层配置</br>
	 * NORMAL 普通态  FOLLOWING 跟随（默认图标）  COMPASS 罗盘
	 * @param locationMode  定位图标的样式
	 * @param customerMarker 自定义图标（传入图片resId）
	 */
	public void setLocationMode(MyLocationConfiguration.LocationMode locationMode, int customerMarker) {
		BitmapDescriptor mCurrentMarker = null;
		// A resource id of 0 is never a valid Android resource, so it serves as "no custom icon":
		// a null descriptor is passed and the default location icon is used.
		if(customerMarker != 0) {
			mCurrentMarker = BitmapDescriptorFactory.fromResource(customerMarker);
		}
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, mCurrentMarker));
	}
	
	/**
	 * 设置定位图层配置</br>
	 * NORMAL 普通态  FOLLOWING 跟随  COMPASS 罗盘
	 * @param locationMode
	 */
	public void setLocationMode(MyLocationConfiguration.LocationMode locationMode) {
		// Delegates with 0, so the default location icon is used.
		setLocationMode(locationMode, 0);
	}

	/**
	 * 将地图移到到传入经纬度为中心点
	 * @param location 经纬度
	 */
	public void animateToLatLng(BDLocation location) {
		// Only the latitude and longitude of the fix are used; its accuracy radius is ignored
		// here.
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(u);
	}
	
	/**
	 * 将地图移到到传入经纬度为中心点
	 * @param location 经纬度
	 */
	public void animateToLatLng(LatLng location) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
		baiduMap.animateMapStatus(u);
	}
	
	/**
	 * 将地图移到到传入经纬度为中心点
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void animateToLatLng(double latitude, double longitude) {
		LatLng ll = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(u);
	}
	
	/**
	 * 构造地图数据参数
	 * @param radius 精度
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @return MyLocationData 定位数据
	 */
	public MyLocationData createMyLocationData(float radius, double latitude, double longitude) {
		// Radius becomes the accuracy value, while direction is fixed at 100 for every call
		// instead of being taken from the input.
		return new MyLocationData.Builder().accuracy(radius)
			    .direction(100).latitude(latitude)
			    .longitude(longitude).build();
	}
	
	/**
	 * 构造地图数据参数
	 * @param location 当前定位位置
	 * @return MyLocationData 定位数据
	 */
	public MyLocationData createMyLocationData(BDLocation location) {
		// Copies radius, latitude and longitude from the fix into the three-value overload.
		return createMyLocationData(location.getRadius(), location.getLatitude(), location.getLongitude());
	}
	
	/**
	 * 设置定位图标显示在地图上
	 * @param location
	 */
	public void showMyLocationOverlay(BDLocation location) {
		// Turns the location layer on each time, so callers need not enable it before pushing
		// data.
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationData(createMyLocationData(location));
	}
	
	/**
	 * 设置定位图标显示在地图上
	 * @param radius 精度
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void showMyLocationOverlay(float radius, double latitude, double longitude) {
		// Same as the BDLocation variant but with raw values, for positions that do not come from
		// a location fix.
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationData(createMyLocationData(radius, latitude, longitude));
	}
	
	/**
	 * 显示弹出窗
	 * @param view 要显示的View
	 * @param latlng 要显示到的经纬度
	 * @param yOffset 与中心点y轴的偏移量
	 */
	public void showInfoWindow(View view, LatLng latlng, int yOffset) {
		baiduMap.showInfoWindow(new InfoWindow(view, latlng, yOffset));
	}
	
	/**
	 * 显示弹出窗
	 * @param bitmap 要显示的Bitmap
	 * @param latlng 要显示到的经纬度
	 * @param yOffset 与中心点y轴的偏移量
	 * @param onInfoWindowClickListener 监听
	 */
	public void showInfoWindow(BitmapDescriptor bitmap, LatLng latlng, int yOffset, InfoWindow.OnInfoWindowClickListener onInfoWindowClickListener) {
		// This variant shows a bitmap instead of a view and passes the click listener into the
		// InfoWindow.
		baiduMap.showInfoWindow(new InfoWindow(bitmap, latlng, yOffset, onInfoWindowClickListener));
	}
	
	/**
	 * 隐藏弹出窗
	 */
	public void hideInfoWindow() {
		baiduMap.hideInfoWindow();
	}
	
	/**
	 * 根据经纬度添加图标
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param bitmap 图标
	 * @return
	 */
	public Marker addOverlayMarker(double latitude, double longitude, BitmapDescriptor bitmap) {
		// zIndex 9 draws the marker above overlays with lower z-indices; the cast to Marker holds
		// because MarkerOptions always produces a Marker overlay.
		OverlayOptions potion = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(bitmap).zIndex(9);
		return (Marker) baiduMap.addOverlay(potion);
	}
	
	/**
	 * 根据经纬度添加图标
	 * @param latLng 经纬度
	 * @param descriptor 图标
	 * @return
	 */
	public Marker addOverlayMarker(LatLng latLng, BitmapDescriptor descriptor) {
		// Unpacks the LatLng into the coordinate overload so both variants build the marker the
		// same way.
		return addOverlayMarker(latLng.latitude, latLng.longitude, descriptor);
	}
	
	public BitmapDescriptor getBitmapDescriptor(int resid) {
		return BitmapDescriptorFactory.fromResource(resid);
	}
	
	public void updateMakerIcon(Marker marker, BitmapDescriptor bitmap) {
		// Changes the icon of an existing marker in place, with no remove and re-add.
		marker.setIcon(bitmap);
	}
	
	public void updateMakerPosition(Marker marker, LatLng latLng) {
		marker.setPosition(latLng);
	}
	
	/**
	 * 清除地图上所有覆盖物
	 * @param view
	 */
	public void clearOverlay(View view){
		// Removes every overlay, including markers from addOverlayMarker and overlays from
		// addOverlayToMap; Marker handles held by callers no longer appear on the map.
		baiduMap.clear();
	}
	
	/**
	 * 搜索城市范围内兴趣点
	 * @param option
	 */
	public void searchInCity(PoiCitySearchOption option) {
		// Results arrive in onGetPoiResult.
		poiSearch.searchInCity(option);
	}
	
	/**
	 * 搜索指定范围内兴趣点
	 * @param option
	 */
	public void searchInBound(PoiBoundSearchOption option) {
		poiSearch.searchInBound(option);
	}
	
	
	/**
	 * 搜索附近
	 * @param option
	 */
	public void searchNearby(PoiNearbySearchOption option) {
		poiSearch.searchNearby(option);
	}
	
	/**
	 * 搜索详细
	 * @param option
	 */
	public void searchPoiDetail(PoiDetailSearchOption option) {
		// Results arrive in onGetPoiDetailResult.
		poiSearch.searchPoiDetail(option);
	}
	
	/**
	 * 驾车路线搜索
	 * @param option
	 */
	public void searchDrivingRoute(DrivingRoutePlanOption option) {
		// Results arrive in onGetDrivingRouteResult.
		routeSearch.drivingSearch(option);
	}
	
	/**
	 * 公交路线搜索
	 * @param option
	 */
	public void searchTransitRoute(TransitRoutePlanOption option) {
		// Results arrive in onGetTransitRouteResult.
		routeSearch.transitSearch(option);
	}
	
	/**
	 * 步行路线搜索
	 * @param option
	 */
	public void searchWalkingRoute(WalkingRoutePlanOption option) {
		// Results arrive in onGetWalkingRouteResult.
		routeSearch.walkingSearch(option);
	}
	
	
	/**
	 * 联想搜索
	 * @param option
	 */
	public void searchSuggestion(SuggestionSearchOption option) {
		// Results arrive in onGetSuggestionResult.
		suggestionSearch.requestSuggestion(option);
	}
	
	/**
	 * 快照（截图）
	 * @param file 保存截图的文件
	 * @param showSucInfo 成功时是否showtoast
	 */
	public void snapshot(final File file, final boolean showSucInfo) {
		// The bitmap comes back asynchronously, so the file is written only after this method has
		// returned; the toast appears only when the write succeeded and showSucInfo is true, while
		// failures are just printed with no user feedback.
		baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback(){
			public void onSnapshotReady(Bitmap bitmap){
			    // try-with-resources closes the stream even when writing fails; a path that cannot
			    // be opened throws FileNotFoundException here and is caught below.
			    try (FileOutputStream out = new FileOutputStream(file)) {
					// PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress;
					// saved is false when encoding fails.
					boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					if(saved){
						out.flush();
						out.close();
					}
					if(showSucInfo && saved) {
						Toast.makeText(BaseMap.this, "屏幕截图成功，图片存在: " + file.toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 *根据经纬度查找地址
	 * @param latlng
	 */
	public void getReverseGeoCode(LatLng latlng) {
		// The address for the point arrives in onGetReverseGeoCodeResult.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
	}
	
	/**
	 * 根据地址查找经纬度
	 * @param city
	 * @param address
	 */
	public void getGeocode(String city, String address) {
		// The coordinates for the address within the city arrive in onGetGeoCodeResult.
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * Empty here; a subclass overrides it to handle results of searchBusLine.
	 */
	@Override
	public void onGetBusLineResult(BusLineResult result) {
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	
	}

	/**
	 * Empty here; a subclass overrides it to handle results of getGeocode.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	
	/**
	 * Expects a content view containing a MapView with id mv; it sets up the map, hides the scale
	 * bar and zoom buttons, disables the compass, overlook and rotation, then centers on the last
	 * saved position or a fallback.
	 */
	protected void initMap() {
		setMapView(R.id.mv);
		//移除地图比例尺
		removeScaleControl();
		removeZoomControls();
		//设置指南针图标是否显示
		setCompassEnable(false);
		//设置俯视图
		setOverlookEnable(false);
		//设置地图是否能够旋转
		setRotateEnable(false);
		
		// Coordinates are read as strings from preferences; a missing or empty value triggers the
		// fallback below.
		String latitude = PreferenceUtils.getString(this,"latitude");
		String longitude = PreferenceUtils.getString(this,"longitude");
		setZoom(16.0f);
		// If either value is empty both are replaced, so a saved latitude with an empty longitude
		// gives the full fallback pair, not a mixed point; a non-empty value that is not a number
		// makes Double.parseDouble throw NumberFormatException.
		if(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)){
			latitude = "22.546054";//深圳纬度
			longitude = "114.025974";//深圳经度
		}
		//移动地图
		moveToCenter(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
	}
}
