/*
 * Serves map tiles to an AMap overlay by turning each x/y/z request into a WMS URL with a Mercator
 * bounding box, downloading the PNG and caching it in a process-wide LRU cache keyed by that URL.
 * Pressure tiles are requested with an 8-pixel border on every side and cropped back to 256 pixels
 * before caching. Wave tiles are tracked in static sets of requested coordinates and cached URLs,
 * and a session counter stops downloads begun before a clear or a new session from writing into
 * the cache. An instance given a listener reports readiness on the main thread once tiles stop
 * arriving for 250 ms.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class HeritageScopeTileProvider implements TileProvider {
    private static final int TILE_SIZE = 256;
    private static final int TILE_GUTTER_SIZE = 8;
    /**
     * 256 + 2 × 8 = 272 pixels, so cropping at offset 8 leaves exactly one 256-pixel tile.
     */
    private static final int GUTTER_TILE_IMAGE_SIZE = TILE_SIZE + TILE_GUTTER_SIZE * 2;
    private static final int WAVE_TILE_IMAGE_SIZE = 128;
    /**
     * Budget in bytes, because sizeOf below charges each entry its array length.
     */
    private static final int TILE_CACHE_SIZE_BYTES = 64 * 1024 * 1024;
    private static final String TAG = "HeritageTileProvider";
    private static final String PRESSURE_DATA_TYPE = "PRMSL";
    /**
     * Not a rolling window: rememberWaveTile empties the whole set when it reaches this size.
     */
    private static final int MAX_REMEMBERED_WAVE_TILES = 1024;
    /**
     * Size is rewritten only if the root URL contains this exact text; otherwise the URL keeps its
     * own size.
     */
    private static final String WMS_TILE_SIZE_PARAMS = "WIDTH=256&HEIGHT=256";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 20000;
    /**
     * Half the spherical Web Mercator world width in meters; INITIAL_RESOLUTION is twice this
     * divided by 256, the meters per pixel at zoom 0.
     */
    private static final double ORIGIN_SHIFT = 2.0037508342789244E07;
    private static final double INITIAL_RESOLUTION = 156543.03392804062;

    /**
     * Reciprocal of METER_PER_DEGREE, converting Mercator x meters to degrees of longitude.
     */
    private static final double DEGREE_PER_METER = 8.983152841195214e-06;
    private static final double METER_PER_DEGREE = 111319.49079327358;
    private static final double HALF_RAD_PER_DEGREE = Math.PI / 360;
    private static final double RAD_PER_DEGREE = Math.PI / 180;
    private static final double HALF_PI = Math.PI / 2;

    /**
     * Shared by every instance and by the static preload methods, so identical URLs share one
     * entry.
     */
    private static final LruCache<String, byte[]> TILE_CACHE = new LruCache<String, byte[]>(TILE_CACHE_SIZE_BYTES) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value == null ? 0 : value.length;
        }
    };
    /**
     * "x:y:z" keys of wave tiles the map asked for, in first-request order.
     */
    private static final Set<String> WAVE_REQUESTED_TILE_KEYS =
            Collections.synchronizedSet(new LinkedHashSet<String>());
    /**
     * Lets clearWaveTileCache remove only wave entries and leave other data types cached.
     */
    private static final Set<String> WAVE_CACHED_TILE_URLS =
            Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final AtomicLong WAVE_CACHE_SESSION = new AtomicLong();
    /**
     * Makes "check session then put" atomic with respect to clearing or starting a session.
     */
    private static final Object WAVE_CACHE_LOCK = new Object();
    /**
     * Incremented for every non-empty 200 response body, whatever the data type, even if it then
     * fails the PNG check.
     */
    private static final AtomicLong WAVE_DOWNLOADED_BYTES = new AtomicLong();

    public interface WaveTilesReadyListener {
        void onWaveTilesReady();
    }

    private final String mRootUrl;
    private final String dataType;
    /**
     * Captured once; after the session advances, this instance still serves tiles but stops
     * writing them to the cache.
     */
    private final long cacheSession;
    /**
     * Used only for log counts and matching; readiness does not wait for all of them to be served.
     */
    private final Set<String> expectedWaveTileUrls;
    private final Set<String> servedWaveTileUrls;
    private final WaveTilesReadyListener waveTilesReadyListener;
    private final Handler waveTilesReadyHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable, so removeCallbacks can cancel the pending post before reposting it.
     */
    private final Runnable waveTilesReadyFallback = this::notifyWaveTilesReady;
    /**
     * Guarded by this; ensures the listener fires at most once per instance.
     */
    private boolean waveTilesReadyNotified;

    /**
     * With no listener, markWaveTileServed returns immediately and no readiness is reported.
     */
    public HeritageScopeTileProvider(String rootUrl, String dataType) {
        this(rootUrl, dataType, null, null);
    }

    public HeritageScopeTileProvider(String rootUrl, String dataType,
                                     Collection<String> expectedWaveTileUrls,
                                     WaveTilesReadyListener waveTilesReadyListener) {
        mRootUrl = rootUrl;
        this.dataType = dataType;
        cacheSession = WAVE_CACHE_SESSION.get();
        this.expectedWaveTileUrls = expectedWaveTileUrls == null || expectedWaveTileUrls.isEmpty()
                ? Collections.<String>emptySet()
                : Collections.synchronizedSet(new LinkedHashSet<>(expectedWaveTileUrls));
        this.servedWaveTileUrls = Collections.synchronizedSet(new LinkedHashSet<String>());
        this.waveTilesReadyListener = waveTilesReadyListener;
    }


    @Override
    public Tile getTile(int x, int y, int z) {
        String url = buildTileUrl(mRootUrl, dataType, x, y, z);
        if (url == null) return NO_TILE;

        // Recorded before the cache lookup, so requests that later fail or hit the cache are still
        // listed.
        rememberWaveTile(dataType, x, y, z);

        byte[] data = TILE_CACHE.get(url);
        if (data == null) {
            try {
                data = downloadTile(url);
                // May turn a valid download into null if the pressure crop fails.
                data = normalizeTileData(data, dataType);
                if (data != null) {
                    // The session is rechecked under the lock because a clear may have happened
                    // during the download; stale data is still returned to the map but not cached.
                    synchronized (WAVE_CACHE_LOCK) {
                        if (canWriteWaveCache(cacheSession)) {
                            TILE_CACHE.put(url, data);
                            rememberWaveTileUrl(dataType, url);
                        }
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "Unable to download tile: " + url, e);
            }
        }

        if (data == null) return NO_TILE;
        // Only tiles actually returned count toward readiness.
        markWaveTileServed(url);
        return new Tile(TILE_SIZE, TILE_SIZE, data);
    }

    private void markWaveTileServed(String url) {
        if (waveTilesReadyListener == null) return;
        final int expected = expectedWaveTileUrls.size();
        final int servedCount;
        final boolean expectedTile;
        synchronized (this) {
            servedWaveTileUrls.add(url);
            expectedTile = expectedWaveTileUrls.contains(url);
            servedCount = servedWaveTileUrls.size();
        }
        // Logs once, on the first distinct URL this instance serves.
        if (servedCount == 1) {
            Log.i("WaveFrame", "first tile served expected=" + expected
                    + " matchedExpected=" + expectedTile);
        }
        // Debounce: report readiness once no new tile has been served for a short while
        waveTilesReadyHandler.removeCallbacks(waveTilesReadyFallback);
        // Each served tile pushes the callback back; tiles served at 0, 100 and 200 ms fire it at
        // 450 ms.
        waveTilesReadyHandler.postDelayed(waveTilesReadyFallback, 250L);
    }

    /**
     * Runs on the main looper; later tiles repost the runnable, but the flag makes those runs
     * return early.
     */
    private void notifyWaveTilesReady() {
        final int expected = expectedWaveTileUrls.size();
        final int served;
        synchronized (this) {
            if (waveTilesReadyNotified) return;
            waveTilesReadyNotified = true;
            served = servedWaveTileUrls.size();
        }
        // Served may include URLs outside the expected set, so with 12 expected and 9 served
        // missing is logged as 3 whether or not those 9 were expected.
        Log.i("WaveFrame", "tiles ready served=" + served + " expected=" + expected
                + " missing=" + Math.max(0, expected - served));
        waveTilesReadyListener.onWaveTilesReady();
    }

    public static boolean preloadTileUrl(String url) {
        return preloadTileUrl(url, null);
    }

    public static boolean preloadTileUrl(String url, String dataType) {
        return preloadTileUrl(url, dataType, WAVE_CACHE_SESSION.get());
    }

    /**
     * Returns true if the URL is already cached or was stored now; false for an empty URL, a stale
     * session, or a failed download or crop.
     */
    public static boolean preloadTileUrl(String url, String dataType, long sessionId) {
        if (url == null || url.length() == 0) return false;
        // Checked before downloading to skip network work for an outdated session.
        if (!canWriteWaveCache(sessionId)) {
            return false;
        }
        if (TILE_CACHE.get(url) != null) return true;

        try {
            byte[] data = downloadTile(url);
            data = normalizeTileData(data, dataType);
            if (data != null) {
                synchronized (WAVE_CACHE_LOCK) {
                    // Rechecked after the download, since the session may have advanced meanwhile.
                    if (!canWriteWaveCache(sessionId)) {
                        return false;
                    }
                    TILE_CACHE.put(url, data);
                    rememberWaveTileUrl(dataType, url);
                }
                return true;
            }
        } catch (IOException e) {
            Log.w(TAG, "Unable to preload tile: " + url, e);
        }
        return false;
    }

    public static boolean isTileUrlCached(String url) {
        return url != null && TILE_CACHE.get(url) != null;
    }

    /**
     * Returns null on any exception while building the box, so getTile maps a bad request to
     * NO_TILE.
     */
    public static String buildTileUrl(String rootUrl, String dataType, int x, int y, int z) {
        try {
            int wrappedX = wrapTileX(x, z);
            String bboxStr = tileBounds(dataType, wrappedX, y, z);
            // Order is west longitude, south latitude, east longitude, north latitude, as produced
            // by tileBounds.
            String[] bbox = bboxStr.split(",");

            double[] bottomLeft = CoordinateUtils.getMercatorXY(Double.valueOf(bbox[0]), Double.valueOf(bbox[1]));
            double[] topRight = CoordinateUtils.getMercatorXY(Double.valueOf(bbox[2]), Double.valueOf(bbox[3]));

            // Widen the box by the gutter so the server renders extra pixels that are cropped away later
            if (needsTileGutter(dataType)) {
                // The gutter is 8/256 = 1/32 of the box on each side, so the box spans 272/256 of
                // the tile, matching the 272-pixel image requested below.
                double metersPerPixelX = (topRight[0] - bottomLeft[0]) / TILE_SIZE;
                double metersPerPixelY = (topRight[1] - bottomLeft[1]) / TILE_SIZE;
                double gutterX = TILE_GUTTER_SIZE * metersPerPixelX;
                double gutterY = TILE_GUTTER_SIZE * metersPerPixelY;
                bottomLeft[0] -= gutterX;
                bottomLeft[1] -= gutterY;
                topRight[0] += gutterX;
                topRight[1] += gutterY;
            }

            String url = rootUrl + "&BBOX=" + bottomLeft[0] + "," + bottomLeft[1] + ","
                    + topRight[0] + "," + topRight[1];
            // Resulting intervals: z ≤ 3 gives 2, z = 4 gives 0.8, z = 5 gives 0.6, z = 6 or 7
            // gives 0.4, z ≥ 8 gives 0.2.
            if (z <= 3) {
                url += "&contourinterval=2";
            } else if (z < 4) {
                url += "&contourinterval=1";
            } else if (z < 5) {
                url += "&contourinterval=0.8";
            } else if (z < 6) {
                url += "&contourinterval=0.6";
            } else if (z < 8) {
                url += "&contourinterval=0.4";
            } else {
                url += "&contourinterval=0.2";
            }
            // Wave images are requested at 128 pixels while the Tile still reports 256; pressure
            // images are requested at 272 to match the widened box.
            if ("WAVE".equals(dataType)) {
                url = url.replace(WMS_TILE_SIZE_PARAMS,
                        "WIDTH=" + WAVE_TILE_IMAGE_SIZE + "&HEIGHT=" + WAVE_TILE_IMAGE_SIZE);
            } else if (needsTileGutter(dataType)) {
                url = url.replace(WMS_TILE_SIZE_PARAMS,
                        "WIDTH=" + GUTTER_TILE_IMAGE_SIZE + "&HEIGHT=" + GUTTER_TILE_IMAGE_SIZE);
            }
            return url;
        } catch (Exception e) {
            Log.w(TAG, "Unable to build tile URL", e);
            return null;
        }

    }

    /**
     * Iterates under the set's own monitor, as a synchronized set requires; malformed keys are
     * skipped, and x is as requested, before wrapping.
     */
    public static List<int[]> snapshotWaveTileCoordinates() {
        List<int[]> tiles = new ArrayList<>();
        synchronized (WAVE_REQUESTED_TILE_KEYS) {
            for (String key : WAVE_REQUESTED_TILE_KEYS) {
                String[] parts = key.split(":");
                if (parts.length != 3) continue;
                try {
                    tiles.add(new int[]{
                            Integer.parseInt(parts[0]),
                            Integer.parseInt(parts[1]),
                            Integer.parseInt(parts[2])
                    });
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return tiles;
    }

    /**
     * Forgets coordinates only; cached tile data stays.
     */
    public static void clearWaveTileCoordinates() {
        WAVE_REQUESTED_TILE_KEYS.clear();
    }

    public static void clearWaveTileCache() {
        synchronized (WAVE_CACHE_LOCK) {
            // Incremented first so in-flight downloads from the old session fail their recheck and
            // cannot re-add entries after this clear.
            WAVE_CACHE_SESSION.incrementAndGet();
            synchronized (WAVE_CACHED_TILE_URLS) {
                for (String url : WAVE_CACHED_TILE_URLS) {
                    TILE_CACHE.remove(url);
                }
                WAVE_CACHED_TILE_URLS.clear();
            }
            WAVE_REQUESTED_TILE_KEYS.clear();
        }
    }

    /**
     * The returned id is meant for preloadTileUrl(url, type, sessionId); providers built earlier
     * stop caching, but existing entries are not removed.
     */
    public static long beginWaveCacheSession() {
        synchronized (WAVE_CACHE_LOCK) {
            return WAVE_CACHE_SESSION.incrementAndGet();
        }
    }

    public static void resetWaveDownloadedBytes() {
        WAVE_DOWNLOADED_BYTES.set(0L);
    }

    public static long getWaveDownloadedBytes() {
        return WAVE_DOWNLOADED_BYTES.get();
    }

    // Downloads started in an older session must not repopulate a cleared cache
    private static boolean canWriteWaveCache(long sessionId) {
        return sessionId == WAVE_CACHE_SESSION.get();
    }

    private static void rememberWaveTileUrl(String dataType, String url) {
        // Only wave URLs are tracked, so only they are removed by clearWaveTileCache.
        if (!"WAVE".equals(dataType) || url == null) return;
        WAVE_CACHED_TILE_URLS.add(url);
    }

    private static void rememberWaveTile(String dataType, int x, int y, int z) {
        if (!"WAVE".equals(dataType)) return;
        synchronized (WAVE_REQUESTED_TILE_KEYS) {
            // At 1024 entries the next add, even of a repeated key, empties the set first, leaving
            // one key.
            if (WAVE_REQUESTED_TILE_KEYS.size() >= MAX_REMEMBERED_WAVE_TILES) {
                WAVE_REQUESTED_TILE_KEYS.clear();
            }
            WAVE_REQUESTED_TILE_KEYS.add(x + ":" + y + ":" + z);
        }
    }

    /**
     * Returns null for non-200 status or a non-PNG body; connection and read IOExceptions
     * propagate to the caller, which logs them.
     */
    private static byte[] downloadTile(String url) throws IOException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept", "image/png,image/*;q=0.8,*/*;q=0.5");
            connection.setRequestProperty("Connection", "keep-alive");

            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }

            inputStream = connection.getInputStream();
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            byte[] data = outputStream.toByteArray();
            // Counted before the PNG check.
            if (data.length > 0) {
                WAVE_DOWNLOADED_BYTES.addAndGet(data.length);
            }
            return isPng(data) ? data : null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compares the first eight bytes with the standard PNG signature; null or shorter arrays fail.
     */
    private static boolean isPng(byte[] data) {
        return data != null
                && data.length >= 8
                && (data[0] & 0xff) == 0x89
                && data[1] == 0x50
                && data[2] == 0x4e
                && data[3] == 0x47
                && data[4] == 0x0d
                && data[5] == 0x0a
                && data[6] == 0x1a
                && data[7] == 0x0a;
    }

    /**
     * Only the pressure type is fetched with a border and cropped.
     */
    private static boolean needsTileGutter(String dataType) {
        return PRESSURE_DATA_TYPE.equals(dataType);
    }

    private static byte[] normalizeTileData(byte[] data, String dataType) {
        // Other types and null data pass through unchanged.
        if (data == null || !needsTileGutter(dataType)) return data;
        return cropTileWithGutter(data);
    }

    /**
     * Decodes, rejects images smaller than 272 pixels in either dimension, cuts the 256-pixel
     * square at (8, 8) and re-encodes as PNG; returns null on any failure.
     */
    private static byte[] cropTileWithGutter(byte[] data) {
        Bitmap bitmap = null;
        Bitmap cropped = null;
        ByteArrayOutputStream output = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) return null;
            if (bitmap.getWidth() < GUTTER_TILE_IMAGE_SIZE
                    || bitmap.getHeight() < GUTTER_TILE_IMAGE_SIZE) {
                return null;
            }

            cropped = Bitmap.createBitmap(bitmap, TILE_GUTTER_SIZE, TILE_GUTTER_SIZE,
                    TILE_SIZE, TILE_SIZE, null, false);
            output = new ByteArrayOutputStream();
            if (!cropped.compress(Bitmap.CompressFormat.PNG, 100, output)) return null;
            return output.toByteArray();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            // Avoids recycling the same bitmap twice if createBitmap returned its source.
            if (cropped != null && cropped != bitmap) {
                cropped.recycle();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private static int wrapTileX(int x, int z) {
        return MapSeamUtils.wrapTileX(x, z);
    }

    /**
     * Pixel offset from the world's top-left corner to Mercator meters from the center; at zoom 1,
     * pixel 256 gives 256 × 78271.5 − 20037508.3 = 0.
     */
    private static double pixelsToMeters(int pixel, int zoom) {
        return pixel * resolution(zoom) - ORIGIN_SHIFT;
    }

    /**
     * Tile y grows downward while Mercator y grows upward, hence the negations; z = 1, x = 0, y =
     * 0 gives "-180,0,0,85.05".
     */
    private static String tileBounds(String dataType, int x, int y, int zoom) {
        int tileSize = TILE_SIZE;
        double left = pixelsToMeters(x * tileSize, zoom);
        double top = -pixelsToMeters(y * tileSize, zoom);
        double right = pixelsToMeters((x + 1) * tileSize, zoom);
        double bottom = -pixelsToMeters((y + 1) * tileSize, zoom);
        return metersToLon(left) + "," + metersToLat(bottom) + "," + metersToLon(right) + "," + metersToLat(top);
    }

    private static double resolution(int zoom) {
        return INITIAL_RESOLUTION / Math.pow(2, zoom);
    }

    /**
     * Inverse spherical Mercator: meter × DEGREE_PER_METER × RAD_PER_DEGREE is y/R, and latitude =
     * 2·atan(e^(y/R)) − π/2; 0 maps to 0 and 20037508 to about 85.05.
     */
    private static double metersToLat(double meter) {
        double latRad = meter * DEGREE_PER_METER * RAD_PER_DEGREE;
        latRad = 2 * Math.atan(Math.exp(latRad)) - HALF_PI;
        return latRad * (180 / Math.PI);
    }

    private static double metersToLon(double meter) {
        return meter * DEGREE_PER_METER;
    }

    @Override
    public int getTileHeight() {
        return TILE_SIZE;
    }

    @Override
    public int getTileWidth() {
        return TILE_SIZE;
    }
}
