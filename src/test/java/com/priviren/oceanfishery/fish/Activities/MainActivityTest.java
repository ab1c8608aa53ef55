/*
 * Checks the first-run privacy consent dialog on MainActivity and the map it gates. Refusing
 * finishes the activity and leaves "isFirstEnterApp" unset or true. Agreeing stores false, sets
 * MyApp.privacyConsented and puts a MapView into map_container. The stored flag decides whether
 * later launches show the dialog, and "isSeaMapSelected" decides whether a sea chart overlay is
 * created.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.MapView;
import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunAsksForConsentAndRefusingCloses() {
        // With no stored consent, the dialog appears during setup() itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Reading with a true default means the check passes whether the key was never written or
        // was written as true; it only fails if refusing stored false.
        assertTrue((Boolean) SharedPreferencesUtil.getData("isFirstEnterApp", true));
    }

    @Test
    public void agreeingStoresConsentAndShowsTheMap() {
        // The static flag is reset first, so the later assertTrue shows that agreeing set it.
        MyApp.privacyConsented = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) SharedPreferencesUtil.getData("isFirstEnterApp", true));
        assertTrue(MyApp.privacyConsented);
        FrameLayout container = activity.findViewById(R.id.map_container);
        assertTrue(container.getChildAt(0) instanceof MapView);

        // Clearing the recorded dialogs means the null check sees only the relaunch. With consent
        // stored, that launch shows no dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void seaChartOverlayFollowsTheSavedMapStyle() {
        // Stored consent skips the dialog. The default map style leaves the overlay null, and
        // storing isSeaMapSelected as true makes MainActivity create one.
        SharedPreferencesUtil.saveData("isFirstEnterApp", false);
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().seaChartOverlay);
        SharedPreferencesUtil.saveData("isSeaMapSelected", true);
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get().seaChartOverlay);
    }
}
