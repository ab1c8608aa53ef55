/*
 * Converts contour polylines from latitude and longitude into Web Mercator coordinates normalized
 * to 0..1, then clips them to tiles. projectAmapPath turns consecutive valid points into segments
 * and adds copies shifted by one world width when a segment touches x=0 or x=1. This lets tiles on
 * both sides of the antimeridian see it. Segment.clipToAmapTile then trims a segment to a tile
 * rectangle using Liang–Barsky parametric clipping.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

final class PressureContourGeometry {
    /**
     * This is the Web Mercator latitude limit where the projected world is square. Clamping to it
     * keeps the logarithm finite at the poles.
     */
    private static final double MAX_AMAP_LATITUDE = 85.0511287798;

    private PressureContourGeometry() {
    }

    static List<Segment> projectAmapPath(List<LatLng> path) {
        List<Segment> clipped = new ArrayList<>();
        LatLng prev = null;
        for (LatLng current : path) {
            if (current == null || Double.isNaN(current.latitude) || Double.isInfinite(current.latitude)
                    || Double.isNaN(current.longitude) || Double.isInfinite(current.longitude)) {
                // A null or non-finite point breaks the path: resetting prev stops any segment
                // from bridging the gap.
                prev = null;
                continue;
            }
            if (prev != null) {
                double prevAmapX = (prev.longitude + 180.0) / 360.0;
                double currentAmapX = (current.longitude + 180.0) / 360.0;
                // This unwraps x so each step takes the shorter way around. For longitude 179 to
                // -179, x goes from 0.99722 to 0.00278. floor(-0.49444) is -1, so the current x
                // becomes 1.00278, a short hop instead of a line across the world.
                currentAmapX -= Math.floor(currentAmapX - prevAmapX + 0.5);
                double prevAmapY = projectAmapLatitude(prev.latitude);
                double currentAmapY = projectAmapLatitude(current.latitude);
                // Points that project to the same spot produce no zero-length segment.
                if (prevAmapX != currentAmapX || prevAmapY != currentAmapY) {
                    clipped.add(new Segment(prevAmapX, prevAmapY, currentAmapX, currentAmapY));
                    // In the unwrapped example, 0.99722→1.00278 reaches x≥1, so a copy
                    // -0.00278→0.00278 is also added for the tile at the left edge.
                    if (Math.min(prevAmapX, currentAmapX) <= 0.0) {
                        clipped.add(new Segment(prevAmapX + 1.0, prevAmapY, currentAmapX + 1.0, currentAmapY));
                    }
                    if (Math.max(prevAmapX, currentAmapX) >= 1.0) {
                        clipped.add(new Segment(prevAmapX - 1.0, prevAmapY, currentAmapX - 1.0, currentAmapY));
                    }
                }
            }
            prev = current;
        }
        return clipped;
    }

    private static double projectAmapLatitude(double latitude) {
        double clampedLatitude = Math.max(-MAX_AMAP_LATITUDE, Math.min(MAX_AMAP_LATITUDE, latitude));
        double radians = Math.toRadians(clampedLatitude);
        double sin = Math.sin(radians);
        // Mercator y is 0.5 at the equator and falls toward 0 at the northern limit and 1 at the
        // southern one. The final clamp keeps rounding inside 0..1.
        double amapY = 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
        return Math.max(0.0, Math.min(1.0, amapY));
    }

    static final class Segment {
        final double amapStartX;
        final double amapStartY;
        final double amapEndX;
        final double amapEndY;

        Segment(double amapStartX, double amapStartY, double amapEndX, double amapEndY) {
            this.amapStartX = amapStartX;
            this.amapStartY = amapStartY;
            this.amapEndX = amapEndX;
            this.amapEndY = amapEndY;
        }

        /**
         * Each pair of p and q describes one tile edge: p is the signed direction along it, and q
         * is how far the start lies inside. If p is 0, the segment runs parallel to that edge, and
         * a negative q puts it wholly outside. The method returns the clipped start and end, or
         * null when nothing lies inside. For (0,0.5)→(2,0.5) against 0..1, p is {-2,2,0,0} and q
         * is {0,1,0.5,0.5}, so enter is 0 and exit is 0.5, giving (0,0.5)→(1,0.5).
         */
        double[] clipToAmapTile(double minX, double minY, double maxX, double maxY) {
            double dx = amapEndX - amapStartX;
            double dy = amapEndY - amapStartY;
            double[] p = {-dx, dx, -dy, dy};
            double[] q = {amapStartX - minX, maxX - amapStartX, amapStartY - minY, maxY - amapStartY};
            // enter and exit are fractions of the segment starting at 0 and 1, so the result never
            // extends past the segment's own ends.
            double enter = 0.0;
            double exit = 1.0;
            for (int i = 0; i < p.length; i++) {
                if (p[i] == 0.0) {
                    if (q[i] < 0.0) {
                        return null;
                    }
                    continue;
                }
                double ratio = q[i] / p[i];
                if (p[i] < 0.0) {
                    enter = Math.max(enter, ratio);
                } else {
                    exit = Math.min(exit, ratio);
                }
                if (enter > exit) {
                    return null;
                }
            }
            return new double[]{
                    amapStartX + enter * dx,
                    amapStartY + enter * dy,
                    amapStartX + exit * dx,
                    amapStartY + exit * dy
            };
        }
    }
}
