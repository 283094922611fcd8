/*
 * Map screen for one place given by latitude and longitude extras. It centers the map there, drops
 * a marker, and opens an info window built from view_map_info, filled with the image, name, date,
 * time and address extras.
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dalvebex.didist.R;
import com.dalvebex.didist.map.BaseMap;

/**
 * 上课地点的地图：在地点上放一个标记，弹出窗显示 HR 头像、姓名、日期、时间和地址
 */
public class AddMapActivity extends BaseMap {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_map);
		setTitle(getIntent().getStringExtra("addr"));
		setBackBackground(R.drawable.back);
		// Called before the map calls that follow.
		initMap();
		// A missing latitude or longitude defaults to 0.
		LatLng place = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
		moveToCenter(place);
		addOverlayMarker(place, getBitmapDescriptor(R.drawable.ic_bluecircle));

		// Inflated with no parent because the view is handed to showInfoWindow rather than added
		// to this layout.
		View info = getLayoutInflater().inflate(R.layout.view_map_info, null);
		loadImage(getIntent().getStringExtra("url"), (ImageView) info.findViewById(R.id.iv), R.drawable.img_default_headicon, true);
		((TextView) info.findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
		((TextView) info.findViewById(R.id.date)).setText(getIntent().getStringExtra("date") + " " + getIntent().getStringExtra("time"));
		((TextView) info.findViewById(R.id.addr)).setText(getIntent().getStringExtra("addr"));
		// Anchored at the same place as the marker.
		showInfoWindow(info, place, -40);
	}
}
