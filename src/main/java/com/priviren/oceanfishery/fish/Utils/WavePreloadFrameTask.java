/*
 * Captures one wave frame preload request (zoom, time string, start time, target zoom and total)
 * and on run forwards it to MapUtil.preloadWaveFrame. The cancellation flag, the completed and
 * failed counters, the callback and the latch are held as references. Tasks built with the same
 * instances therefore share them, and any counting, cancelling or latch countdown happens inside
 * preloadWaveFrame.
 */
package com.priviren.oceanfishery.fish.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class WavePreloadFrameTask implements Runnable {
    private final MapUtil mapUtil;
    private final int zoom;
    private final String time;
    private final long startMs;
    private final AtomicBoolean cancelled;
    private final AtomicInteger completed;
    private final AtomicInteger failed;
    private final MapUtil.WavePreloadCallback callback;
    private final int total;
    private final int targetZoom;
    private final CountDownLatch latch;

    public WavePreloadFrameTask(MapUtil mapUtil, int zoom, String time, long startMs, AtomicBoolean cancelled, AtomicInteger completed, AtomicInteger failed, MapUtil.WavePreloadCallback callback, int total, int targetZoom, CountDownLatch latch) {
        this.mapUtil = mapUtil;
        this.zoom = zoom;
        this.time = time;
        this.startMs = startMs;
        this.cancelled = cancelled;
        this.completed = completed;
        this.failed = failed;
        this.callback = callback;
        this.total = total;
        this.targetZoom = targetZoom;
        this.latch = latch;
    }

    @Override
    public final void run() {
        mapUtil.preloadWaveFrame(zoom, time, startMs, cancelled, completed, failed, callback, total, targetZoom, latch);
    }
}
