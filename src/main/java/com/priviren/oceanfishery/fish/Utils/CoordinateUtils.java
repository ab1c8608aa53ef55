package com.priviren.oceanfishery.fish.Utils;

/**
 * Degrees to spherical Mercator (EPSG:3857) metres.
 */
public class CoordinateUtils {
    private static final double ORIGIN_SHIFT = 2.0037508342789244E07;

    /**
     * {x, y} in metres; 180° of longitude is ORIGIN_SHIFT.
     */
    public static double[] getMercatorXY(double lon, double lat) {
        double x = lon * ORIGIN_SHIFT / 180.0;
        double y = Math.log(Math.tan((90.0 + lat) * Math.PI / 360.0)) / (Math.PI / 180.0) * ORIGIN_SHIFT / 180.0;
        return new double[]{x, y};
    }
}
