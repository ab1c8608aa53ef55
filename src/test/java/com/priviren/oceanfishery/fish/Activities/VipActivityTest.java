/*
 * Drives the membership WebView screen against the StubServer with login values stored in
 * preferences. The screen loads the member page with userId and token in the query. It registers
 * an "Android" JavaScript interface for paying, reloading and opening invoices, and a "VipBridge"
 * interface. That interface and the WebViewClient retry an empty or failed page at most twice,
 * adding _r=1 and then _r=2. After a WeChat payment result, the screen marks the user paid only
 * once the server returns a changed expiry date.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.priviren.oceanfishery.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // what a login of lisi (u1002) stores
        SharedPreferencesUtil.saveData("userId", "u1002");
        SharedPreferencesUtil.saveData("newtoken", "tk-vip");
        SharedPreferencesUtil.saveData("viptime", "2024-06-30 23:59:59");
        // lastPayResult is a static field that outlives a single test, so it is reset before each
        // one.
        WXPayEntryActivity.lastPayResult = WXPayEntryActivity.RESULT_NONE;
    }

    private static WebView web(VipActivity activity) {
        return activity.findViewById(R.id.webview_v);
    }

    private static VipActivity.WebAppInterface page(VipActivity activity) {
        // This is the object the page's script reaches under the name "Android".
        return (VipActivity.WebAppInterface) shadowOf(web(activity)).getJavascriptInterface("Android");
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms, running tasks posted with delays up to that
        // long, such as the retry reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void memberPageLoadsForTheUserAndItsBridgesPayReloadAndOpenInvoices() throws Exception {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        // The URL is vipUrl with the saved userId and newtoken appended as query parameters.
        assertEquals(UrlUtil.vipUrl + "?userId=u1002&token=tk-vip", url);

        // the page's buy button, with the prepay values the server put into it
        String html;
        // Robolectric's WebView does not fetch or run pages, so the HTML is read from the stub
        // server over a real connection.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the four single-quoted arguments of the first Android.wxpay(...) call in the
        // HTML.
        Matcher buy = Pattern.compile("Android\\.wxpay\\('([^']*)','([^']*)','([^']*)','([^']*)'\\)").matcher(html);
        assertTrue(buy.find());
        page(activity).wxpay(buy.group(1), buy.group(2), buy.group(3), buy.group(4));
        // No WeChat app is present under Robolectric, so the WeChat SDK's request fails its
        // signature check and logs it. That log entry proves wxpay reached the SDK's send call.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains("sendReq failed for wechat app signature check failed")));

        // JavaScript interface methods run on a background thread, not the main thread, so
        // reload() is called from its own HandlerThread.
        HandlerThread javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        CountDownLatch called = new CountDownLatch(1);
        new Handler(javaBridge.getLooper()).post(() -> {
            page(activity).reload();
            called.countDown();
        });
        // Waits until reload() has returned before counting reloads.
        called.await();
        javaBridge.quit();
        assertEquals(0, shadowOf(web(activity)).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        // The reload count stays 0 until the main looper runs, which shows reload() posts the
        // WebView call to the main thread instead of making it directly.
        assertEquals(1, shadowOf(web(activity)).getReloadInvocations());

        page(activity).openInvoice();
        // openInvoice is checked through the next intent the activity started.
        assertEquals(InvoiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPageAndMainFrameErrorsReloadTwiceThenGiveUp() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        ((VipActivity.MemberPageBridge) shadowOf(web(activity)).getJavascriptInterface("VipBridge")).onMemberPageEmpty();
        idleFor(1500);
        assertEquals(url + "&_r=1", shadowOf(web(activity)).getLastLoadedUrl());

        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        WebResourceRequest mainFrame = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A main-frame host-lookup failure counts as the second attempt, giving &_r=2.
        client.onReceivedError(web(activity), mainFrame, error);
        idleFor(1500);
        assertEquals(url + "&_r=2", shadowOf(web(activity)).getLastLoadedUrl());

        // A third failure goes past the two allowed retries, so the URL stays at _r=2 and a toast
        // is shown instead.
        client.onReceivedError(web(activity), mainFrame, error);
        idleFor(1500);
        assertEquals(url + "&_r=2", shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals("会员信息加载失败，请返回重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAPaymentOnlyANewExpiryDateFromTheServerMarksTheMemberPaid() throws Exception {
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class).setup();
        // Starting a payment and then pausing and stopping the screen mirrors leaving for the
        // payment app.
        page(vip.get()).wxpay("wx-prepay", "nonce", "1700000000", "SIGN");
        vip.pause().stop();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 is success. On resume the screen takes lastPayResult and sets it back to
        // RESULT_NONE, as the next assertion checks.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        vip.restart().start().resume();
        assertEquals(WXPayEntryActivity.RESULT_NONE, WXPayEntryActivity.lastPayResult);

        // the stand-in still answers the old expiry date: nothing is marked paid
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty ispay means the unchanged expiry date did not mark the user paid.
        assertEquals("", SharedPreferencesUtil.getData("ispay", ""));

        JsonObject account = null;
        for (JsonElement e : StubServer.start().data().getAsJsonArray("accounts")) {
            if ("u1002".equals(e.getAsJsonObject().get("userId").getAsString())) {
                account = e.getAsJsonObject();
            }
        }
        String before = account.get("viptime").getAsString();
        try {
            // A later expiry than the saved viptime is what the screen's next poll treats as
            // payment confirmed.
            account.addProperty("viptime", "2031-06-30 23:59:59");
            idleFor(1500);
            // Polls until the screen stores ispay as "1", which also stores the new viptime.
            StubServer.waitFor(() -> "1".equals(SharedPreferencesUtil.getData("ispay", "")));
            assertEquals("2031-06-30 23:59:59", SharedPreferencesUtil.getData("viptime", ""));
            assertTrue(VipActivity.consumePermissionRefreshRequest());
        } finally {
            // Puts the old expiry back so other tests see the original account.
            account.addProperty("viptime", before);
        }
    }
}
