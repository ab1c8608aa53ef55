/*
 * Tests map bottom dialogs and small UI helpers on a bare Activity. ShipInfoBottomDialog fills its
 * views from setShipData and forwards row clicks to listeners. SwipeBottomDialog turns vertical
 * flings on its content into up or down callbacks and applies a set window height.
 * VisibleOnlyTouchLayout claims touches only over part of itself, and FloatView records its
 * dragged window position in MyApp. NoRepeatClickListener drops repeat clicks within its interval
 * and shows a toast. The helpers at the end read drawable ids and build synthetic MotionEvents.
 */
package com.priviren.oceanfishery.fish.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.NoRepeatClickListener;
import com.priviren.oceanfishery.fish.Utils.OnSwipeGestureListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapDialogsTest {
    /**
     * JUnit creates a new instance for every test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shipDialogShowsTheShipAndCallsTheRowListeners() {
        ShipInfoBottomDialog dialog = new ShipInfoBottomDialog(activity);
        // Counters live in an array so the lambdas can increment them.
        int[] calls = new int[2];
        dialog.setOnGZClickListener(() -> calls[0]++);
        dialog.setOnTrackClickListener(() -> calls[1]++);
        dialog.setShipData("浙岱渔01", false, "412345678", "渔船", "122°30′E", "30°15′N", "2024-05-01 10:00",
                "中国", "BZ01", "45", "在航", "8.5", "90", "12", "412");
        dialog.show();
        assertEquals("浙岱渔01", ((TextView) dialog.findViewById(R.id.tv_ship_name)).getText());
        // Passing false as the follow flag shows the not-followed label.
        assertEquals("未关注", ((TextView) dialog.findViewById(R.id.tv_followed)).getText());
        // no flag is drawn for code 412: the United Nations flag stands in
        assertEquals(R.mipmap.lianheguo, image(dialog.findViewById(R.id.iv_countryflag)));

        dialog.findViewById(R.id.ll_followed).performClick();
        dialog.findViewById(R.id.ll_track).performClick();
        // Each row click ran its own listener exactly once.
        assertArrayEquals(new int[]{1, 1}, calls);
        dialog.setFollowed(true);
        // setFollowed(true) switches the star icon after the dialog is shown.
        assertEquals(R.mipmap.icon_yiguanzhu, image(dialog.findViewById(R.id.iv_star)));
    }

    @Test
    public void swipeDialogReportsFlingsAndTakesItsContentAndHeight() {
        SwipeBottomDialog dialog = new SwipeBottomDialog(activity);
        StringBuilder swipes = new StringBuilder();
        dialog.setOnSwipeGestureListener(new OnSwipeGestureListener() {
            public void onSwipeUp() { swipes.append("up "); }
            public void onSwipeDown() { swipes.append("down "); }
        });
        View content = new TextView(activity);
        dialog.setDialogContentView(content);
        dialog.setDialogHeight(420);
        dialog.show();
        // y falls from 400 to 100, which is an upward swipe; the next call moves the other way.
        fling(content, 400, 100);
        fling(content, 100, 400);
        fling(content, 100, 110); // under the 20dp threshold
        assertEquals("up down ", swipes.toString());
        // setDialogHeight reaches the window's layout attributes.
        assertEquals(420, dialog.getWindow().getAttributes().height);
    }

    @Test
    public void touchAndClickHelpersDoTheirPart() throws Exception {
        VisibleOnlyTouchLayout sheet = new VisibleOnlyTouchLayout(activity);
        sheet.setClickable(true);
        sheet.layout(0, 0, 500, 1000);
        // Moved 400 px down, so the bottom of the 1000 px layout is off-screen. The down at y 550
        // is claimed; the one at y 650 returns false so the touch reaches views beneath.
        sheet.setTranslationY(400);
        assertTrue(sheet.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 550)));
        assertFalse(sheet.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 650))); // below the screen: passes on

        FloatView floatView = new FloatView(activity, null, R.layout.searchlist_item, 1);
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // FloatView moves its own window, so it is attached through the WindowManager using the
        // params MyApp keeps.
        wm.addView(floatView, MyApp.getInstance().getMymaxwmParams());
        floatView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20));
        floatView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 500));
        // raw position less the touch point, less the 100 px status bar allowance
        assertEquals(290, MyApp.getInstance().getMaxwindow_x());
        assertEquals(380, MyApp.getInstance().getMaxwindow_y());
        wm.removeView(floatView);

        int[] runs = new int[1];
        View button = new View(activity);
        // Clicks less than 300 ms after the last accepted one are dropped.
        button.setOnClickListener(new NoRepeatClickListener(300) {
            public void onNoRepeatClick(View v) { runs[0]++; }
        });
        button.performClick();
        button.performClick();
        Thread.sleep(400); // the listener reads the wall clock
        button.performClick();
        // The second click came inside 300 ms and was dropped with a toast; the third, after 400
        // ms, ran.
        assertEquals(2, runs[0]);
        assertEquals("操作过于频繁", ShadowToast.getTextOfLatestToast());
    }

    private static int image(ImageView view) {
        // Reports which resource the drawable was created from, so icons are compared by resource
        // id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same; the 0 is metaState.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Sends down, a move at the midpoint and up, 10 ms apart, so the whole gesture takes 20 ms and
     * the listener sees a fast vertical fling.
     */
    private static void fling(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
