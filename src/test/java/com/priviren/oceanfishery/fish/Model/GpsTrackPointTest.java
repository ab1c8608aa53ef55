/*
 * Checks GpsTrackPoint's LitePal storage of position fixes: inserting, latest-point lookups
 * overall and per MMSI, inclusive time-range queries and counts, and deleting points older than a
 * bound. Each test starts from an empty table. Timestamps are written as offsets from T, and
 * times() turns results back into those offsets so expected lists stay short.
 */
package com.priviren.oceanfishery.fish.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackPointTest {
    /**
     * An epoch time in milliseconds, past 2^31, used as the base of every offset.
     */
    private static final long T = 1_700_000_000_000L;

    @Before
    public void clearTrack() {
        DataSupport.deleteAll(GpsTrackPoint.class);
    }

    private static void insert(String mmsi, long timestamp) {
        // Only mmsi and timestamp vary. The fourth number comes back from getWgs84_lon and the
        // float from getAccuracy.
        GpsTrackPoint.insertPoint(new GpsTrackPoint(mmsi, 30, 122, 30.001, 122.002, 5f, timestamp));
    }

    private static List<Long> times(List<GpsTrackPoint> points) {
        List<Long> times = new ArrayList<>();
        for (GpsTrackPoint p : points) {
            times.add(p.getTimestamp() - T);
        }
        return times;
    }

    @Test
    public void storesAndQueriesTheTrack() {
        assertNull(GpsTrackPoint.getLatestPoint());
        insert("412345678", T + 2000);
        insert("412888999", T + 3000);
        insert("412345678", T + 1000);
        // The latest point is picked by timestamp, not by insertion order: T+3000 wins although
        // T+1000 was inserted last.
        GpsTrackPoint latest = GpsTrackPoint.getLatestPoint();
        assertEquals("412888999", latest.getMmsi());
        assertEquals(T + 3000, latest.getTimestamp());
        assertEquals(122.002, latest.getWgs84_lon(), 0);
        assertEquals(5f, latest.getAccuracy(), 0);
        // Per MMSI, T+2000 beats the later-inserted T+1000.
        assertEquals(T + 2000, GpsTrackPoint.getLatestPointByMmsi("412345678").getTimestamp());
        assertNull(GpsTrackPoint.getLatestPointByMmsi("000000000"));
        assertEquals(3, GpsTrackPoint.getPointsBetween(T, T + 5000).size());
        // Only the T+1000 point is strictly older than the bound, so exactly one row is removed
        // and its count returned.
        assertEquals(1, GpsTrackPoint.deleteOlderThan(T + 2000));
        assertEquals(2, GpsTrackPoint.getPointCountBetween(T, T + 5000));
    }

    @Test
    public void rangeBoundsAreInclusiveAndDeleteKeepsTheBound() {
        // Inserts points at offsets 0, 1000, 2000, 3000 and 4000.
        for (long t = 0; t <= 4000; t += 1000) {
            insert("412345678", T + t);
        }
        // inserted out of order: the list still comes back oldest first
        insert("412345678", T + 1500);
        // Both bounds are inclusive, so 1000 and 3000 are both returned.
        assertEquals(List.of(1000L, 1500L, 2000L, 3000L), times(GpsTrackPoint.getPointsBetween(T + 1000, T + 3000)));
        assertEquals(4, GpsTrackPoint.getPointCountBetween(T + 1000, T + 3000));
        assertEquals(0, GpsTrackPoint.getPointCountBetween(T + 3001, T + 3999));
        // timestamps past 2^31 and of different digit counts compare as numbers
        insert("412345678", 999_999_999_999L);
        assertEquals(1, GpsTrackPoint.getPointCountBetween(0, T - 1));
        // Removes T+0 and 999_999_999_999; the point at the bound T+1000 stays.
        assertEquals(2, GpsTrackPoint.deleteOlderThan(T + 1000));
        assertEquals(List.of(1000L, 1500L, 2000L, 3000L, 4000L), times(GpsTrackPoint.getPointsBetween(0, Long.MAX_VALUE)));
    }
}
