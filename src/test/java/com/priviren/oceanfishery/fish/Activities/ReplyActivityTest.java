/*
 * Checks the feedback-reply screen against a local StubServer. A saved unionid makes the screen
 * load that user's feedback into a RecyclerView, and row() measures and lays the list out so each
 * row's views can be read. One test checks row texts and how a reply panel opens. One checks the
 * toast and back button when no user is saved. The third removes an item's text from the server's
 * JSON, orders the screen's first layout against the server's answer, and puts the text back
 * afterwards.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test so the screen's request gets an answer; the third test calls
        // start() again only to reach the server's data.
        StubServer.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric does not lay out a RecyclerView on its own, so no holders are bound until it is
     * measured and laid out at a fixed 480×2000 px. Without this, findViewHolderForAdapterPosition
     * has nothing to return.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheLoggedInUsersFeedbackWithItsReply() {
        SharedPreferencesUtil.saveData("unionid", "u1001");
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.feed_listview);
        // Loading is asynchronous, so the test waits until both of u1001's items are in the
        // adapter before reading rows.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == 2);

        View open = row(list, 0);
        assertEquals("处理中", text(open, R.id.status_tv));
        assertEquals("希望增加海温垂向图", text(open, R.id.feed_tv));
        assertEquals("2024-06-02 20:15", text(open, R.id.time_tv));
        assertEquals("[图片] chart.png", text(open, R.id.attach_tv));
        // This item has no reply, so its reply toggle is hidden altogether.
        assertEquals(View.GONE, open.findViewById(R.id.reply_toggle_container).getVisibility());

        View answered = row(list, 1);
        assertEquals("已回复", text(answered, R.id.status_tv));
        assertEquals("渔捞日志的月份切换有点慢", text(answered, R.id.feed_tv));
        assertEquals(View.GONE, answered.findViewById(R.id.attach_tv).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.reply_panel).getVisibility());
        answered.findViewById(R.id.reply_toggle_container).performClick();
        // Lays the list out again after the click so the row that is read reflects any rebinding
        // the toggle caused.
        answered = row(list, 1);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.reply_panel).getVisibility());
        assertEquals("已优化，请更新到最新版本。", text(answered, R.id.reply_tv));
        assertEquals("收起回复", text(answered, R.id.reply_toggle_tv));
    }

    @Test
    public void withoutLoginSaysNoRepliesAndBackCloses() {
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class).setup().get();
        // No unionid is saved in this test, so the screen loads nothing and reports it with a
        // toast.
        assertEquals("暂无回复", ShadowToast.getTextOfLatestToast());
        // On this screen rl_changeShipInfo acts as the back control; the assertion shows it
        // finishes the activity.
        activity.findViewById(R.id.rl_changeShipInfo).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anItemWithoutItsTextLeavesTheOnesBeforeItShowing() throws Exception {
        // The returned JSON is the data the server answers from, so editing it changes the next
        // response.
        JsonObject data = StubServer.start().data();
        JsonObject older = null;
        for (JsonElement e : data.getAsJsonArray("feedback")) {
            if ("FB-1".equals(e.getAsJsonObject().get("id").getAsString())) {
                older = e.getAsJsonObject();
            }
        }
        // the older of the user's two items (listed second) comes without its text
        JsonElement text = older.remove("fcontent");
        try {
            SharedPreferencesUtil.saveData("unionid", "u1001");
            RecyclerView list;
            // the server answers once the screen shows its empty list
            synchronized (data) {
                list = Robolectric.buildActivity(ReplyActivity.class).setup().get().findViewById(R.id.feed_listview);
                // The main looper is drained inside the lock, so the activity's first pass with an
                // empty list finishes while data is held.
                shadowOf(Looper.getMainLooper()).idle();
            }
            StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
            // Only the newer item, which is listed first, is shown, and it is the only laid-out
            // child.
            assertEquals(1, list.getChildCount());
            assertEquals("希望增加海温垂向图", text(list.getChildAt(0), R.id.feed_tv));
        } finally {
            // Restores the removed field even if an assertion failed.
            older.add("fcontent", text);
        }
    }
}
