/*
 * Checks that MyJPushReceiver is declared in the manifest and receives a broadcast aimed at it.
 * Robolectric registers manifest receivers on the application, so the test finds the instance
 * among them. It then sends an explicit intent for that class and drains the main looper. A
 * pending result recorded on the receiver's shadow is taken as proof that onReceive ran.
 */
package com.priviren.oceanfishery.fish.Reciever;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MyJPushReceiverTest {

    @Test
    public void theManifestsReceiverGetsABroadcastSentToIt() {
        Application app = RuntimeEnvironment.getApplication();
        // If more than one MyJPushReceiver were registered, the last one found is kept.
        BroadcastReceiver receiver = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof MyJPushReceiver) {
                receiver = wrapper.broadcastReceiver;
            }
        }
        assertNotNull("not registered in the manifest", receiver);
        app.sendBroadcast(new Intent(app, MyJPushReceiver.class));
        // Broadcasts are delivered on the main looper, so without draining it the check would run
        // before delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("onReceive not called", shadowOf(receiver).getOriginalPendingResult());
    }
}
