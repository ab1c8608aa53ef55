/*
 * Groups unrelated helpers behind a lazily created singleton: list de-duplication, dp/px
 * conversion, a reflective copy of a bean's getter values into a map, a destination-point
 * calculation on an ellipsoid, tile-index wrapping and a lookup from zoom level to spacing. The
 * only shared state is the three ellipsoid constants, which computerThatLonLat reads; the other
 * methods work only on their arguments.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DataUtils {
    private static volatile DataUtils instance;
    private double equatorialRadius = 6378137.0d;
    private double polarRadius = 6356752.3142d;
    private double flattening = 0.0033528106643315515d;

    public static DataUtils getInstance() {
        if (instance == null) {
            synchronized (DataUtils.class) {
                instance = new DataUtils();
            }
        }
        return instance;
    }

    /**
     * Mutates and returns the caller's list. Duplicates are judged by equals and hashCode, and the
     * survivors come back in HashSet order, so [3, 1, 3] becomes a two-element list whose order is
     * not kept.
     */
    public List removeDuplicate(List list) {
        HashSet hashSet = new HashSet(list);
        list.clear();
        list.addAll(hashSet);
        return list;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, giving 28.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) ((px / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public <T> Map<String, Object> Entity2Map(Object obj) {
        Map<String, Object> map = null;
        try {
            map = EntToMap(obj, obj.getClass(), null);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }

    /**
     * Walks cls and then each superclass up to Object, reading every declared field through the
     * public getter "get" plus the capitalised name, so a field "name" is read via getName(). A
     * null getter result is stored as "null". The map is created at the first class with fields
     * and passed up the chain. Any exception, such as a field without a matching getter, ends the
     * walk and returns what was collected so far.
     */
    public <T> Map<String, Object> EntToMap(Object obj, Class<T> cls, Map<String, Object> map) {
        try {
            Field[] declaredFields = cls.getDeclaredFields();
            if (declaredFields.length > 0 && map == null) {
                map = new HashMap<>();
            }
            for (Field field : declaredFields) {
                String name = field.getName();
                String capitalized = name.substring(0, 1).toUpperCase() + name.substring(1);
                String value = String.valueOf(obj.getClass().getMethod("get" + capitalized, new Class[0]).invoke(obj, new Object[0]));
                if (map == null || value == null) {
                    map.put(field.getName(), "");
                } else {
                    map.put(field.getName(), value);
                }
            }
            if (cls.getSuperclass() != null) {
                map = EntToMap(obj, cls.getSuperclass(), map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    // Destination point reached from a start point along a bearing (degrees) for a distance (meters), on the ellipsoid
    public LatLng computerThatLonLat(double lon, double lat, double brng, double dist) {
        // This is Vincenty's direct formula. The start latitude becomes the reduced latitude U1
        // through (1 - flattening) * tan(lat), and sigma1 is the arc from the equator to the start
        // on the auxiliary sphere.
        double alpha1 = rad(brng);
        double sinAlpha1 = Math.sin(alpha1);
        double cosAlpha1 = Math.cos(alpha1);
        double tanU1 = (1.0d - this.flattening) * Math.tan(rad(lat));
        double cosU1 = 1.0d / Math.sqrt((tanU1 * tanU1) + 1.0d);
        double sinU1 = tanU1 * cosU1;
        double sigma1 = Math.atan2(tanU1, cosAlpha1);
        double sinAlpha = cosU1 * sinAlpha1;
        double sinSqAlpha = sinAlpha * sinAlpha;
        double cosSqAlpha = 1.0d - sinSqAlpha;
        double a = this.equatorialRadius;
        double b = this.polarRadius;
        // uSq, coefA and coefB are series terms that correct the spherical arc for the ellipsoid;
        // along the equator cosSqAlpha is 0, so coefA is 1 and coefB is 0.
        double uSq = ((a * a) - (b * b)) * cosSqAlpha / (b * b);
        double coefA = (uSq / 16384.0d) * (((((320.0d - (175.0d * uSq)) * uSq) + -768.0d) * uSq) + 4096.0d) + 1.0d;
        double coefB = (uSq / 1024.0d) * ((uSq * (((74.0d - (47.0d * uSq)) * uSq) + -128.0d)) + 256.0d);
        double sinSigma = 0.0d;
        double cosSigma = 0.0d;
        double cos2SigmaM = 0.0d;
        double sigma = dist / (b * coefA);
        double sigmaNext;
        // Refines the arc sigma until successive values differ by at most 1e-12 rad; sigmaPrev
        // starts at 2π so the first check passes for ordinary distances.
        for (double sigmaPrev = 6.283185307179586d; Math.abs(sigma - sigmaPrev) > 1.0E-12d; sigmaPrev = sigma, sigma = sigmaNext) {
            cos2SigmaM = Math.cos((sigma1 * 2.0d) + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            sigmaNext = (dist / (this.polarRadius * coefA)) + (coefB * sinSigma * (cos2SigmaM + ((coefB / 4.0d) * ((((2.0d * cos2SigmaM * cos2SigmaM) + -1.0d) * cosSigma)
                    - ((coefB / 6.0d) * cos2SigmaM * ((sinSigma * 4.0d * sinSigma) + -3.0d) * ((4.0d * cos2SigmaM * cos2SigmaM) + -3.0d))))));
        }
        double sinU1SinSigma = sinU1 * sinSigma;
        double cosU1CosSigma = cosU1 * cosSigma;
        double tmp = sinU1SinSigma - (cosU1CosSigma * cosAlpha1);
        double lat2 = Math.atan2((sinU1 * cosSigma) + (cosU1 * sinSigma * cosAlpha1), (1.0d - this.flattening) * Math.sqrt(sinSqAlpha + (tmp * tmp)));
        double lambda = Math.atan2(sinAlpha1 * sinSigma, cosU1CosSigma - (sinU1SinSigma * cosAlpha1));
        double f = this.flattening;
        double coefC = (f / 16.0d) * cosSqAlpha * (((4.0d - (cosSqAlpha * 3.0d)) * f) + 4.0d);
        // final azimuth, not used
        Math.atan2(sinAlpha, -tmp);
        double lat2Deg = deg(lat2);
        // The result has no wrap into -180..180. Traced: from (0, 0) with bearing 90 for 111320 m,
        // lambda equals sigma and coefC is 0, so the offset is 111320 / equatorialRadius rad,
        // about 1.0 degree east, with latitude 0.
        double lon2 = lon
                + deg(lambda - ((1.0d - coefC) * f * sinAlpha * (sigma + (sinSigma * coefC * (cos2SigmaM + (coefC * cosSigma * ((2.0d * cos2SigmaM * cos2SigmaM) + -1.0d)))))));
        return new LatLng(lat2Deg, lon2);
    }

    // Wraps a tile index around at the edges of the 2^zoom grid
    public int getX(int x, int zoom) {
        // With zoom 3 there are 8 columns: x = 8 or any larger value becomes 0, and any negative x
        // becomes 7.
        if (x >= Math.pow(2.0d, zoom)) {
            x = 0;
        }
        if (x < 0) {
            return ((int) Math.pow(2.0d, zoom)) - 1;
        }
        return x;
    }

    public int getY(int y, int zoom) {
        if (y >= Math.pow(2.0d, zoom)) {
            y = 0;
        }
        if (y < 0) {
            return ((int) Math.pow(2.0d, zoom)) - 1;
        }
        return y;
    }

    public static double rad(double degrees) {
        return (degrees * Math.PI) / 180.0d;
    }

    public double deg(double radians) {
        return (radians * 180.0d) / Math.PI;
    }

    /**
     * Maps a zoom-like value to a spacing that shrinks as f grows: 20 at or below 4, 5 for 6.3, 3
     * for 8.3, and 0.25 above 11. Values above 12, and NaN (which fails every comparison), keep
     * the starting 0.25.
     */
    public double getInterval(float f) {
        double d = 0.25d;
        if (f <= 4.0f) {
            d = 20.0d;
        } else if (f > 4.0f && f <= 5.0f) {
            d = 15.0d;
        } else if (f > 5.0f && f <= 5.25d) {
            d = 12.0d;
        } else if (f > 5.25d && f <= 5.5d) {
            d = 10.0d;
        } else if (f > 5.5d && f <= 5.75d) {
            d = 8.0d;
        } else if (f > 5.75d && f <= 6.0f) {
            d = 7.0d;
        } else if ((f > 6.0f && f <= 6.25d) || ((f > 6.25d && f <= 6.5d) || ((f > 6.5d && f <= 6.75d) || (f > 6.75d && f <= 7.0f)))) {
            d = 5.0d;
        } else if ((f > 7.0f && f <= 7.25d) || ((f > 7.25d && f <= 7.5d) || ((f > 7.5d && f <= 7.75d) || ((f > 7.75d && f <= 8.0f) || (f > 8.0f && f <= 8.25d))))) {
            d = 4.0d;
        } else if (f > 8.25d && f <= 8.5d) {
            d = 3.0d;
        } else if ((f > 8.5d && f <= 8.75d) || (f > 8.75d && f <= 9.0f)) {
            d = 2.0d;
        } else if ((f > 9.0f && f <= 9.25d) || ((f > 9.25d && f <= 9.5d) || (f > 9.5d && f <= 9.75d))) {
            d = 1.0d;
        } else if ((f > 9.75d && f <= 10.0f) || (f > 10.0f && f <= 11.0f)) {
            d = 0.5d;
        } else if (f > 11.0f && f <= 12.0f) {
            d = 0.25d;
        } else if (f > 12.0f) {
            int compare = Float.compare(f, 13.0f);
        }
        return d;
    }
}
