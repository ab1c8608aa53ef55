/*
 * Shows the map once the user has consented to the privacy policy. The saved first-run flag
 * decides between the consent dialog and creating the map at once. initMap alone creates mapView
 * and aMap, so both stay null until consent, and each lifecycle method forwards to the MapView
 * only when it exists. applyMapStyle runs on resume and after consent to add or remove the
 * sea-chart overlay.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.HeritageScopeTileProviderHT;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;

/**
 * The map screen. On the first run it asks for consent to the privacy policy; AMap is only
 * created after consent. The sea chart is laid over the map when SetActivity chose it.
 */
public class MainActivity extends BaseActivity {
    private MapView mapView;
    private AMap aMap;
    /**
     * Non-null exactly while the overlay is on the map; applyMapStyle keeps this true.
     */
    TileOverlay seaChartOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A missing key reads as true, so a fresh install counts as the first run.
        if ((Boolean) SharedPreferencesUtil.getData("isFirstEnterApp", true)) {
            showPrivacyDialog(savedInstanceState);
        } else {
            initMap(savedInstanceState);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose; refusing finishes the Activity
     * without creating a map.
     */
    private void showPrivacyDialog(final Bundle savedInstanceState) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> {
                    // The flag is saved and MyApp is notified before the map is created, so AMap
                    // is only built after consent. applyMapStyle runs here because onResume
                    // already ran while aMap was still null.
                    SharedPreferencesUtil.saveData("isFirstEnterApp", false);
                    MyApp.onPrivacyPolicyAgreed();
                    initMap(savedInstanceState);
                    applyMapStyle();
                })
                .setNegativeButton(R.string.privacy_refuse, (dialog, which) -> finish())
                .show();
    }

    private void initMap(Bundle savedInstanceState) {
        // The MapView is built in code and added to the container; the Bundle given to onCreate is
        // passed on to it, also on the consent path.
        mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.map_container)).addView(mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
    }

    /**
     * Adds or removes the sea-chart tile overlay to match the saved isSeaMapSelected.
     */
    private void applyMapStyle() {
        // aMap is null before consent, and there is nothing to style then.
        if (aMap == null) {
            return;
        }
        boolean seaMap = (Boolean) SharedPreferencesUtil.getData("isSeaMapSelected", false);
        // An overlay is added only when none exists and removed only when one does, so repeated
        // onResume calls do not stack overlays.
        if (seaMap && seaChartOverlay == null) {
            seaChartOverlay = aMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(new HeritageScopeTileProviderHT()));
        } else if (!seaMap && seaChartOverlay != null) {
            seaChartOverlay.remove();
            seaChartOverlay = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null before consent, so the map is only resumed and restyled once it exists.
        if (mapView != null) {
            mapView.onResume();
            applyMapStyle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
