/*
 * Reacts to AMap camera events for MapUtil, reading and writing all shared state through its
 * fields. While the camera moves, it passes the zoom to the pressure contour layer and grid
 * tracing, schedules a graticule redraw, and marks the camera as moving. It also requests the
 * maximum render rate and keeps the crosshair icon in step with point-query mode. On finish, it
 * refreshes the contours and schedules another redraw. Unless a pinch or its inertia is still
 * active, it ends continuous rendering, flushes the UI and queues an idle refresh. That refresh
 * does the zoom-dependent work: first-time layer loading, range markers, grid and text layers, the
 * ship layer and point query.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class MapCameraChangeListener implements AMap.OnCameraChangeListener {
    final MapUtil mapUtil;
    MapCameraChangeListener(MapUtil mapUtil){
        this.mapUtil = mapUtil;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mapUtil.pressureContourLayer != null) {
            mapUtil.pressureContourLayer.onAmapZoomChanged(cameraPosition.zoom);
        }
        mapUtil.gridTraceCameraChange(cameraPosition.zoom);
        // Moving frames use a 60 ms delay and false. The finish path uses 90 ms and true, and the
        // idle callback uses 100 ms and false.
        mapUtil.scheduleGraticuleRedraw(cameraPosition.zoom, 60L, false);
        // Both conditions hold only on the first change of a new movement, because cameraMoving is
        // set later in this method. That is the point where a pending idle refresh from an earlier
        // finish is cancelled.
        if (!mapUtil.cameraMoving && mapUtil.pinchZoomInertiaAnimator == null) {
            mapUtil.cancelCameraIdleRefresh();
        }
        if (mapUtil.myLocationMarker != null) {
            // The "is_dingwei" preference is cleared only when the camera target differs from the
            // location marker in latitude or longitude, and the move is just starting without
            // pinch inertia.
            if (!MapUtil.isLatLngEqual(mapUtil.myLocationMarker.getPosition().latitude,cameraPosition.target.latitude)
                    || !MapUtil.isLatLngEqual(mapUtil.myLocationMarker.getPosition().longitude,cameraPosition.target.longitude)) {
                if (!mapUtil.cameraMoving && mapUtil.pinchZoomInertiaAnimator == null) {
                    SharedPreferencesUtil.saveData("is_dingwei",false);
                }
            }
        }
        // This is set only after the checks above, because they read the previous value to tell a
        // new movement from a continuing one.
        mapUtil.cameraMoving = true;
        mapUtil.requestMaxMapRenderRate();
        // The drawable is reset only when it was never set or the point-query state has changed.
        // Otherwise every frame of a move would re-apply the same background.
        if (mapUtil.lastPointQueryCrosshairState == null
                || mapUtil.lastPointQueryCrosshairState != mapUtil.isPointQuery) {
            mapUtil.mainActivity.shizi.setBackground(mapUtil.context.getDrawable(
                    mapUtil.isPointQuery ? R.mipmap.newqizi1 : R.mipmap.shizi2));
            mapUtil.lastPointQueryCrosshairState = mapUtil.isPointQuery;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mapUtil.gridTraceLog("camera/finish", "zoom=" + MapUtil.zoomTraceValue(cameraPosition.zoom)
                + " pinch=" + mapUtil.pinchInProgress
                + " pinchTask=" + (mapUtil.pinchZoomInertiaTask != null)
                + " pinchAnimator=" + (mapUtil.pinchZoomInertiaAnimator != null)
                + " continuousRendering=" + mapUtil.continuousGestureRendering
                + " " + mapUtil.gridTraceOwnCounts());
        if (mapUtil.pressureContourLayer != null) {
            mapUtil.pressureContourLayer.refreshForAmapZoom(cameraPosition.zoom);
        }
        mapUtil.scheduleGraticuleRedraw(cameraPosition.zoom, 90L, true);
        // This is cleared before the pinch check, so the next onCameraChange is treated as the
        // start of a movement even when the idle work is skipped.
        mapUtil.cameraMoving = false;
        // The idle work waits while a pinch or its inertia is pending.
        // PinchZoomAnimatorEndListener clears the animator and issues a zero zoom move, which
        // gives the camera another finish.
        if (mapUtil.pinchInProgress
                || mapUtil.pinchZoomInertiaTask != null
                || mapUtil.pinchZoomInertiaAnimator != null) {
            return;
        }
        mapUtil.endContinuousGestureRendering();
        mapUtil.flushCameraUiUpdate(cameraPosition);
        // The callback captures this cameraPosition, so point query below uses this target even if
        // the refresh runs later.
        mapUtil.scheduleCameraIdleRefresh(() -> {
            mapUtil.midMarkerSelect();
            mapUtil.scheduleViewportRefresh();
            LatLng target = cameraPosition.target;
            // This runs once: the flag is cleared at once, and loadInitialLayersAsync is posted to
            // the main looper 3000 ms later. Later idle refreshes do not schedule it again.
            if (mapUtil.isInit) {
                mapUtil.isInit = false;
                mapUtil.mainHandler = new Handler(Looper.getMainLooper());
                mapUtil.delayRunnable = new LayerRestoreRunnable(this);
                mapUtil.delayRunnable = ()->{
                    mapUtil.loadInitialLayersAsync();
                };
                mapUtil.mainHandler.postDelayed(mapUtil.delayRunnable, 3000);
            }

            // This integer level drives the thresholds below, while the graticule redraw still
            // gets the float cameraPosition.zoom.
            int zoom = mapUtil.getMapZoomLevel();
            System.out.println("zoom==" + zoom);

            // Markers are shown from level 6 up and are toggled only when the result differs from
            // the last applied one. Going from 5 to 6 shows them all once; going from 6 to 7
            // touches nothing.
            boolean markerVisible = zoom >= 6;
            if ((mapUtil.lastRangeMarkerVisibility == null
                    || mapUtil.lastRangeMarkerVisibility != markerVisible)
                    && mapUtil.markerList != null
                    && mapUtil.markerList.size() > 0) {
                for (Marker marker : mapUtil.markerList) {
                    marker.setVisible(markerVisible);
                }
                mapUtil.lastRangeMarkerVisibility = markerVisible;
            }

            if (mapUtil.isShowJWW) {
                mapUtil.gridTraceLog("grid/idleRedraw", "delayMs=100 " + mapUtil.gridTraceOwnCounts());
                mapUtil.scheduleGraticuleRedraw(cameraPosition.zoom, 100L, false);
            }

            // For example, level 4 with isXiuyu true and isShowXiuyu false shows the text. Levels
            // 0 to 3 always clear it.
            if (zoom >= 4 && mapUtil.isXiuyu && !mapUtil.isShowXiuyu) {
                mapUtil.showXiuyuText();
            } else if (zoom < 4) {
                mapUtil.clearXiuyuText();
            }

            // Each idle refresh re-applies this, adding the lines or clearing them according to
            // isShowJw.
            if (mapUtil.isShowJw) {
                mapUtil.addFenfuxian(mapUtil.context);
            } else {
                mapUtil.clearJw();
            }
            SharedPreferencesUtil.saveData("zoom", zoom);
            Log.d("Tony", "地图当前等级：" + zoom);
            // Above level 7, ship controls change only for a VIP, meaning viptime parses as
            // "yyyy-MM-dd HH:mm:ss" and is strictly later than now. An empty, expired or
            // unparsable viptime leaves the controls as they were. At level 8 with a past viptime,
            // nothing here changes.
            if (zoom > 7) {
                String viptime = (String) SharedPreferencesUtil.getData("viptime", "");
                if (!StringFacs.isEmpty(viptime)) {
                    try {
                        Date nowDate = new Date();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date viptimeDate = format.parse(viptime);
                            boolean vip = viptimeDate.after(nowDate);
                            if (vip) {
                                // VIP 用户：根据船位权限显示或隐藏船位相关控件
                                if (mapUtil.mainActivity.hasShipPositionRights()) {
                                    // A visibility of 0 is View.VISIBLE, so the ship control row
                                    // appears only while the operation bar is shown.
                                    if (mapUtil.mainActivity.ll_caozuolan.getVisibility()==0){
                                        mapUtil.mainActivity.ll_gzship_ctrl.setVisibility(View.VISIBLE);
                                    }
                                    mapUtil.mainActivity.syncShipNameSwitchVisibility();
                                    mapUtil.mainActivity.fanwei_num.setVisibility(View.VISIBLE);
                                    // While the stored "isGzshipCtrl" switch is off, the ship
                                    // layer is cleared; otherwise a fresh ship list is requested.
                                    if (!(boolean) SharedPreferencesUtil.getData("isGzshipCtrl", false)) {
                                        mapUtil.clearShipLayer();
                                    } else {
                                        mapUtil.getShipList();
                                    }
                                    mapUtil.mainActivity.ensureFollowedShipMarkersOnMap();
                                } else {
                                    mapUtil.mainActivity.ll_gzship_ctrl.setVisibility(View.GONE);
                                    mapUtil.mainActivity.syncShipNameSwitchVisibility();
                                    mapUtil.mainActivity.clearFollowedShipState();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // zoom <= 7：隐藏船位控件并清除船位图层
                mapUtil.mainActivity.ll_gzship_ctrl.setVisibility(View.GONE);
                mapUtil.clearShipLayer();
                mapUtil.mainActivity.ensureFollowedShipMarkersOnMap();
            }

            // Each return below leaves only this idle callback. An open ship info card suppresses
            // point query. An unauthorized user has point query switched off with a toast;
            // otherwise the ocean info control opens at the camera target.
            if (mapUtil.isPointQuery) {
                if (mapUtil.mainActivity.shipInfoBottomDialog != null && mapUtil.mainActivity.shipInfoBottomDialog.isShowing()) {
                    System.out.println("渔船信息卡片显示，则不显示单点查询");
                    return;
                }
                if (!mapUtil.mainActivity.isPointQueryAuthorized()) {
                    mapUtil.isPointQuery = false;
                    mapUtil.mainActivity.stopPointQuery();
                    UIUtil.showToast(mapUtil.context, "您当前不是VIP，请升级为VIP!");
                    return;
                }
                mapUtil.clearOceanInfoMarker();
                mapUtil.mainActivity.shizi.setBackground(MyApp.getContext().getResources().getDrawable(R.mipmap.newqizi1));
                mapUtil.mainActivity.setOceanEnvironmentInfoDialogCtrlVisibility(View.VISIBLE, target.longitude, target.latitude);
            }
        });
    }
}
