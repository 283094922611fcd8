/*
 * Shows a map with its zoom controls, logo and scale control removed, and follows the device
 * location. Each fix from BdLocationManager recenters the map and redraws the my-location overlay.
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dalvebex.didist.R;
import com.dalvebex.didist.map.BaseMap;
import com.dalvebex.didist.map.BdLocationManager;

public class SampleMapActivity extends BaseMap {
    BdLocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_map);
        setMapView(R.id.mapview);
        removeZoomControls();
        removeLogo();
        removeScaleControl();

        // Kept in a field so the activity holds a reference to the running manager.
        locationManager = new BdLocationManager();
        locationManager.start(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Runs for every location delivered, so the camera keeps moving with the user.
                animateToLatLng(bdLocation);
                showMyLocationOverlay(bdLocation);
            }
        });

    }


}
