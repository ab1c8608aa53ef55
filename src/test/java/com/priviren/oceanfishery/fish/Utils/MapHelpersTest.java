/*
 * Smoke tests for assorted map and data utilities, run under Robolectric with StubServer started
 * before each test. They cover WMS tile fetching and the wave tile cache, and degree-minute text
 * turned into AMap points. They also cover a Volley JSON POST, antimeridian and contour geometry,
 * ship list search and sorting, and time comparators. The last test checks weather and date text
 * helpers. Each check pins concrete outputs for fixed inputs.
 */
package com.priviren.oceanfishery.fish.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Model.HisLocationMarkerTimeComparator;
import com.priviren.oceanfishery.fish.Model.ListSort;
import com.priviren.oceanfishery.fish.Model.Ship;
import com.priviren.oceanfishery.fish.Model.ShipHistoryLocation;
import com.priviren.oceanfishery.fish.Model.ShipHistoryRoute;
import com.priviren.oceanfishery.fish.Model.ShipTimeComparator;
import com.priviren.oceanfishery.fish.Model.SquidTimeComparator;
import com.priviren.oceanfishery.fish.Model.Squidlog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapHelpersTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Base layer URL on the server host with a fixed 256×256 size; the provider adds tile
     * coordinates and BBOX to it.
     */
    private static String root(String type) {
        return UrlUtil.hyyyUrl + "/layer/wms?LAYERS=" + type + "&WIDTH=256&HEIGHT=256";
    }

    @Test
    public void layerTilesComeFromTheServerAndWaveTilesAreCached() {
        // zoom 4 tile 13/6 covers the East China Sea, where the stand-in's grids lie
        Tile wave = new HeritageScopeTileProvider(root("WAVE"), "WAVE").getTile(13, 6, 4);
        // Both numbers are pinned: the Tile's width field is 256, while the image in its data
        // decodes to 128 px wide.
        assertEquals(256, wave.width);
        assertEquals(128, BitmapFactory.decodeByteArray(wave.data, 0, wave.data.length).getWidth());
        String url = HeritageScopeTileProvider.buildTileUrl(root("WAVE"), "WAVE", 13, 6, 4);
        assertTrue(HeritageScopeTileProvider.isTileUrlCached(url));
        // Cached wave tiles are listed as {x, y, zoom} triples, and this fetch is the first entry.
        assertArrayEquals(new int[]{13, 6, 4}, HeritageScopeTileProvider.snapshotWaveTileCoordinates().get(0));
        HeritageScopeTileProvider.clearWaveTileCache();
        assertFalse(HeritageScopeTileProvider.isTileUrlCached(url));
        // pressure tiles come with an 8 px gutter that is cropped away
        Tile pressure = new HeritageScopeTileProvider(root("PRMSL"), "PRMSL").getTile(13, 6, 4);
        assertEquals(256, BitmapFactory.decodeByteArray(pressure.data, 0, pressure.data.length).getHeight());
        // A layer the server does not serve yields the shared NO_TILE, not an exception.
        assertSame(TileProvider.NO_TILE, new HeritageScopeTileProvider(root("NOSUCH"), "NOSUCH").getTile(13, 6, 4));

        // At zoom 0 a single tile spans the whole Web Mercator world, so the second BBOX number
        // (minimum y) is about -20037508.34 m, half the projection's extent.
        String world = HeritageScopeTileProvider.buildTileUrl(root("SSH"), "SSH", 0, 0, 0);
        // The regex keeps only the BBOX parameter value, and split gives its comma-separated
        // numbers.
        String[] box = world.replaceAll(".*BBOX=([^&]*).*", "$1").split(",");
        assertEquals(-20037508.34, Double.parseDouble(box[1]), 1);
        // Zoom 0 has 2^0 = 1 column, so x = 1 lands on column 0 and yields the same URL.
        assertEquals(world, HeritageScopeTileProvider.buildTileUrl(root("SSH"), "SSH", 1, 0, 0)); // x wraps at the seam

        // getTileUrl takes (x, y, zoom), but the URL lists z first. Both constructors give the
        // same URL.
        assertEquals("http://tiles.example/haitu/ImgService?z=3&x=5&y=2", new HeritageScopeTileProviderHT().getTileUrl(5, 2, 3).toString());
        assertEquals("http://tiles.example/haitu/ImgService?z=3&x=5&y=2", String.valueOf(new HeritageScopeTileProviderHT(256, 256).getTileUrl(5, 2, 3)));
    }

    @Test
    public void degreeMinutePairsBecomeAmapPoints() {
        // The empty string yields no point, so three inputs give two points.
        List<LatLng> points = LatLngConvertUtil.convertToLatLngList(new String[]{"122°30.5′E 30°15.2′N", "", "65°10.0′W 12°30.0′S"});
        assertEquals(2, points.size());
        LatLng gcj = points.get(0);
        // AMap's GCJ-02 point lies a few hundred metres off and maps back to the input (to a few metres)
        assertTrue(Math.abs(gcj.longitude - (122 + 30.5 / 60)) > 0.002);
        // A tolerance of 5e-5 degrees is about 5.5 m of latitude (5e-5 × 111 km).
        assertEquals(30 + 15.2 / 60, GCJ2WGSUtils.WGSLat(gcj.latitude, gcj.longitude), 5e-5);
        assertEquals(122 + 30.5 / 60, GCJ2WGSUtils.WGSLon(gcj.latitude, gcj.longitude), 5e-5);
        assertTrue(points.get(1).latitude < -12 && points.get(1).longitude < -65); // S and W are negative
        // The single-pair call gives the same point as the list conversion.
        assertEquals(gcj, LatLngConvertUtil.dm2LatLng("122°30.5′E", "30°15.2′N"));
    }

    @Test
    public void postJsonObjectRequestPostsThroughTheVolleyQueue() throws Exception {
        Object[] answer = new Object[1];
        // The stub replies with a JSON body carrying code 500. That reply still arrives through
        // onResponse, so the cast below sees a JSONObject, not a VolleyError.
        JSONObject body = new JSONObject().put("accountNo", "k6_post").put("telephone", "13600136000").put("code", "000000").put("type", "注册");
        VolleyUtil.getRequestQueue().add(new PostJSONObjectRequest(Request.Method.POST, UrlUtil.register(), body,
                new ResponseListener<JSONObject>() {
                    public void onResponse(JSONObject response) { answer[0] = response; }
                    public void onErrorResponse(VolleyError error) { answer[0] = error; }
                }));
        StubServer.waitFor(() -> answer[0] != null);
        assertEquals(500, ((JSONObject) answer[0]).getInt("code"));
    }

    @Test
    public void geometryHelpersComputeWhatTheirNamesSay() {
        // one degree of meridian north of 30°N is 110860.93 m on WGS-84
        assertEquals(31.0, DataUtils.getInstance().computerThatLonLat(122, 30, 0, 110860.93).latitude, 1e-6);
        // The step from 179 to -179 crosses the antimeridian, so the path splits into two pieces.
        List<LatLng> path = Arrays.asList(new LatLng(0, 170), new LatLng(0, 179), new LatLng(0, -179), new LatLng(0, -170));
        assertEquals(2, MapSeamUtils.splitAmapPathAtSeam(path).size());
        List<PressureContourGeometry.Segment> seam = PressureContourGeometry.projectAmapPath(path.subList(1, 3));
        // Worked numbers: lon 179 is (179+180)/360 = 359/360 of the world width. -179 is unwrapped
        // to 181, giving (181+180)/360 = 1 + 1/360.
        assertEquals(1 + 1 / 360.0, seam.get(0).amapEndX, 1e-9); // a 2° step, not 358°
        assertEquals(1.0, seam.get(0).clipToAmapTile(0.5, 0, 1, 1)[2], 1e-9);
        int[] blob = new int[25];
        // On a 5×5 all-zero grid, index 12 is the centre cell (row 2, column 2).
        assertEquals(9, WaveLabelGeometry.boundaryDepth(blob, 5, 5)[12]);
        assertEquals(2.0, WaveLabelValues.boundaryValue(3, 4), 0);
    }

    @Test
    public void shipListsAreSearchedBoundedAndSorted() {
        Gson gson = new Gson();
        // The first ship has an MMSI with upper-case letters, and the second has no TIME.
        List<Ship> ships = gson.fromJson("[{MMSI:'41234AB',SHIPNAME:'b',TIME:2},{MMSI:'1',SHIPNAME:'c'},{MMSI:'2',SHIPNAME:'a',TIME:5}]",
                new TypeToken<List<Ship>>() {}.getType());
        // The MMSI search ignores case: "41234ab" matches "41234AB".
        assertTrue(LogicUtil.ifShipInList("41234ab", ships));
        // ListSort calls the named getter by reflection. Descending by name puts c first.
        new ListSort<Ship>().Sort(ships, "getSHIPNAME", "desc");
        assertEquals("c", ships.get(0).getSHIPNAME());
        // ShipTimeComparator yields a (TIME 5), b (TIME 2), c (no TIME): latest first, missing
        // time last.
        ships.sort(new ShipTimeComparator());
        assertEquals("a b c", ships.get(0).getSHIPNAME() + " " + ships.get(1).getSHIPNAME() + " " + ships.get(2).getSHIPNAME());
        // a numeric getter sorts by value, not as text
        List<Ship> timed = gson.fromJson("[{SHIPNAME:'nine',TIME:9},{SHIPNAME:'ten',TIME:10}]", new TypeToken<List<Ship>>() {}.getType());
        // Compared as text, "9" > "10" would put nine first in descending order; by value, ten
        // comes first.
        new ListSort<Ship>().Sort(timed, "getTIME", "desc");
        assertEquals("ten", timed.get(0).getSHIPNAME());
        // The bounds take the minimum and maximum per axis across all points. The southwest corner
        // (10, 118) combines values from two different points.
        LatLngBounds bounds = gson.fromJson("{DATA:[{LAT:10,LON:120},{LAT:12,LON:118}]}", ShipHistoryRoute.class).getWgs84LatLngBounds();
        assertEquals(new LatLng(10, 118), bounds.southwest);
        assertEquals(new LatLng(12, 120), bounds.northeast);
    }

    private static Marker marker(Object obj) {
        // Marker built with no map behind it; these tests only set and read its object.
        Marker m = new Marker(null, new MarkerOptions().position(new LatLng(30, 122)), "m");
        m.setObject(obj);
        return m;
    }

    @Test
    public void timeComparatorsCallEqualKeysEqual() {
        Ship ship = new Ship();
        ship.setTIME(5L);
        Ship sameTime = new Ship();
        sameTime.setTIME(5L);
        assertEquals(0, new ShipTimeComparator().compare(ship, sameTime));
        // Two ships without a TIME also compare as 0.
        assertEquals(0, new ShipTimeComparator().compare(new Ship(), new Ship()));
        Squidlog log = new Squidlog();
        log.setENDTIME(5L);
        Squidlog sameEnd = new Squidlog();
        sameEnd.setENDTIME(5L);
        assertEquals(0, new SquidTimeComparator().compare(log, sameEnd));
        ShipHistoryLocation point = new ShipHistoryLocation();
        point.setTIME(5);
        HisLocationMarkerTimeComparator markers = new HisLocationMarkerTimeComparator();
        assertEquals(0, markers.compare(marker(point), marker(point)));
        // a marker without a location sorts last, whichever side it is on
        assertEquals(0, markers.compare(marker(null), marker(null)));
        assertEquals(-1, markers.compare(marker(point), marker(null)));
        assertEquals(1, markers.compare(marker(null), marker(point)));
    }

    @Test
    public void weatherAndTimeTexts() {
        WeatherImgUtils weather = WeatherImgUtils.getInstance();
        // Weather text maps to a type and then to a mipmap: 小雨 gives day07 and 雷阵雨 gives day00.
        assertEquals(R.mipmap.day07, weather.getImgId(weather.getImgType("小雨")));
        assertEquals(R.mipmap.day00, weather.getImgId(weather.getImgType("雷阵雨")));
        // 1714528800 s is 2024-05-01 02:00:00 UTC, and an offset of -12 h gives 2024-04-30
        // 14:00:00.
        assertEquals("2024-04-30 14:00:00", TimeZoneUtil.formatLocalDateTime(1714528800L, -12));
        assertEquals("05-01 10:30", DateUtil.getInstance().getMdHHmm("2024-05-01 10:30:00", "yyyy-MM-dd HH:mm:ss"));
        // 23:30 plus 2 h is 01:30 on the next day, across the year boundary; the output keeps only
        // the hour.
        assertEquals("2025-01-01 01", DateUtil.addOrSubtractHours("2024-12-31 23:30:00", 2));
        // 2024 is a leap year, so February 28 plus 2 days passes February 29 and reaches March 1.
        assertEquals("2024-03-01", DateUtil.addDateDay("2024-02-28", 2));
        assertEquals(3, DateUtil.getTimeDifferenceHours("2024-13-01 10:00", "2024-05-01 10:00"));
    }
}
