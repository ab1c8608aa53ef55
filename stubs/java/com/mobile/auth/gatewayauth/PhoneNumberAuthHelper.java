/*
 * Stand-in for Aliyun's one-key sign-in SDK (com.mobile.auth.gatewayauth, not served): the members
 * that pnum.FullPortConfig and pnum.OneKeyLoginActivity call. The real SDK asks the carrier over the
 * mobile network for a login token; there is no carrier network here, so getLoginToken always
 * refuses: it answers the listener's onTokenFailed (on the main thread, after the call returns)
 * with the SDK's failure JSON for "mobile network not on" (code 600008). The page settings are
 * taken and kept; no auth page is ever shown.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private TokenResultListener tokenListener;
    private String sdkInfo;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;
    private ActivityResultListener activityResultListener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener listener = tokenListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onTokenFailed("{\"code\":\"" + ResultCode.CODE_ERROR_NO_MOBILE_NETWORK_FAIL
                        + "\",\"msg\":\"移动网络未开启\"}");
            }
        });
    }

    public void quitLoginPage() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }
}
