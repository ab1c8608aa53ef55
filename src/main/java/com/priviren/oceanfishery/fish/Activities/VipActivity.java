/*
 * Hosts the membership web page in a WebView and links it to native code through two JavaScript
 * bridges. The page's Android.wxpay call starts a WeChat payment. On return, onResume reads
 * WXPayEntryActivity.lastPayResult and polls the member-info endpoint until the expiry date
 * changes, then sends the page to its order page through the page's router. Failed or empty page
 * loads are retried a limited number of times after a short delay, and an injected script flags a
 * benefits section that is still empty after ten seconds. All delayed work runs on one main-thread
 * handler, which onDestroy clears.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.OkHttpClientManager;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.priviren.oceanfishery.fish.Utils.WXUtil;
import com.priviren.oceanfishery.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class VipActivity extends AppCompatActivity {

    private WebView webView;
    private Context mContext;
    RelativeLayout rl_backMAfromFB;
    private IWXAPI wxapi = null;
    private String url;
    private String token = "";
    private String unionid;
    private String userId;
    /**
     * Set when routing to the completed page found no router and the page was reloaded;
     * onPageFinished clears it and starts routing again from attempt 0. completedRouteReloaded
     * limits that reload to one per screen.
     */
    private boolean waitingReloadForCompletedRoute;
    private boolean completedRouteReloaded;
    /**
     * Used both as the wait before a page retry and as the gap between membership polls; 15 polls
     * give about 22.5 seconds of waiting plus request time.
     */
    private static final long MEMBER_PAGE_RETRY_DELAY_MS = 1500L;
    private static final int MAX_MEMBER_PAGE_RETRIES = 2;
    private static final int MAX_MEMBER_REFRESH_ATTEMPTS = 15;
    private static final String TAG = "VipActivity";

    /**
     * Posts to the main looper, so every retry, poll and route attempt it runs may touch the
     * WebView; onDestroy drops all its callbacks.
     */
    private final Handler memberRefreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because wxpay writes these fields from the JavaScript bridge thread while onResume
     * reads them on the main thread.
     */
    private volatile boolean paymentPending;
    /**
     * Static so the value outlives this screen: it is set while a payment result is being
     * confirmed and is read, then cleared, by consumePermissionRefreshRequest.
     */
    private static volatile boolean permissionRefreshPending;
    private volatile String prePaymentViptime = "";
    /**
     * Payment result saved by onResume; when polling times out, only a value of 1 still opens the
     * completed page.
     */
    private int pendingPayResult = 0;
    /**
     * This count is never reset, so each screen instance reloads the member page at most
     * MAX_MEMBER_PAGE_RETRIES times. memberPageRetryPending merges several error callbacks into
     * one scheduled retry, and memberPageRetryNotified limits the failure toast to one.
     */
    private int memberPageRetryCount;
    private boolean memberPageRetryPending;
    private boolean memberPageRetryNotified;

    /**
     * Returns true once after a payment sets the flag and clears it in the same call, so any later
     * caller gets false until the next payment.
     */
    public static boolean consumePermissionRefreshRequest() {
        if (!permissionRefreshPending) {
            return false;
        }
        permissionRefreshPending = false;
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        mContext = this;

        unionid = (String) SharedPreferencesUtil.getData("unionid", "");
        // Empty-string defaults mean a missing userId still builds a URL, but retryMemberPage then
        // refuses to retry.
        userId =  (String) SharedPreferencesUtil.getData("userId", "");
        token = (String) SharedPreferencesUtil.getData("newtoken", "");

        rl_backMAfromFB = findViewById(R.id.rl_backMAfromFB);
        rl_backMAfromFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview_v);
        webView.getSettings().setJavaScriptEnabled(true);
        // Carries the user id and token as query parameters. Retries append "&_r=n", which relies
        // on this URL already containing a "?".
        url = UrlUtil.vipUrl + "?userId=" + userId +"&token=" + token;
        // JSInterface对象映射到JS中的Android对象
        webView.addJavascriptInterface(new WebAppInterface(mContext), "Android");
        // Only the injected watchdog script calls VipBridge.
        webView.addJavascriptInterface(new MemberPageBridge(), "VipBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    String msg = consoleMessage.message();
                    Log.d("VipActivity-web", consoleMessage.messageLevel() + " " + msg);
                    // Console text that contains the page's request-error or info-failure message
                    // triggers a retry only if the benefits section exists and is empty.
                    if (msg != null && (msg.contains("请求错误") || msg.contains("信息获取失败"))) {
                        retryMemberPageIfEmpty("console: " + msg);
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below means the WebView never navigates on its own. URLs with the
                // member page's scheme, host and port are loaded here, and everything else goes to
                // an external app.
                if (isMemberPageUrl(url)) {
                    //使用WebView加载显示url
                    view.loadUrl(url);
                } else {
                    // 会员中心以外的地址交给系统浏览器打开
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "无法打开链接：" + url, e);
                    }
                }
                //返回true
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectInvoiceBridge(view);
                injectMemberPageWatchdog(view);
                // Last step of the routing fallback: after the one-time reload, routing restarts
                // once the new page has finished loading.
                if (waitingReloadForCompletedRoute) {
                    waitingReloadForCompletedRoute = false;
                    routeToPayCompletedPage(0);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload below also fires, so this one returns
                // early to avoid a second retry for the same error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                retryMemberPage("onReceivedError " + errorCode + " " + description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures retry, so a failed image or script request never
                // reloads the whole page; HTTP errors below follow the same rule.
                if (request != null && request.isForMainFrame()) {
                    retryMemberPage("onReceivedError " + (error == null ? "" : error.getErrorCode()));
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request != null && request.isForMainFrame() && errorResponse != null) {
                    retryMemberPage("onReceivedHttpError " + errorResponse.getStatusCode());
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * 在捕获阶段拦截页面内「申请开票」的点击，改为调起原生发票页，避免进入页面内部发票页。
     */
    private void injectInvoiceBridge(WebView view) {
        // The data attribute on the root element keeps repeated onPageFinished calls from adding a
        // second listener to the same document; a newly loaded document lacks the attribute and
        // gets one. On each click the listener climbs from the clicked node to find a "my-order"
        // element whose text, with whitespace removed, equals the invoice label.
        String js = "(function(){"
                + "if(document.documentElement.getAttribute('data-invoice-bridge')==='1')return;"
                + "document.documentElement.setAttribute('data-invoice-bridge','1');"
                + "document.addEventListener('click',function(e){"
                + "var node=e.target;"
                + "while(node&&node!==document){"
                + "if(node.classList&&node.classList.contains('my-order')"
                + "&&(node.textContent||'').replace(/\\s/g,'')==='申请开票'){"
                + "e.preventDefault();e.stopPropagation();e.stopImmediatePropagation();"
                + "if(window.Android&&window.Android.openInvoice){window.Android.openInvoice();}"
                + "return false;"
                + "}"
                + "node=node.parentNode;"
                + "}"
                + "},true);"  // capture=true，在事件到达之前拦截
                + "})();";
        view.evaluateJavascript(js, null);
    }

    /**
     * Path and query are ignored, so any URL with the same scheme, host and port as vipUrl counts.
     * Uri.getPort returns -1 when no port is written, so a URL with an explicit default port does
     * not match one that omits it.
     */
    private boolean isMemberPageUrl(String target) {
        if (target == null) {
            return false;
        }
        Uri base = Uri.parse(UrlUtil.vipUrl);
        Uri uri = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort();
    }

    private void injectMemberPageWatchdog(WebView view) {
        // Clearing the previous timer leaves one pending check per document, the one from the
        // latest onPageFinished. After 10 seconds, a missing benefits section leads to nothing,
        // while a present but childless one calls VipBridge.onMemberPageEmpty.
        String js = "(function(){"
                + "try{"
                + "if(window.__vipMemberWatchdog){clearTimeout(window.__vipMemberWatchdog);}"
                + "window.__vipMemberWatchdog=setTimeout(function(){"
                + "var box=document.querySelector('.benefits-section');"
                + "if(!box){return;}"
                + "if(box.children.length===0&&window.VipBridge&&window.VipBridge.onMemberPageEmpty){"
                + "window.VipBridge.onMemberPageEmpty();"
                + "}"
                + "},10000);"
                + "}catch(e){}"
                + "})();";
        view.evaluateJavascript(js, null);
    }

    private void retryMemberPage(String reason) {
        if (userId == null || userId.trim().isEmpty()) {
            Log.w(TAG, "会员中心跳过重试：缺少 userId，" + reason);
            return;
        }
        // Trace: the first error sets the count to 1 and, 1.5 s later, loads url plus "&_r=1"; the
        // second gives "&_r=2"; a third finds the limit reached and shows the failure toast once.
        if (memberPageRetryPending) {
            return;
        }
        if (memberPageRetryCount >= MAX_MEMBER_PAGE_RETRIES) {
            Log.w(TAG, "会员中心重试已达上限：" + reason);
            if (!memberPageRetryNotified) {
                memberPageRetryNotified = true;
                UIUtil.showToast(this, "会员信息加载失败，请返回重试");
            }
            return;
        }
        memberPageRetryPending = true;
        memberPageRetryCount++;
        Log.w(TAG, "会员中心加载异常，第 " + memberPageRetryCount + " 次重试：" + reason);
        memberRefreshHandler.postDelayed(() -> {
            // Cleared before the checks, so a later retry can still be scheduled even if this one
            // is skipped because the screen is closing.
            memberPageRetryPending = false;
            if (webView == null || isFinishing() || isDestroyed()) {
                return;
            }
            UIUtil.showToast(this, "正在重新加载会员信息");
            webView.loadUrl(url + "&_r=" + memberPageRetryCount);
        }, MEMBER_PAGE_RETRY_DELAY_MS);
    }

    private void retryMemberPageIfEmpty(String reason) {
        if (webView == null) return;
        // evaluateJavascript returns a JSON-encoded value, so the string "0" arrives with its
        // quotes. A result of none (no section) or null leads to no retry.
        webView.evaluateJavascript(
                "(function(){var b=document.querySelector('.benefits-section');"
                        + "return b?String(b.children.length):'none';})()",
                result -> {
                    if (result == null || result.contains("none")) return;
                    if ("\"0\"".equals(result)) {
                        retryMemberPage(reason);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only on a return from a payment that wxpay started; the flag is cleared first, so
        // later resumes do nothing.
        if (!paymentPending) return;
        paymentPending = false;

        // Reading and then resetting the shared result means each payment result is acted on once.
        int payResult = WXPayEntryActivity.lastPayResult;
        WXPayEntryActivity.lastPayResult = 0;
        // 支付结果为 0 或 1 时，确认会员状态后跳转到已完成页
        if (payResult == 1 || payResult == 0) {
            permissionRefreshPending = true;
            pendingPayResult = payResult;
            confirmPaymentThenOpenCompletedPage(0);
        }
    }

    private void confirmPaymentThenOpenCompletedPage(final int attempt) {
        // Attempts run from 0 to 14, 1.5 s apart. When they run out, a result of 1 opens the
        // completed page anyway, and a result of 0 stops without routing.
        if (attempt >= MAX_MEMBER_REFRESH_ATTEMPTS) {
            if (pendingPayResult == 1) {
                Log.w(TAG, "确认支付结果超时，按客户端成功结果跳转");
                openPayCompletedPage();
            }
            return;
        }
        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(0,
                UrlUtil.getMemberInfoByUserId(userId),
                (resultCode, json) -> {
                    String currentViptime = "";
                    if (json != null) {
                        try {
                            if (json.optInt("code", -1) == 0) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    currentViptime = data.optString("expireDate", "");
                                }
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "解析会员状态失败", e);
                        }
                    }

                    // Success needs code 0, a non-empty expireDate and a change from the value
                    // captured in wxpay. An unchanged date, a failed request or a parse error all
                    // fall through to the next poll.
                    if (!currentViptime.isEmpty() && !currentViptime.equals(prePaymentViptime)) {
                        SharedPreferencesUtil.saveData("viptime", currentViptime);
                        SharedPreferencesUtil.saveData("ispay", "1");
                        permissionRefreshPending = true;
                        Log.i(TAG, "支付后会员状态已刷新: " + currentViptime);
                        openPayCompletedPage();
                        return;
                    }

                    memberRefreshHandler.postDelayed(() ->
                                    confirmPaymentThenOpenCompletedPage(attempt + 1),
                            MEMBER_PAGE_RETRY_DELAY_MS);
                });
    }

    private void openPayCompletedPage() {
        routeToPayCompletedPage(0);
    }

    /**
     * Runs the route script up to four times (attempts 0 to 3), 400 ms apart, then reloads the
     * page once and onPageFinished restarts at attempt 0. If routing fails again after that
     * reload, it stops, because completedRouteReloaded stays true.
     */
    private void routeToPayCompletedPage(final int attempt) {
        if (webView == null) return;
        webView.evaluateJavascript(buildPayCompletedRouteJs(), result -> {
            // Results come back JSON-encoded, so the script's router or history value arrives
            // wrapped in quotes; no-router or an error text leads to another attempt.
            boolean routed = "\"router\"".equals(result) || "\"history\"".equals(result);
            if (routed) {
                return;
            }
            if (attempt < 3) {
                memberRefreshHandler.postDelayed(() -> routeToPayCompletedPage(attempt + 1), 400L);
                return;
            }

            // 没有可用路由时重新加载页面，加载完成后再次尝试跳转
            if (!waitingReloadForCompletedRoute && !completedRouteReloaded && webView != null) {
                Log.w(TAG, "当前页面无可用的 H5 路由，重载会员中心后重试");
                waitingReloadForCompletedRoute = true;
                completedRouteReloaded = true;
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again: backslash-quote becomes three backslashes and a quote, which JavaScript reads
     * back as the original pair. A null userId is written as the text null.
     */
    private String buildPayCompletedRouteJs() {
        // 转义后再放进 JS 单引号字符串
        String safeUserId = userId == null ? null : userId.replace("\\", "\\\\").replace("'", "\\'");
        // Reaches the router through the Vue 3 app instance kept on the #app element. Without it,
        // pushState plus a popstate event lets a history-based router see the new path.
        return "(function(){"
                + "try{"
                + "var uid='" + safeUserId + "';"
                + "var root=document.getElementById('app');"
                + "var app=root&&root.__vue_app__;"
                + "var router=app&&app.config&&app.config.globalProperties&&app.config.globalProperties.$router;"
                + "if(router){"
                + "router.push({name:'MyOrder',query:{userId:uid}});"
                + "return 'router';"
                + "}"
                + "if(window.history&&window.history.pushState){"
                + "window.history.pushState({},'','/pay/my-order?userId='+encodeURIComponent(uid));"
                + "window.dispatchEvent(new PopStateEvent('popstate'));"
                + "return 'history';"
                + "}"
                + "return 'no-router';"
                + "}catch(e){return 'error:'+(e&&e.message?e.message:e);}"
                + "})()";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new WeChat API object is created and registered on every start; wxpay sends its
        // request through this instance.
        wxapi = WXAPIFactory.createWXAPI(mContext, WXUtil.appId);
        // 将该app注册到微信
        wxapi.registerApp(WXUtil.appId);
    }

    @Override
    protected void onDestroy() {
        // Drops pending retries, polls and route attempts so none of them runs against a destroyed
        // WebView.
        memberRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }
        // 将wxpay()方法映射到JS的Android对象中
        @JavascriptInterface
        public void wxpay(String prepayId, String nonceStr, String timeStamp, String sign) {
            // Runs on the JavaScript bridge thread. paymentPending and the current viptime are set
            // before sendReq, so on return onResume knows to confirm the payment and has the old
            // expiry date to compare with.
            System.out.println("支付参数prepayId：" + prepayId);
            System.out.println("支付参数nonceStr：" + nonceStr);
            System.out.println("支付参数timeStamp：" + timeStamp);
            System.out.println("支付参数sign：" + sign);

            PayReq payReq = new PayReq();
            payReq.appId = WXUtil.appId;			// 微信开放平台审核通过的应用APPID
            payReq.partnerId = WXUtil.partnerId;	// 微信支付分配的商户号
            payReq.prepayId = prepayId;				// 预支付订单号，由服务器给出
            payReq.packageValue = WXUtil.packageValue;	// 扩展字段
            payReq.nonceStr = nonceStr;			// 随机字符串，由服务器给出
            payReq.timeStamp = timeStamp;		// 时间戳，由服务器给出
            payReq.sign = sign;					// 签名，由服务器给出
            paymentPending = true;
            prePaymentViptime = (String) SharedPreferencesUtil.getData("viptime", "");
            wxapi.sendReq(payReq);//发送请求去支付
        }

        @JavascriptInterface
        public void reload() { //H5点击购买刷新页面
            UIUtil.showToast(mContext, "调用刷新了" + url);
            // Bridge methods run off the UI thread, and WebView must be called on it.
            runOnUiThread(() -> webView.reload());
        }

        @JavascriptInterface
        public void openInvoice() {
            runOnUiThread(() -> {
                startActivity(new Intent(VipActivity.this, InvoiceActivity.class));
            });
        }
    }

    /** H5 会员内容区长时间为空时原生重试，避免一直停在“请求错误”。 */
    public class MemberPageBridge {
        /**
         * Moves to the main thread so the retry flags and handler are used only there, as on the
         * other retry paths.
         */
        @JavascriptInterface
        public void onMemberPageEmpty() {
            runOnUiThread(() -> retryMemberPage("page-empty"));
        }
    }

}
