/*
 * Ends pinch-zoom inertia. When the finished animator is still the one MapUtil holds, it clears
 * that field and moves the camera by zero zoom around the focus point.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;

import com.amap.api.maps.CameraUpdateFactory;

class PinchZoomAnimatorEndListener extends AnimatorListenerAdapter {

    final Point focus;
    final MapUtil mapUtil ;
    PinchZoomAnimatorEndListener(MapUtil mapUtil,Point focus) {
        this.mapUtil = mapUtil;
        this.focus = focus;

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An animator that has already been replaced is ignored, so it cannot clear a newer one.
        if (mapUtil.pinchZoomInertiaAnimator != animation) {
            return;
        }
        mapUtil.pinchZoomInertiaAnimator = null;
        if (mapUtil.aMap != null) {
            mapUtil.aMap.moveCamera(CameraUpdateFactory.zoomBy(0, focus));
        }
    }
}
