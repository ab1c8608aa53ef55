/*
 * Holds one vessel's history track, identified by MMSI, and turns its ShipHistoryLocation points
 * into AMap map objects. getWgs84LatLngList copies each point's LAT and LON into a LatLng in list
 * order. getWgs84LatLngBounds scans the same points for the smallest box that holds them. Neither
 * method converts the coordinates, and DATA must be set before either is called, since both
 * iterate it directly.
 */
package com.priviren.oceanfishery.fish.Model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class ShipHistoryRoute {

    private String MMSI;
    private List<ShipHistoryLocation> DATA;


    public List<LatLng> getWgs84LatLngList() {
        List<LatLng> latLngList = new ArrayList<LatLng>();
        for (ShipHistoryLocation sh : DATA) {
            latLngList.add(new LatLng(sh.getLAT(), sh.getLON()));
        }
        return latLngList;
    }

    /**
     * All four extremes are seeded from the first point and then widened, so for points (30, 120)
     * and then (31, 119) the result is south-west (30, 119) and north-east (31, 120). An empty
     * DATA leaves the extremes null, and building the LatLng objects then throws on unboxing.
     */
    public LatLngBounds getWgs84LatLngBounds() {
        Double minLon = null, maxLon = null, minLat = null, maxLat = null;
        boolean firstItem = true;
        for (ShipHistoryLocation sh : DATA) {
            Double latitude = sh.getLAT();
            Double longitude = sh.getLON();

            if (firstItem) {
                minLon = maxLon = longitude;
                minLat = maxLat = latitude;
                firstItem = false;
                continue;
            }

            if (longitude < minLon) {
                minLon = longitude;
            }

            if (latitude < minLat) {
                minLat = latitude;
            }

            if (longitude > maxLon) {
                maxLon = longitude;
            }

            if (latitude > maxLat) {
                maxLat = latitude;
            }
        }

        return new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
    }

    /**
     * Returns the same list as getWgs84LatLngList, and getLatLngBounds below likewise returns
     * getWgs84LatLngBounds.
     */
    @Deprecated
    public List<LatLng> getLatLngList() {
        return getWgs84LatLngList();
    }

    @Deprecated
    public LatLngBounds getLatLngBounds() {
        return getWgs84LatLngBounds();
    }

    public String getMMSI() {
        return MMSI;
    }

    public void setMMSI(String MMSI) {
        this.MMSI = MMSI;
    }

    public List<ShipHistoryLocation> getDATA() {
        return DATA;
    }

    public void setDATA(List<ShipHistoryLocation> DATA) {
        this.DATA = DATA;
    }
}
