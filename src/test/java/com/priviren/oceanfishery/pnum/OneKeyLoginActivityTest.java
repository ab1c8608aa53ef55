/*
 * Follows the path from the login screen's phone button to OneKeyLoginActivity. It then checks
 * what that activity does with no mobile network: it builds a portrait FullPortConfig, shows the
 * refusal toast once the main looper runs, and finishes.
 */
package com.priviren.oceanfishery.pnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActivityTest {

    @Test
    public void oneKeyLoginAppliesFullPortConfigShowsTheRefusalAndReturns() {
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.yinsi_ch)).setChecked(true);
        login.findViewById(R.id.btn_phone).performClick();
        Intent next;
        // Drains recorded starts until one names a component, skipping starts that have none.
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(OneKeyLoginActivity.class.getName(), next.getComponent().getClassName());

        // Only create() runs, so the activity is created but not started or resumed.
        OneKeyLoginActivity oneKey = Robolectric.buildActivity(OneKeyLoginActivity.class, next).create().get();
        assertTrue(oneKey.mUIConfig instanceof FullPortConfig);
        assertTrue(oneKey.mUIConfig.mScreenHeightDp > oneKey.mUIConfig.mScreenWidthDp);
        // Running the queued main-looper tasks lets the failure path show its toast and finish the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一键登录失败：移动网络未开启，请使用其他方式登录", ShadowToast.getTextOfLatestToast());
        assertTrue(oneKey.isFinishing());
    }
}
