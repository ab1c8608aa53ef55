package com.priviren.oceanfishery.fish.Utils;

import com.amap.api.maps.model.LatLng;

/**
 * WGS-84 positions to the GCJ-02 coordinates AMap draws in.
 */
public class MapConvertUtils {

    public static LatLng toAmapLatLng(double lon, double lat) {
        double[] offset = GCJ2WGSUtils.offset(lat, lon);
        return new LatLng(lat + offset[0], lon + offset[1]);
    }
}
