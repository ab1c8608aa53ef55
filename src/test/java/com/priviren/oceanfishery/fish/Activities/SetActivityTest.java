/*
 * Checks the settings screen's map-style and time-zone choices, how they persist through
 * SharedPreferencesUtil, and how other screens follow them. A map-style card marks itself selected
 * with a commonblue background and white text. MainActivity is paused while settings are open and
 * resumed afterwards, and on resume it adds or drops its sea chart overlay according to the saved
 * flag. The time-zone row opens a single-choice dialog whose checked item and row label follow the
 * saved zone.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.TimeZoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private static TextView label(SetActivity activity, int card) {
        // Reaches the card's text as the second child of the card's first child LinearLayout, so
        // reordering that layout breaks these casts.
        return (TextView) ((LinearLayout) ((CardView) activity.findViewById(card)).getChildAt(0)).getChildAt(1);
    }

    private static boolean selected(TextView label) {
        // Both conditions are needed. The background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) label.getBackground()).getColor() == label.getContext().getColor(R.color.commonblue)
                && label.getCurrentTextColor() == Color.WHITE;
    }

    @Test
    public void mapStyleCardsSaveTheChoiceAndTheMapFollowsIt() {
        SharedPreferencesUtil.saveData("isFirstEnterApp", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With no saved choice the normal map is in use and MainActivity holds no overlay.
        assertNull(main.get().seaChartOverlay);

        main.pause();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertTrue(selected(label(set, R.id.card_normal_map)));
        set.findViewById(R.id.card_sea_map).performClick();
        // The default passed here is false, so a true result proves the click stored the flag.
        assertTrue((Boolean) SharedPreferencesUtil.getData("isSeaMapSelected", false));
        assertTrue(selected(label(set, R.id.card_sea_map)));
        assertEquals(Color.BLACK, label(set, R.id.card_normal_map).getCurrentTextColor());
        set.findViewById(R.id.rl_changeShipInfo).performClick();
        assertTrue(set.isFinishing());
        // Resuming MainActivity re-reads the saved flag, which is what adds the overlay.
        main.resume();
        assertNotNull(main.get().seaChartOverlay);

        main.pause();
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertTrue(selected(label(again, R.id.card_sea_map)));
        again.findViewById(R.id.card_normal_map).performClick();
        // The default passed here is true, so getting false proves false was stored rather than
        // the default being returned.
        assertEquals(false, SharedPreferencesUtil.getData("isSeaMapSelected", true));
        assertTrue(selected(label(again, R.id.card_normal_map)));
        main.resume();
        assertNull(main.get().seaChartOverlay);
    }

    @Test
    public void timeZoneListChecksTheSavedZoneAndSavesThePickedOne() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView zone = set.findViewById(R.id.et_shiqu);
        // With nothing saved, the label shows the GMT+8 zone.
        assertEquals("北京时间 东八区 (GMT+8)", zone.getText().toString());

        set.findViewById(R.id.rl_shiqu).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择时区", shadowOf(dialog).getTitle().toString());
        ListView list = dialog.getListView();
        // The 25 entries run from +12 down to −12 in one-hour steps, so index i is offset 12 − i.
        // Index 4 is +8, the default check; 12 is GMT+0; 17 is −5.
        assertEquals(25, list.getCount());
        assertEquals("东12区 (GMT+12)", list.getItemAtPosition(0));
        assertEquals("格林威治标准时间 (GMT+0)", list.getItemAtPosition(12));
        assertEquals("西12区 (GMT-12)", list.getItemAtPosition(24));
        assertEquals(4, list.getCheckedItemPosition());

        shadowOf(dialog).clickOnItem(17);
        // Drains the main looper so any work posted by the item click has finished before the
        // saved zone and label are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-5, TimeZoneUtil.getSavedZoneId());
        assertEquals("西5区 (GMT-5)", zone.getText().toString());

        // A new instance must read the zone back from preferences, both for its label and for the
        // dialog's checked item.
        SetActivity reopened = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("西5区 (GMT-5)", ((TextView) reopened.findViewById(R.id.et_shiqu)).getText().toString());
        reopened.findViewById(R.id.rl_shiqu).performClick();
        assertEquals(17, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }
}
