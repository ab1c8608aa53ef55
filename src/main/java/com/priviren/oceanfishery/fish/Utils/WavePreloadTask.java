/*
 * Captures one tile preload request, a zoom with tile x and y, and on run hands it to
 * MapUtil.runWavePreload along with the fetch and decode executors it was given. The latch,
 * cancellation flag, completed counter and callback are held by reference. Tasks created with the
 * same instances therefore share one set of progress objects, and runWavePreload alone decides how
 * they change.
 */
package com.priviren.oceanfishery.fish.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class WavePreloadTask implements Runnable {
    private final MapUtil mapUtil;
    private final int zoom;
    private final int tileX;
    private final int tileY;
    private final CountDownLatch latch;
    private final AtomicBoolean cancelled;
    private final ExecutorService decodeExecutor;
    private final ExecutorService fetchExecutor;
    private final long startMs;
    private final AtomicInteger completed;
    private final MapUtil.WavePreloadCallback callback;

    public WavePreloadTask(MapUtil mapUtil, int zoom, int tileX, int tileY, CountDownLatch latch, AtomicBoolean cancelled, ExecutorService decodeExecutor, ExecutorService fetchExecutor, long startMs, AtomicInteger completed, MapUtil.WavePreloadCallback callback) {
        this.mapUtil = mapUtil;
        this.zoom = zoom;
        this.tileX = tileX;
        this.tileY = tileY;
        this.latch = latch;
        this.cancelled = cancelled;
        this.decodeExecutor = decodeExecutor;
        this.fetchExecutor = fetchExecutor;
        this.startMs = startMs;
        this.completed = completed;
        this.callback = callback;
    }

    @Override
    public final void run() {
        mapUtil.runWavePreload(zoom, tileX, tileY, latch, cancelled, decodeExecutor, fetchExecutor, startMs, completed, callback);
    }
}
