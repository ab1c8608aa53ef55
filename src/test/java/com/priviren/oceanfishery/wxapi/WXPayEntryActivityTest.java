/*
 * Robolectric tests for WXPayEntryActivity. A PayResp given to onResp sets the static
 * lastPayResult from its errCode, cancel and failure also show a toast, and the screen closes;
 * with no answer at all it closes by itself after 1.5 s.
 */
package com.priviren.oceanfishery.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Builds a fresh screen for each answer and calls onResp directly. It then idles the main
     * looper, so the finish the screen posts has run before the check.
     */
    private static WXPayEntryActivity answer(int errCode) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void payResultIsRecordedAndTheScreenCloses() {
        answer(BaseResp.ErrCode.ERR_OK);
        // lastPayResult is static and overwritten by each answer, so it is read right after each
        // one.
        assertEquals(WXPayEntryActivity.RESULT_SUCCESS, WXPayEntryActivity.lastPayResult);
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(WXPayEntryActivity.RESULT_CANCEL, WXPayEntryActivity.lastPayResult);
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_COMM);
        assertEquals(WXPayEntryActivity.RESULT_FAIL, WXPayEntryActivity.lastPayResult);
        assertEquals("支付未完成，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnAnswerItClosesAfterOneAndAHalfSeconds() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The screen is still open at 1400 ms and closed by 1500 ms, which pins the timeout to
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }
}
