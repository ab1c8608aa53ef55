/*
 * Groups three map points (a before point, a middle point and an after point) with an initial
 * screen direction. All are package-visible fields with plain getters and setters and no computed
 * values.
 */
package com.priviren.oceanfishery.fish.Model;

import com.amap.api.maps.model.LatLng;

public class MidMarker {
    LatLng before;
    LatLng mid;
    LatLng after;
    /**
     * This is a primitive float, so it reads 0 until it is set.
     */
    float initialScreenDirection;//初始屏幕方向

    public LatLng getBefore() {
        return before;
    }

    public void setBefore(LatLng before) {
        this.before = before;
    }

    public LatLng getMid() {
        return mid;
    }

    public void setMid(LatLng mid) {
        this.mid = mid;
    }

    public LatLng getAfter() {
        return after;
    }

    public void setAfter(LatLng after) {
        this.after = after;
    }

    public float getInitialScreenDirection() {
        return initialScreenDirection;
    }

    public void setInitialScreenDirection(float initialScreenDirection) {
        this.initialScreenDirection = initialScreenDirection;
    }
}
