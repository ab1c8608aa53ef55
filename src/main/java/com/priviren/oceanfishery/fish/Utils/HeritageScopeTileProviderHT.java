/*
 * Provides AMap tile URLs by appending the requested zoom, x and y as query parameters to one
 * fixed service address. getTileUrl passes its indices through unchanged. The private helpers form
 * two chains: gcjTileToWgsTile runs tile2LatLonGCJ, gcj02ToWgs84 and latLonToTile in turn.
 * TileBounds runs Pixels2Meters, then Meters2Lon/Meters2Lat, then GCJ2WGSUtils, then
 * Lon2Meter/Lat2Meter to build a bounding-box string.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class HeritageScopeTileProviderHT extends UrlTileProvider {

    private static int tileSize = 256;

    private final double initialResolution = 156543.03392804062;
    // 2πR/2
    private final double originShift = 2 * Math.PI * 6378137 / 2.0;

    public HeritageScopeTileProviderHT() {
        super(tileSize, tileSize);
        // Both constructors set the same address, so the choice of constructor only changes the
        // tile size passed to UrlTileProvider.
        mRootUrl = "http://tiles.example/haitu/ImgService";
    }

    public HeritageScopeTileProviderHT(int width, int height) {
        super(width, height);
        mRootUrl = "http://tiles.example/haitu/ImgService";
    }

    private String mRootUrl;


    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        String tileUrl = null;
        URL url = null;
        try {
            // Only integers are appended, so no encoding is needed; zoom 3, x 6, y 2 gives
            // "?z=3&x=6&y=2".
            tileUrl = mRootUrl + "?z=" + zoom + "&x=" + x + "&y=" + y ;
            url = new URL(tileUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Returns null when the string cannot be parsed as a URL, after printing the stack trace.
        return url;
    }

    /**
     * Takes the tile's top-left corner, shifts that one point and re-tiles it at the same zoom.
     * The returned index is whichever tile holds the shifted corner, which may be the input tile
     * or a neighbour.
     */
    private int[] gcjTileToWgsTile(int x, int y, int zoom) {
        double[] tileBounds = tile2LatLonGCJ(x, y, zoom);
        double[] wgsCoords = gcj02ToWgs84(tileBounds[0], tileBounds[1]);
        int[] wgsTileIndex = latLonToTile(wgsCoords[0], wgsCoords[1], zoom);
        return wgsTileIndex;
    }

    /**
     * Returns the tile's north-west corner in Web Mercator tiling; at zoom 1, tile (1,1) gives n =
     * 2, lon = 1/2·360 − 180 = 0 and lat = atan(sinh(0)) = 0.
     */
    private double[] tile2LatLonGCJ(int x, int y, int zoom) {
        double n = Math.pow(2, zoom);
        double lonDeg = x / n * 360.0 - 180.0;
        double latRad = Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n)));
        double latDeg = Math.toDegrees(latRad);

        return new double[]{latDeg, lonDeg};
    }

    /**
     * Inverse of tile2LatLonGCJ with flooring; lat 0, lon 0 at zoom 1 gives x = floor(0.5·2) = 1
     * and y = floor((1 − 0)/2·2) = 1.
     */
    private int[] latLonToTile(double lat, double lon, int zoom) {
        double n = Math.pow(2, zoom);
        int x = (int) Math.floor((lon + 180.0) / 360.0 * n);
        int y = (int) Math.floor((1.0 - (Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI)) / 2.0 * n);
        return new int[]{x, y};
    }

    /**
     * Measures the point's distance from longitude 105 and latitude 35, turns that into offsets
     * via transformLat/transformLon, and scales them into degrees with a latitude-dependent
     * factor. It then subtracts them once from the input, with no iteration.
     */
    private double[] gcj02ToWgs84(double gcjLat, double gcjLon) {
        double x = gcjLon - 105.0;
        double y = gcjLat - 35.0;
        double dLat = transformLat(x, y);
        double dLon = transformLon(x, y);
        double radLat = gcjLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - 0.00669342162296594323 * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((6335552.717 / (magic * sqrtMagic)) * Math.PI);
        dLon = (dLon * 180.0) / (6378245.0 / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{gcjLat - dLat, gcjLon - dLon};
    }

    private double transformLat(double x, double y) {
        double lat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        lat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        lat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        lat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return lat;
    }

    private double transformLon(double x, double y) {
        double lon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        lon += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        lon += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        lon += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return lon;
    }
    /**
     * Multiplies the pixel position by Resolution(zoom) and subtracts originShift, so pixel 0 maps
     * to −originShift.
     */
    private double Pixels2Meters(int pixels, int zoom) {
        double px = pixels;
        double res = Resolution(zoom);
        double mx = px * res - originShift;
        return mx;
    }

    /**
     * Builds "west,south,east,north&WIDTH=256&HEIGHT=256" in metres. Pixel y grows downward, so
     * the lower edge my_1 gives lat_0 and the upper edge my_0 gives lat_1.
     */
    private String TileBounds( int tx, int ty, int zoom){

        // Tile bounds in EPSG:900913
        double mx_0 = Pixels2Meters(tileSize * tx,zoom);
        // The negation makes row 0 the top: for ty 0, my_0 = −(0 − originShift) = originShift, the
        // largest northing.
        double my_0 = -1 * Pixels2Meters(tileSize * ty, zoom);
        double mx_1 = Pixels2Meters((tx + 1) * tileSize, zoom);
        double my_1 = -1 * Pixels2Meters((ty + 1) * tileSize, zoom);
        double lon_0 = Meters2Lon(mx_0);
        double lat_0 = Meters2Lat(my_1);
        double lon_1 = Meters2Lon(mx_1);
        double lat_1 = Meters2Lat(my_0);
        lon_0 = GCJ2WGSUtils.WGSLon(lat_0, lon_0);
        // Meters2Lon(mx_0) is recomputed because lon_0 was replaced on the previous line, so the
        // latitude call gets the unadjusted longitude.
        lat_0 = GCJ2WGSUtils.WGSLat(lat_0, Meters2Lon(mx_0));
        lon_1 = GCJ2WGSUtils.WGSLon(lat_1, lon_1);
        lat_1 = GCJ2WGSUtils.WGSLat(lat_1, Meters2Lon(mx_1));
        lon_0 = Lon2Meter(lon_0);
        lat_0 = Lat2Meter(lat_0);
        lon_1 = Lon2Meter(lon_1);
        lat_1 = Lat2Meter(lat_1);
        return lon_0 + "," + Double.toString(lat_0) + "," +Double.toString(lon_1) + "," +Double.toString(lat_1) +"&WIDTH=256&HEIGHT=256";

    }
    // 获取指定分辨率的像素分辨率
    private double Resolution(int zoom) {
        return initialResolution / Math.pow(2, zoom);
    }

    private double Lon2Meter(double x) {
        return (x * METER_PER_DEGREE);
    }

    private double Lat2Meter(double lat){
        // Inverse of Meters2Lat; at lat 0 the tangent is tan(π/4) = 1, whose log is 0, giving 0
        // metres.
        return  (Math.log(Math.tan((90 + lat) * HALF_RAD_PER_DEGREE)) / RAD_PER_DEGREE * METER_PER_DEGREE);
    }

    private double Meters2Lon(double meters) {
        return  meters * DEGREE_PER_METER;
    }
    private final double HALF_PI = (Math.PI / 2D);
    private final double RAD_PER_DEGREE =  (Math.PI / 180D);
    private final double HALF_RAD_PER_DEGREE = (Math.PI / 360D);
    private final double METER_PER_DEGREE = 111319.49079327358;
    /**
     * DEGREE_PER_METER is the reciprocal of METER_PER_DEGREE, so Lon2Meter and Meters2Lon undo
     * each other.
     */
    private final double DEGREE_PER_METER = 8.983152841195214e-06;
    private double Meters2Lat(double meters){
        return (Math.atan(Math.exp(meters * DEGREE_PER_METER * RAD_PER_DEGREE)) * 2D - HALF_PI) * (180D / Math.PI);
    }
}
