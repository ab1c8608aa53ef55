/*
 * Handles routes and tiles that cross the ±180° longitude line. Neighbouring points whose
 * longitudes differ by more than 180 count as a jump across that line. findAmapSeamFreeRanges
 * lists the index runs between such jumps, and splitAmapPathAtSeam copies each run of two or more
 * points into its own list. wrapTileX and normalizeWgs84Longitude fold tile indices and longitudes
 * back into their valid ranges.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德跨 ±180° 边界时分段、墨卡托瓦片 X 环绕等辅助方法。
 */
public final class MapSeamUtils {

    /** 连续折点经度差绝对值超过此值视为跨越接缝，在此处断开折线。 */
    public static final double AMAP_SEAM_LONGITUDE_JUMP = 180.0;

    private MapSeamUtils() {
    }

    /**
     * The test is strictly greater than: 179 to -179 differs by 358 and crosses, a difference of
     * exactly 180 does not, and a null end never counts as crossing.
     */
    public static boolean crossesAmapSeam(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return false;
        }
        return Math.abs(b.longitude - a.longitude) > AMAP_SEAM_LONGITUDE_JUMP;
    }

    /**
     * 将航线按跨接缝处断开，返回若干段连续子列表（少于两个点的段被丢弃）。
     */
    public static List<List<LatLng>> splitAmapPathAtSeam(List<LatLng> points) {
        List<List<LatLng>> segments = new ArrayList<>();
        if (points == null) {
            return segments;
        }
        for (int[] block : findAmapSeamFreeRanges(points)) {
            // Ranges are inclusive, so equal ends mean a single point; it cannot form a line and
            // is dropped.
            if (block[1] - block[0] < 1) {
                continue;
            }
            // The +1 is needed because the subList end is exclusive; copying detaches each segment
            // from the source list.
            segments.add(new ArrayList<>(points.subList(block[0], block[1] + 1)));
        }
        return segments;
    }

    /**
     * 返回若干闭区间（下标从 0 起）；每段内相邻点的经度差均不超过 {@link #AMAP_SEAM_LONGITUDE_JUMP}。
     */
    public static List<int[]> findAmapSeamFreeRanges(List<LatLng> points) {
        List<int[]> ranges = new ArrayList<>();
        if (points == null || points.isEmpty()) {
            return ranges;
        }
        int start = 0;
        // Example: longitudes 170, 179, -179, -170 break between indices 1 and 2, which gives
        // ranges [0,1] and [2,3].
        for (int i = 1; i < points.size(); i++) {
            if (crossesAmapSeam(points.get(i - 1), points.get(i))) {
                ranges.add(new int[]{start, i - 1});
                start = i;
            }
        }
        // The last run is closed here, so a non-empty list yields at least one range.
        ranges.add(new int[]{start, points.size() - 1});
        return ranges;
    }

    /**
     * 墨卡托投影下经度方向上的 X 方向索引环绕。
     *
     * @param tileX 未环绕的瓦片 X 索引
     * @param zoom  缩放级别（截取到 0～30）
     */
    public static int wrapTileX(int tileX, int zoom) {
        // Capping the zoom at 30 keeps 1 << z a positive int.
        int z = Math.max(0, Math.min(30, zoom));
        int n = 1 << z;
        // Java's % keeps the sign of tileX, so a negative result gets n added: tileX -1 at zoom 2
        // gives -1 % 4 = -1, then 3.
        int w = tileX % n;
        if (w < 0) {
            w += n;
        }
        return w;
    }

    /**
     * 将经度折算到 [-180, 180)。
     */
    public static double normalizeWgs84Longitude(double longitude) {
        // The second modulo keeps negative input in [0, 360): 190 gives 10 and then -170, while
        // 180 maps to -180.
        double x = ((longitude + 180.0) % 360.0 + 360.0) % 360.0;
        return x - 180.0;
    }
}
