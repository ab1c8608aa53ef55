/*
 * Packages the arguments of one wave-fill label placement so the work can be queued on a thread or
 * executor as a Runnable. The constructor only stores references, so the caller shares the bitmap
 * and seed list, and both must still be usable when run executes.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.graphics.Bitmap;

import java.util.List;

public final class WaveFillLabelsTask implements Runnable {
    private final MapUtil mapUtil;
    private final int textureSize;
    private final MapUtil.WaveLabelSelectionContext selectionContext;
    private final List seeds;
    private final double west;
    private final double south;
    private final Bitmap waveBitmap;
    private final double east;
    private final double north;

    public WaveFillLabelsTask(MapUtil mapUtil, int textureSize, MapUtil.WaveLabelSelectionContext selectionContext, List seeds, double west, double south, Bitmap waveBitmap, double east, double north) {
        this.mapUtil = mapUtil;
        this.textureSize = textureSize;
        this.selectionContext = selectionContext;
        this.seeds = seeds;
        this.west = west;
        this.south = south;
        this.waveBitmap = waveBitmap;
        this.east = east;
        this.north = north;
    }

    @Override
    public final void run() {
        // Arguments go back in the stored order, with the bitmap between south and east.
        mapUtil.placeWaveFillLabels(textureSize, selectionContext, seeds, west, south, waveBitmap, east, north);
    }
}
