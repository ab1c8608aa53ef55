/*
 * Robolectric tests that starting MyApp wires up each of its services and reads back a privacy
 * consent saved on an earlier run.
 */
package com.priviren.oceanfishery;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.priviren.oceanfishery.fish.Model.GpsTrackPoint;
import com.priviren.oceanfishery.fish.Utils.CrashHandler;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.VolleyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateSetsUpEveryService() {
        // Robolectric builds the application class named in the manifest and runs its onCreate
        // before the test body.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.getInstance());
        assertNotNull(VolleyUtil.getRequestQueue());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(app.getDbOperation());
        // Writing a track point shows that the database can be used, not merely that it was
        // created.
        assertTrue(GpsTrackPoint.insertPoint(new GpsTrackPoint("1", 30, 122, 30, 122, 5f, 1000L)));
    }

    @Test
    public void consentGivenOnAnEarlierRunIsRestored() {
        // The flag is cleared first, so the assertion can only pass if the restore call set it.
        MyApp.privacyConsented = false;
        // isFirstEnterApp being false is the stored sign of an earlier agreement.
        SharedPreferencesUtil.saveData("isFirstEnterApp", false);
        MyApp.restorePrivacyConsentIfAgreed();
        assertTrue(MyApp.privacyConsented);
    }
}
