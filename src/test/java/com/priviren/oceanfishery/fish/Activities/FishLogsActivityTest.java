/*
 * Drives the fish-log list screen under Robolectric for a ship passed in the "chosenShip" extra.
 * open() waits until the list has an adapter. Rows are read back as the space-joined text of every
 * TextView in each row view. The month buttons swap in a new adapter, so month() waits for a
 * different adapter instance rather than for a row count. Row clicks start the tuna or squid
 * detail screen, and the test replays the started intent into a freshly built activity. The detail
 * screens also read the static log fields on FishLogsActivity, which two tests set or clear
 * directly.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Model.Ship;
import com.priviren.oceanfishery.fish.Model.Squidlog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FishLogsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test because open() blocks until the log list has loaded.
        StubServer.start();
    }

    private static FishLogsActivity open(String mmsi, String type) {
        // Only MMSI, name and type are set. The name "船" + mmsi is what the title check later
        // expects, with "日志" appended. Type "01" gives tuna rows, "02" squid rows, and null is
        // used for a ship without logs.
        Ship ship = new Ship();
        ship.setMMSI(mmsi);
        ship.setSHIPNAME("船" + mmsi);
        ship.setSHIPTYPE(type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishLogsActivity.class).putExtra("chosenShip", ship);
        FishLogsActivity activity = Robolectric.buildActivity(FishLogsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_fishlogs);
        // The adapter stays null until loading ends, and one is set even when there are no rows,
        // so this wait also returns for a ship without logs.
        StubServer.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    /** Clicks a month button and waits for the new month's list. */
    private static void month(FishLogsActivity activity, int button) {
        ListView list = activity.findViewById(R.id.lv_fishlogs);
        // The old adapter is kept so the wait compares identity, because a new month with the same
        // number of rows would satisfy a count check too early.
        ListAdapter before = list.getAdapter();
        activity.findViewById(button).performClick();
        StubServer.waitFor(() -> list.getAdapter() != before);
    }

    private static List<String> rows(FishLogsActivity activity) {
        ListView list = activity.findViewById(R.id.lv_fishlogs);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row each time, so reading rows does
            // not depend on the ListView having laid out its children.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first, adding each TextView's text plus one space in child order;
     * other leaf views add nothing. A row holding "03-27", "鱿鱼" and "990.0" gives "03-27 鱿鱼 990.0
     * ", which rows() trims.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fish counted in the tuna rows, checking they are newest first. */
    private static int fishThisMonth(FishLogsActivity activity) {
        int fish = 0;
        // Field 0 is the zero-padded MM-dd date, field 1 the species and field 2 the fish count.
        // String comparison orders such dates correctly, and "99-99" sorts above any real date, so
        // the first row always passes the order check.
        String last = "99-99";
        for (String row : rows(activity)) {
            String[] f = row.split(" ");
            assertEquals("金枪鱼", f[1]);
            assertTrue(f[0].compareTo(last) < 0);
            last = f[0];
            fish += Integer.parseInt(f[2]);
        }
        return fish;
    }

    private static String previousMonth(String pattern) {
        // Only year and month reach the patterns, so the day is pinned to 1 before stepping back.
        // In month 03 this yields 02, and in January the year drops by one as well.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void tunaMonthsStepBackAndForth() {
        FishLogsActivity activity = open("412345678", "01");
        assertEquals("船412345678日志", text(activity, R.id.tv_fishlvtitle));
        View next = activity.findViewById(R.id.ll_readlognextmonth);
        // The list opens on the current month, and the forward button stays hidden there so the
        // list cannot step into the future.
        assertEquals(View.INVISIBLE, next.getVisibility());
        // this month's three operations (days may share one date early in a month): 20 + 25 + 17 fish
        assertEquals(62, fishThisMonth(activity));

        month(activity, R.id.ll_readloglastmonth);
        // After one step back the header shows that month in year-month form, and the forward
        // button becomes visible.
        assertEquals(previousMonth("yyyy年MM月"), text(activity, R.id.tv_readlogtime));
        assertEquals(View.VISIBLE, next.getVisibility());
        String mm = previousMonth("MM-");
        // Each tuna row reads date, species, fish count, a decimal weight and a final integer,
        // listed newest first.
        assertEquals(List.of(mm + "28 金枪鱼 10 402.0 1", mm + "22 金枪鱼 20 660.5 1",
                mm + "15 金枪鱼 22 522.0 1", mm + "06 金枪鱼 19 730.5 2"), rows(activity));

        // Stepping forward returns to the current month, hides the button again and brings back
        // the same 62 fish.
        month(activity, R.id.ll_readlognextmonth);
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(62, fishThisMonth(activity));
    }

    @Test
    public void squidMonthsAndShipsWithoutLogs() {
        FishLogsActivity activity = open("412888999", "02");
        List<String> now = rows(activity);
        assertEquals(3, now.size());
        // Only the shape of the current month's rows is checked, since their dates depend on the
        // day the test runs.
        assertTrue(now.get(0).matches("\\d\\d-\\d\\d 鱿鱼 .*"));
        month(activity, R.id.ll_readloglastmonth);
        String mm = previousMonth("MM-");
        // Squid rows show date, species and three decimals, where the third is the sum of the
        // first two; for example 990.0 + 240.0 = 1230.0.
        assertEquals(List.of(mm + "27 鱿鱼 990.0 240.0 1230.0", mm + "20 鱿鱼 1320.0 300.5 1620.5",
                mm + "12 鱿鱼 1105.5 260.0 1365.5", mm + "03 鱿鱼 860.0 150.0 1010.0"), rows(activity));
        // two months back the ship has no logs
        month(activity, R.id.ll_readloglastmonth);
        assertEquals(0, rows(activity).size());

        // An MMSI with no logs and a null type gives a toast and an adapter with zero rows.
        FishLogsActivity none = open("412000000", null);
        assertEquals("该船无渔捞日志信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(none).size());
    }

    @Test
    public void squidRowOpensItsDetail() {
        FishLogsActivity activity = open("412888999", "02");
        month(activity, R.id.ll_readloglastmonth);
        ListView list = activity.findViewById(R.id.lv_fishlogs);
        // Position 0 is the newest row of the previous month, dated the 27th.
        shadowOf(list).performItemClick(0);
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SquidFishLogDetailActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric records the start without launching it, so the intent is replayed into a new
        // detail activity.
        SquidFishLogDetailActivity detail = Robolectric.buildActivity(SquidFishLogDetailActivity.class, started).setup().get();
        assertEquals(previousMonth("yyyy-MM-") + "27", text(detail, R.id.tv_daytime));
        assertEquals(previousMonth("MM-") + "27 08:30", text(detail, R.id.tv_sqdetailstarttime));
        // Coordinates are shown as degrees, minutes and seconds with a hemisphere letter. For
        // example 40°16′12″ is 40.27°: 0.27 × 60 = 16.2 minutes, and 0.2 × 60 = 12 seconds.
        assertEquals("152°12′0″ E", text(detail, R.id.tv_sqdetailstartlon));
        assertEquals("40°12′0″ N", text(detail, R.id.tv_sqdetailstartlat));
        assertEquals("152°22′48″ E", text(detail, R.id.tv_sqdetailendlon));
        assertEquals("40°16′12″ N", text(detail, R.id.tv_sqdetailendlat));
        assertEquals("东南太平洋", text(detail, R.id.tv_area));
        assertEquals("下钩作业", text(detail, R.id.tv_shiptype));
        // The total output matches the third figure of the clicked squid row, 1230.0.
        assertEquals("1230.0", text(detail, R.id.tv_totaloutput));
        assertEquals("正常作业", text(detail, R.id.tv_remark));
    }

    @Test
    public void tunaRowOpensItsCatchListAndSwipeOrBackCloses() {
        FishLogsActivity activity = open("412345678", "01");
        month(activity, R.id.ll_readloglastmonth);
        // Position 1 is the second-newest tuna row, the one dated the 22nd.
        shadowOf((ListView) activity.findViewById(R.id.lv_fishlogs)).performItemClick(1);
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TunaFishLogDetailActivity.class.getName(), started.getComponent().getClassName());

        TunaFishLogDetailActivity detail = Robolectric.buildActivity(TunaFishLogDetailActivity.class, started).setup().get();
        assertEquals(previousMonth("yyyy-MM-") + "22", text(detail, R.id.tv_tunatime));
        assertEquals("延绳钓", text(detail, R.id.tv_tunatype));
        assertEquals("164°42′0″ E", text(detail, R.id.tv_tunastartlon));
        assertEquals("12°12′0″ S", text(detail, R.id.tv_tunastartlat));
        assertEquals("3000", text(detail, R.id.tv_tunahooknum));
        ListView catches = detail.findViewById(R.id.lv_tunadetails);
        assertEquals(3, catches.getAdapter().getCount());
        // Rows in the catch list follow the tuna row layout without the date: species, count,
        // weight and a final integer.
        assertEquals("黄鳍金枪鱼 9 301.0 1", texts(catches.getAdapter().getView(1, null, catches)).trim());

        // a drag of 30 px down and 100 px right is a right swipe
        long t = SystemClock.uptimeMillis();
        // Both events carry the same downTime t, so they form a single gesture lasting 100 ms.
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 90, 0));
        assertTrue(detail.isFinishing());

        // A second instance from the same intent tests the back button on its own, because the
        // first instance is already finishing.
        TunaFishLogDetailActivity again = Robolectric.buildActivity(TunaFishLogDetailActivity.class, started).setup().get();
        again.findViewById(R.id.rl_backMAfromtuna).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void detailsRestoredAfterTheProcessWasKilledClose() {
        // the log a row handed over went with the process
        FishLogsActivity.tunadetaillog = null;
        FishLogsActivity.squid = null;
        // Passing a saved-state bundle mimics Android recreating the screen after the process
        // died. With the static logs cleared, each detail screen finishes at once.
        assertTrue(Robolectric.buildActivity(TunaFishLogDetailActivity.class).setup(new Bundle()).get().isFinishing());
        assertTrue(Robolectric.buildActivity(SquidFishLogDetailActivity.class).setup(new Bundle()).get().isFinishing());
    }

    @Test
    public void squidDetailShowsMissingValuesEmptyAndWestSouth() {
        Squidlog log = new Squidlog();
        log.setSTARTTIME(0L);
        log.setENDTIME(0L);
        // Negative longitude shows as W and negative latitude as S: -30.5 gives 30°30′0″ W, and
        // -0.25 gives 0°15′0″ S.
        log.setSTARTLON(-30.5);
        log.setSTARTLAT(-0.25);
        FishLogsActivity.squid = log;
        // No intent is passed; the detail screen takes its log from FishLogsActivity.squid. The
        // unset end longitude shows "--", and the unset remark shows empty.
        SquidFishLogDetailActivity detail = Robolectric.buildActivity(SquidFishLogDetailActivity.class).setup().get();
        assertEquals("30°30′0″ W", text(detail, R.id.tv_sqdetailstartlon));
        assertEquals("0°15′0″ S", text(detail, R.id.tv_sqdetailstartlat));
        assertEquals("--", text(detail, R.id.tv_sqdetailendlon));
        assertEquals("", text(detail, R.id.tv_remark));
    }
}
