/*
 * Builds fake GPS track points from the own ship's AIS history, for testing. injectMockGpsFromAis
 * reads the own MMSI from SharedPreferences, deletes every stored GpsTrackPoint, then asks
 * AisApiService for three days of history and blocks its worker thread on a lock until a callback
 * answers or 30 seconds pass. Each AIS point with both coordinates yields two rows jittered in
 * position and time, so a completed run leaves the table holding only these rows.
 */
package com.priviren.oceanfishery.fish.service;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.priviren.oceanfishery.fish.Model.GpsTrackPoint;
import com.priviren.oceanfishery.fish.Model.ShipHistoryLocation;
import com.priviren.oceanfishery.fish.Utils.MapConvertUtils;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 模拟GPS数据注入（测试用）
 * 在本船AIS历史轨迹的每个点附近构造两条带随机偏移的GPS数据
 */
public final class GpsMockDataInjector {

    private static final String TAG = "GPS_MOCK";
    /**
     * One worker thread, so repeated calls queue and each delete-and-insert run finishes before
     * the next begins.
     */
    private static final ExecutorService testExecutor = Executors.newSingleThreadExecutor();
    private static final Random random = new Random();
    
    // 私有构造函数，防止实例化
    private GpsMockDataInjector() {}

    /**
     * 用AIS轨迹构造模拟GPS数据（测试用）
     */
    public static void injectMockGpsFromAis() {
        testExecutor.execute(() -> {
            try {
                // The default "" makes an unset MMSI hit the empty check below.
                String myMMSI = (String) SharedPreferencesUtil.getData("mineShip", "");
                if (myMMSI == null || myMMSI.isEmpty()) {
                    Log.e(TAG, "[测试] 未设置本船MMSI，无法构造模拟数据");
                    return;
                }

                Log.d(TAG, "[测试] 开始构造模拟GPS, MMSI: " + myMMSI);

                // 清除旧的GPS数据
                int deleted = GpsTrackPoint.deleteAll(GpsTrackPoint.class);
                Log.d(TAG, "[测试] 清除旧数据: " + deleted + "条");

                // 从AIS获取最近三天的历史轨迹
                long endTime = System.currentTimeMillis() / 1000;
                // endTime is in seconds, so the window reaches back 3*24*60*60 = 259200 s.
                long startTime = endTime - 3 * 24 * 60 * 60;

                // One-element arrays let the anonymous callback write results that this thread
                // reads after waiting.
                final List<ShipHistoryLocation>[] aisHistoryHolder = new List[1];
                final Object lock = new Object();
                // Set under the lock by both callbacks, so a reply that arrives before the wait is
                // not missed.
                final boolean[] answered = new boolean[1];

                AisApiService.fetchAisHistory(startTime, endTime, myMMSI,
                        new AisApiService.AISCallback<List<ShipHistoryLocation>>() {
                            @Override
                            public void onSuccess(List<ShipHistoryLocation> data) {
                                aisHistoryHolder[0] = data;
                                synchronized (lock) {
                                    answered[0] = true;
                                    lock.notify();
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                Log.e(TAG, "[测试] 获取AIS历史失败: " + error);
                                synchronized (lock) {
                                    answered[0] = true;
                                    lock.notify();
                                }
                            }
                        });

                // 最多等待30秒的回调结果
                synchronized (lock) {
                    // Returns on notify or after 30 s, and at once when the callback came first; a
                    // timeout or failure leaves the holder null and ends at the check below.
                    if (!answered[0]) lock.wait(30000);
                }

                if (aisHistoryHolder[0] == null || aisHistoryHolder[0].isEmpty()) {
                    Log.e(TAG, "[测试] AIS历史数据为空，无法构造");
                    return;
                }

                List<ShipHistoryLocation> aisHistory = aisHistoryHolder[0];
                Log.d(TAG, "[测试] 获取到AIS历史点数: " + aisHistory.size());

                int count = 0;
                for (ShipHistoryLocation aisPoint : aisHistory) {
                    // Skipped points add no rows, so count can be less than twice the history
                    // size.
                    if (aisPoint == null || aisPoint.getLAT() == null || aisPoint.getLON() == null) {
                        continue;
                    }

                    for (int i = 0; i < 2; i++) {
                        // nextDouble is in [0,1), so each offset lies in [-0.002, 0.002) degrees;
                        // 0.75 gives 0.25*0.004 = 0.001.
                        double latOffset = (random.nextDouble() - 0.5) * 0.004;
                        double lonOffset = (random.nextDouble() - 0.5) * 0.004;

                        double newLat = aisPoint.getLAT() + latOffset;
                        double newLon = aisPoint.getLON() + lonOffset;

                        // The jittered raw coordinates are stored too, next to the converted pair.
                        LatLng gcj02 = MapConvertUtils.toAmapLatLng(newLat, newLon);

                        // nextInt(60000) gives 0..59999, so the offset is 30000..89999 ms.
                        long timeOffsetMs = 30000 + (random.nextInt(60000));
                        // AIS TIME is seconds; TIME 1000 with offset 45000 gives 1000000 + 45000 =
                        // 1045000 ms.
                        long gpsTime = aisPoint.getTIME() * 1000L + timeOffsetMs;

                        GpsTrackPoint mockPoint = new GpsTrackPoint(
                                myMMSI,
                                gcj02.latitude,
                                gcj02.longitude,
                                newLat,
                                newLon,
                                10.0f,
                                gpsTime
                        );

                        GpsTrackPoint.insertPoint(mockPoint);
                        count++;
                    }
                }

                Log.d(TAG, "[测试] 模拟GPS构造完成，共写入 " + count + " 条数据");
                Log.d(TAG, "[测试] 现在可以触发校验测试");

            } catch (Exception e) {
                Log.e(TAG, "[测试] 构造模拟GPS异常", e);
            }
        });
    }
}
