/*
 * Binds one FeedBack row through FeedbackListAdapter's ViewHolder and checks the texts it shows.
 * The single case covers three inputs: a reply of " null " treated as no reply, an ISO timestamp
 * with fractional seconds shortened to minutes, and an attachments JSON array with mixed entries.
 */
package com.priviren.oceanfishery.fish.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.FeedBack;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackListAdapterTest {

    /**
     * Wraps the item in a one-element list and creates a holder under a bare FrameLayout with view
     * type 0. It then binds position 0 and returns the row view.
     */
    private static View bind(FeedBack feedBack) {
        FeedbackListAdapter adapter = new FeedbackListAdapter(Arrays.asList(feedBack));
        FeedbackListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void nullReplyIsPendingAndAttachmentsAndIsoTimesAreShown() {
        FeedBack feedBack = new FeedBack();
        // The padded "null" counts as no reply: the status reads 处理中 and the reply toggle is
        // hidden.
        feedBack.setReply(" null ");
        feedBack.setFtime("2024-06-02T20:15:42.250");
        // Three entries: a VIDEO object with a padded name, a bare string, and a doc object
        // without a name.
        feedBack.setAttachments("[{\"type\":\"VIDEO\",\"name\":\" a.mp4 \"},\"x\",{\"type\":\"doc\"}]");
        View row = bind(feedBack);
        assertEquals("处理中", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.reply_toggle_container).getVisibility());
        assertEquals("2024-06-02 20:15", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        // Three entries give two lines: the video with its name trimmed, and a 图片 line that uses
        // 图片 as its name.
        assertEquals("[视频] a.mp4\n[图片] 图片", ((TextView) row.findViewById(R.id.attach_tv)).getText().toString());
        // No feedback text was set, so feed_tv stays empty.
        assertEquals("", ((TextView) row.findViewById(R.id.feed_tv)).getText().toString());
    }
}
